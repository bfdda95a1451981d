/*
 * Wraps a buffered source as a GifSource that can be closed, after which reads fail. If no source
 * is held, getSource opens one from the file handle on the system file system and caches it.
 */
package gif

import kotlin.jvm.functions.Function0
import r9.closeQuietly
import rp.BufferedSource
import rp.FileHandle
import rp.FileSystem
import rp.buffer

class BufferedGifSource(
    source: BufferedSource,
    private var initializer: Function0<*>?,
    private val type: GifSource.SourceType?) : GifSource() {
    private var source: BufferedSource? = source
    private var fileHandle: FileHandle? = null
    private var closed = false

    private fun checkNotClosed() {
        check(!closed) { "closed" }
    }

    override fun getType() = type

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()
        source?.let { return it }

        val fileSystem = getFileSystem()
        val fileHandle = fileHandle!!
        return fileSystem.source(fileHandle).buffer().also { source = it }
    }

    @Synchronized
    override fun close() {
        // The flag is set before the resources are closed. A concurrent getSource waits on the
        // same lock and then fails the closed check.
        closed = true
        source?.closeQuietly()
        fileHandle?.let { getFileSystem().closeHandle(it) }
    }

    fun getFileSystem(): FileSystem {
        return FileSystem.SYSTEM
    }
}
