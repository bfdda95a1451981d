package app.bits;

/** Base of the byte-to-text codecs of this package (they share only their static helpers). */
abstract class ByteCodecBase {
}
