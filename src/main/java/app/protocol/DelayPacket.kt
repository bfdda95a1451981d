package app.protocol

/** The step goal of the day and when it was set. */
class DelayPacket(value: Float, time: Long) : GoalPacket(MARKER, 0x100, value, time) {
    companion object {
        const val MARKER = -10

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> DelayPacket(value, time) }
    }
}
