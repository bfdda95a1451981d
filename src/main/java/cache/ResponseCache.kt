/*
 * Caches per-URL metadata and data on disk by wrapping DiskLruCache entries as Cache snapshots and
 * editors. Each entry is read through two slots: metadata at index 0 and data at index 1.
 */
package cache

import coroutines.CoroutineDispatcher
import storage.ByteString
import storage.FileSystem
import storage.Source

class ResponseCache (
        val maxSize: Long,
        val directory: Source,
        override val fileSystem: FileSystem,
        dispatcher: CoroutineDispatcher
    ) : Cache {

        private val cache: DiskLruCache = DiskLruCache(fileSystem,
                directory, dispatcher, maxSize, 1, 2)

        /**
         * Hashes the URL and hex-encodes the digest, so the key holds only hex characters whatever
         * the URL contains.
         */
        private fun urlToKey(url: String): String = ByteString.encode(url).digest().hex()

        /**
         * Returns null when the disk cache yields no snapshot for the key; openEditor likewise
         * returns null when no editor is given.
         */
        override fun openSnapshot(url: String): Cache.Snapshot? =
                SnapshotHandle(cache[urlToKey(url)] ?: return null)

        override fun openEditor(url: String): Cache.Editor? =
                EditorHandle(cache.edit(urlToKey(url)) ?: return null)

        companion object

        private class SnapshotHandle(private val snapshot: DiskLruCache.Snapshot) : Cache.Snapshot {

            override fun metadataSource(): Source = snapshot.getSource(0)

            /**
             * A null from the snapshot's edit call becomes a null editor.
             */
            override fun editor(): EditorHandle? = EditorHandle(snapshot.edit() ?: return null)

            override val data: Source
                get() = snapshot.getSource(1)

            override fun close() = snapshot.close()
        }

        private class EditorHandle(private val editor: DiskLruCache.Editor) : Cache.Editor {
            override fun snapshot(): SnapshotHandle? = SnapshotHandle(editor.snapshot ?: return null)

            override fun metadataSource(): Source = editor.getSource(0)

            override val data: Source
                get() = editor.getSource(1)

            override fun abort() = editor.abort()
        }
    }
