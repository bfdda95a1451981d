package app.protocol

/** The calorie goal of the day and when it was set. */
class LimitPacket(value: Float, time: Long) : GoalPacket(MARKER, 0x800, value, time) {
    companion object {
        const val MARKER = -13

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> LimitPacket(value, time) }
    }
}
