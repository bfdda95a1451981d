package app.protocol

import java.nio.ByteBuffer
import org.json.JSONException
import org.json.JSONObject

/**
 * A setting of the day stored among the hour entries of a day record: a value and the time it was
 * set. The hour field holds the packet's negative marker, the version int of the binary form its
 * flag (see MessageParser).
 */
abstract class GoalPacket(marker: Int, private val flag: Int, @JvmField var value: Float, @JvmField var time: Long) : HourInfo(marker) {

    override fun toBytes(): ByteArray? {
        val buffer = ByteBuffer.allocate(16)
        buffer.putInt(flag or 1)
        buffer.putFloat(value)
        buffer.putLong(time)
        return buffer.array()
    }

    override fun toJson(): JSONObject {
        val jo = JSONObject()
        try {
            jo.put("hour", hour)
            jo.put("value", value.toDouble())
            jo.put("time", time)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jo
    }

    /** Builds the packets of one kind; [create] makes one from its value and time. */
    class Factory(private val create: (Float, Long) -> GoalPacket) : PacketFactory {
        override fun parseJson(jo: JSONObject): HourInfo? =
            create(jo.optDouble("value", 0.0).toFloat(), jo.optLong("time", 0L))

        override fun parseBuffer(buffer: ByteBuffer): HourInfo? {
            buffer.int
            val value = buffer.float
            val time = buffer.long
            return create(value, time)
        }
    }
}
