/*
 * Turns a JSON object or a byte buffer into an HourInfo, choosing a packet subtype from a marker.
 * JSON uses reserved negative hour codes -10 to -15, and buffers use bit flags in their leading
 * int. Both methods print parse errors and return null instead of throwing.
 */
package app.share

import app.protocol.DelayPacket
import app.protocol.HourInfo
import app.protocol.LimitPacket
import app.protocol.PeriodPacket
import app.protocol.ScalePacket
import app.protocol.TimeoutPacket
import app.protocol.WeightPacket
import java.nio.ByteBuffer
import org.json.JSONException
import org.json.JSONObject

object MessageParser {

    fun parseJson(jsonObject: JSONObject): HourInfo? {
        return try {
            when (val hour = jsonObject.getInt("hour")) {
                -10 -> DelayPacket.factory.parseJson(jsonObject)
                -11 -> WeightPacket.factory.parseJson(jsonObject)
                -12 -> PeriodPacket.factory.parseJson(jsonObject)
                -13 -> LimitPacket.factory.parseJson(jsonObject)
                -14 -> ScalePacket.factory.parseJson(jsonObject)
                -15 -> TimeoutPacket.factory.parseJson(jsonObject)
                else -> if (hour < 0) {
                    // Any other negative hour, such as -9 or -16, is an unknown code and yields
                    // null; zero and above is a plain hour record.
                    null
                } else {
                    HourInfo(jsonObject)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    fun parseBuffer(buffer: ByteBuffer, isWamp: Boolean): HourInfo? {
        var typed: HourInfo? = null
        try {
            // Peeks at the leading int; reset moves the position back so whichever parser is
            // chosen reads the record from its first byte.
            buffer.mark()
            val map = buffer.int
            buffer.reset()
            // Flags are tested in a fixed order, so the first set bit checked wins; for example
            // map 0x300 has both 0x100 and 0x200 set and becomes a DelayPacket.
            if (map and 0x100 != 0) return DelayPacket.factory.parseBuffer(buffer)
            if (map and 0x200 != 0) return WeightPacket.factory.parseBuffer(buffer)
            if (map and 0x400 != 0) return PeriodPacket.factory.parseBuffer(buffer)
            // With isWamp true, the 0x800, 0x1000 and 0x2000 flags are skipped, so such a buffer
            // falls through to HourInfo.fromBytes.
            if (!isWamp) {
                if (map and 0x800 != 0) return LimitPacket.factory.parseBuffer(buffer)
                if (map and 0x1000 != 0) return ScalePacket.factory.parseBuffer(buffer)
                if (map and 0x2000 != 0) return TimeoutPacket.factory.parseBuffer(buffer)
            }
            typed = HourInfo.fromBytes(buffer)
        } catch (e: Exception) {
            // Fewer than four remaining bytes makes the int read throw, which lands here, leaving
            // typed null.
            e.printStackTrace()
        }
        return typed
    }
}
