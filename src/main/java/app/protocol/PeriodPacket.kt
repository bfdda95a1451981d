package app.protocol

/** The active-time goal (minutes) of the day and when it was set. */
class PeriodPacket(value: Float, time: Long) : GoalPacket(MARKER, 0x400, value, time) {
    companion object {
        const val MARKER = -12

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> PeriodPacket(value, time) }
    }
}
