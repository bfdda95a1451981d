package app.protocol

import java.nio.ByteBuffer
import org.json.JSONObject

/**
 * Reads one kind of day-record packet back from its JSON item or its binary form.
 */
interface PacketFactory {
    fun parseJson(jo: JSONObject): HourInfo?

    fun parseBuffer(buffer: ByteBuffer): HourInfo?
}
