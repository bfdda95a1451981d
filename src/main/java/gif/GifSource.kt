/*
 * Sealed, closeable contract for GIF inputs that exposes an optional type and a buffered source.
 */
package gif

import java.io.Closeable
import okio.BufferedSource

sealed class GifSource : Closeable {
    abstract fun getType(): SourceType?
    abstract fun getSource(): BufferedSource

    abstract class SourceType
}
