package unnamed

import android.content.Context
import android.media.MediaDataSource
import android.media.MediaPlayer
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Plays gallery videos onto Flutter textures: a downloaded file, or a video object read straight
 * from the camera as it plays. Each texture has its own MediaPlayer, addressed by the texture id.
 */
class VideoPlaybackManager(
    private val context: Context,
    private val engine: CameraEngine,
    private val textureRegistrar: TextureRegistrar,
) {
    private class Playback(val producer: TextureRegistry.SurfaceProducer, val player: MediaPlayer) {
        @Volatile var buffering = false
        @Volatile var completed = false
    }

    private val playbacks = HashMap<Long, Playback>()

    /** A texture showing the downloaded file with this id, paused at its start. */
    suspend fun create(mediaIdentifier: String): PreviewTextureState {
        val file = engine.loadDownloadedFiles(listOf(mediaIdentifier)).first().file
        return open { setDataSource(file.path) }
    }

    /** A texture showing the camera's video object with this handle, paused at its start. */
    suspend fun createCameraVideo(handle: Long): PreviewTextureState {
        val size = engine.getMediaInfo(handle).objectCompressedSize.toLong() and 0xFFFF_FFFFL
        return open { setDataSource(CameraVideoSource(engine, handle, size)) }
    }

    private suspend fun open(source: MediaPlayer.() -> Unit): PreviewTextureState {
        val producer = textureRegistrar.createSurfaceProducer()
        val player = MediaPlayer()
        val playback = Playback(producer, player)
        try {
            player.source()
            player.setSurface(producer.surface)
            withContext(Dispatchers.IO) { player.prepare() }
        } catch (e: Throwable) {
            close(playback)
            throw CameraException("media.playback_failed", "The video cannot be played", e)
        }
        player.setOnCompletionListener { playback.completed = true }
        player.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> playback.buffering = true
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> playback.buffering = false
            }
            false
        }
        producer.setSize(player.videoWidth, player.videoHeight)
        synchronized(playbacks) { playbacks[producer.id()] = playback }
        return PreviewTextureState(producer.id(), player.videoWidth.toLong(), player.videoHeight.toLong())
    }

    fun videoState(textureId: Long): GalleryVideoPlaybackState {
        val playback = playback(textureId)
        val player = playback.player
        return GalleryVideoPlaybackState(player.currentPosition, player.duration, player.isPlaying, playback.buffering, playback.completed)
    }

    fun seekVideo(textureId: Long, positionMillis: Int) {
        val playback = playback(textureId)
        playback.completed = false
        playback.player.seekTo(positionMillis)
    }

    fun setVideoPlaying(textureId: Long, playing: Boolean) {
        val playback = playback(textureId)
        if (playing) {
            playback.completed = false
            playback.player.start()
        } else if (playback.player.isPlaying) {
            playback.player.pause()
        }
    }

    /** Releases the texture's player and surface; an unknown id is ignored. */
    fun release(textureId: Long) {
        synchronized(playbacks) { playbacks.remove(textureId) }?.let(::close)
    }

    fun close() {
        synchronized(playbacks) { playbacks.values.toList().also { playbacks.clear() } }.forEach(::close)
    }

    private fun close(playback: Playback) {
        playback.player.release()
        playback.producer.release()
    }

    private fun playback(textureId: Long): Playback =
        synchronized(playbacks) { playbacks[textureId] }
            ?: throw CameraException("media.playback_not_found", "No video is playing on texture $textureId")

    /** Reads the camera object in the pieces the player asks for; the player calls it off the main thread. */
    private class CameraVideoSource(
        private val engine: CameraEngine,
        private val handle: Long,
        private val length: Long,
    ) : MediaDataSource() {
        override fun getSize(): Long = length

        override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
            if (position >= length) return -1
            val count = minOf(size.toLong(), length - position).toInt()
            val data = runBlocking { engine.readVideoBuffer(handle, position, count) }
            val read = minOf(data.size, count)
            data.copyInto(buffer, offset, 0, read)
            return read
        }

        override fun close() {}
    }
}
