package app.protocol

/** The distance goal (miles) of the day and when it was set. */
class TimeoutPacket(value: Float, time: Long) : GoalPacket(MARKER, 0x2000, value, time) {
    companion object {
        const val MARKER = -15

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> TimeoutPacket(value, time) }
    }
}
