/*
 * Serves random reads of a media of known size to Android's player by fetching fixed 4 MiB blocks
 * through the suspending fetch function, which may return a block in several chunks. A block is
 * kept either in an in-memory map holding at most 16 blocks, or in a cache file sized to the whole
 * media when one is given. readAt blocks the calling thread while a missing block is fetched, and
 * one mutex makes every fetch run on its own. After startBackgroundPrefetch is called, each read
 * starts a background job that fills blocks in order after the last block read. close stops that
 * job, clears both indexes and deletes the file.
 */
package unnamed

import android.media.MediaDataSource
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class BlockCachingMediaDataSource(
    private val byteSize: Long,
    private val fetchRange: suspend (Long, Int) -> ByteArray,
    private val prefetchEnabled: Boolean = false,
    private val cacheFile: File? = null
) : MediaDataSource() {

    private val cacheLock = Any()
    private val diskLock = Any()

    /**
     * Access order is on, so the first key is the least recently used block and is the one evicted
     * below.
     */
    private val cache = LinkedHashMap<Long, ByteArray>(8, 0.75f, true)

    // The file is sized to the whole media, so each block is stored at its own offset.
    private val diskCache: RandomAccessFile? = cacheFile?.let { f ->
        f.parentFile?.mkdirs()
        RandomAccessFile(f, "rw").apply {
            setLength(byteSize)
        }
    }
    /**
     * Start offsets of blocks already written to the file; guarded by cacheLock, not diskLock.
     */
    private val cachedDiskBlocks = LinkedHashSet<Long>()

    private val fetchMutex = Mutex()
    /**
     * The supervisor job and the empty handler swallow a failed prefetch, such as an incomplete
     * block, so the scope stays usable and a later schedulePrefetch can launch again.
     */
    private val prefetchScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })
    private val prefetchLock = Any()
    private var prefetchJob: Job? = null
    @Volatile private var closed = false
    @Volatile private var backgroundPrefetchStarted = false

    constructor(
        engine: CameraEngine,
        source: MediaSource,
        cacheFile: File
    ) : this(
        source.size,
        { offset, size -> engine.readVideoBuffer(source, offset, size) },
        true,
        cacheFile
    )

    private fun cancelPrefetch() {
        if (!prefetchEnabled) return
        synchronized(prefetchLock) {
            prefetchJob?.cancel()
            prefetchJob = null
        }
    }

    /**
     * The last block may be short: with byteSize 10 MiB, the block at 8 MiB holds 2 MiB.
     */
    private fun blockByteCount(blockStart: Long): Int =
        minOf(BLOCK_SIZE.toLong(), byteSize - blockStart).toInt()

    private fun isBlockCached(blockStart: Long): Boolean = synchronized(cacheLock) {
        cache.containsKey(blockStart) || cachedDiskBlocks.contains(blockStart)
    }

    private fun isDiskBlockCached(blockStart: Long): Boolean = synchronized(cacheLock) {
        cachedDiskBlocks.contains(blockStart)
    }

    /**
     * The check outside the mutex returns fast; the check inside catches a block stored by another
     * caller while this one waited.
     */
    private suspend fun loadAndCacheBlock(blockStart: Long) {
        if (isBlockCached(blockStart)) return

        fetchMutex.withLock {
            if (isBlockCached(blockStart)) return

            val buffer = loadBlock(blockStart)
            // A short buffer from loadBlock becomes an exception here, so a partial block is never
            // cached.
            if (buffer.size != blockByteCount(blockStart)) {
                throw IllegalStateException("Camera returned an incomplete video block")
            }
            if (diskCache != null) {
                synchronized(diskLock) {
                    diskCache.seek(blockStart)
                    diskCache.write(buffer)
                }
                // The block is marked only after its write completes, so readers never read an
                // unwritten region.
                synchronized(cacheLock) { cachedDiskBlocks.add(blockStart) }
            } else {
                synchronized(cacheLock) {
                    cache[blockStart] = buffer
                    while (cache.size > MAX_CACHED_BLOCKS) {
                        cache.remove(cache.keys.first())
                    }
                }
            }
        }
    }

    private suspend fun loadBlock(blockStart: Long): ByteArray {
        val expectedSize = blockByteCount(blockStart)
        val buffer = ByteArray(expectedSize)
        var bytesRead = 0
        // fetchRange may return fewer bytes than asked, so this loops; an empty chunk or close
        // stops it early.
        while (bytesRead < expectedSize && !closed) {
            val chunk = fetchRange(blockStart + bytesRead, expectedSize - bytesRead)
            if (chunk.isEmpty()) break
            require(chunk.size <= expectedSize - bytesRead) { "Camera returned an oversized video block" }
            chunk.copyInto(buffer, destinationOffset = bytesRead)
            bytesRead += chunk.size
        }
        if (bytesRead != expectedSize) return buffer.copyOf(bytesRead)
        return buffer
    }

    private fun schedulePrefetch(start: Long) {
        if (!prefetchEnabled || !backgroundPrefetchStarted || closed || start >= byteSize) return

        synchronized(prefetchLock) {
            // Only one job runs at a time; a call while one is active is dropped, and the running
            // job keeps its own position.
            if (prefetchJob?.isActive == true) return

            prefetchJob = prefetchScope.launch {
                var blockStart = start
                while (!closed && blockStart < byteSize) {
                    // Cached blocks are skipped inside the call, and each fetch takes fetchMutex,
                    // so foreground reads can interleave between blocks. An exception ends the
                    // job.
                    loadAndCacheBlock(blockStart)
                    blockStart += BLOCK_SIZE
                    // Gives cancellation a chance to take effect between blocks.
                    yield()
                }
            }
        }
    }

    override fun close() {
        // Set first so fetch and prefetch loops stop before the caches are cleared and the file
        // closed.
        closed = true
        cancelPrefetch()
        prefetchScope.cancel()
        synchronized(cacheLock) {
            cache.clear()
            cachedDiskBlocks.clear()
        }
        synchronized(diskLock) {
            diskCache?.close()
        }
        cacheFile?.delete()
    }

    override fun getSize(): Long = byteSize

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        // -1 marks end of stream for MediaDataSource.
        if (closed || position < 0 || position >= byteSize) return -1
        if (size <= 0) return 0

        var pos = position
        var destOffset = offset
        // Clamped to the end: with byteSize 100, position 90 and size 50, only 10 bytes are read.
        var remaining = minOf(size.toLong(), byteSize - position).toInt()
        var totalRead = 0
        var blockStart = 0L

        while (remaining > 0) {
            // Rounds down to the block boundary: pos 4 MiB + 3 gives blockStart 4 MiB.
            blockStart = (pos / BLOCK_SIZE) * BLOCK_SIZE
            var data: ByteArray? = synchronized(cacheLock) { cache[blockStart] }

            if (data == null && !isDiskBlockCached(blockStart)) {
                // Blocks this thread until the block is stored; a fetch exception propagates to
                // the caller.
                runBlocking(Dispatchers.IO) { loadAndCacheBlock(blockStart) }
                // Still null means the block went to the file.
                data = synchronized(cacheLock) { cache[blockStart] }
            }

            val blockOffset = (pos - blockStart).toInt()
            val blockReadable = blockByteCount(blockStart) - blockOffset
            if (blockReadable <= 0) break
            val toCopy = minOf(remaining, blockReadable)

            if (data != null) {
                System.arraycopy(data, blockOffset, buffer, destOffset, toCopy)
            } else {
                val f = checkNotNull(diskCache)
                synchronized(diskLock) {
                    // The file mirrors the media layout, so the absolute position is the file
                    // offset.
                    f.seek(pos)
                    f.readFully(buffer, destOffset, toCopy)
                }
            }

            pos += toCopy
            destOffset += toCopy
            remaining -= toCopy
            totalRead += toCopy
        }

        if (backgroundPrefetchStarted) {
            // Prefetch continues from the block after the last one this read touched.
            schedulePrefetch(blockStart + BLOCK_SIZE)
        }

        return if (totalRead > 0) totalRead else -1
    }

    suspend fun readRange(position: Long, size: Int): ByteArray = withContext(Dispatchers.IO) {
        val buffer = ByteArray(size)
        // Any short read, including end of stream, becomes an exception.
        check(readAt(position, buffer, 0, size) == size) { "Camera returned an incomplete video range" }
        buffer
    }

    fun startBackgroundPrefetch() {
        // Only the first call starts prefetch; later calls return here.
        if (!prefetchEnabled || closed || backgroundPrefetchStarted) return

        backgroundPrefetchStarted = true
        schedulePrefetch(0)
    }

    private companion object {
        const val BLOCK_SIZE = 4 * 1024 * 1024
        const val MAX_CACHED_BLOCKS = 16
    }
}
