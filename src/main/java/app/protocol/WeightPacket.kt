package app.protocol

/** The body weight (kg) of the day and when it was set. */
class WeightPacket(value: Float, time: Long) : GoalPacket(MARKER, 0x200, value, time) {
    companion object {
        const val MARKER = -11

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> WeightPacket(value, time) }
    }
}
