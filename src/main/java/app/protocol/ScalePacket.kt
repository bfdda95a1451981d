package app.protocol

/** The distance goal (km) of the day and when it was set. */
class ScalePacket(value: Float, time: Long) : GoalPacket(MARKER, 0x1000, value, time) {
    companion object {
        const val MARKER = -14

        @JvmField
        val factory: PacketFactory = GoalPacket.Factory { value, time -> ScalePacket(value, time) }
    }
}
