package app.ads4

/** Keys of the hidden ad strings (read through StringDecoder); a value is its own name. */
object XorKey {
    const val xor2 = "xor2"
    const val xor3 = "xor3"
}
