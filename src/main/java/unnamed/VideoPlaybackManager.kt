package unnamed

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import io.flutter.view.TextureRegistry
import java.io.File
import kotlinx.coroutines.Dispatchers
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
    suspend fun create(mediaIdentifier: String): AndroidGalleryPreviewTextureState {
        val media = engine.loadDownloadedFiles(listOf(mediaIdentifier)).first()
        return open(MediaCallbackHandler(media, 0), MediaCallbackHandler(media, 1))
    }

    /** A texture showing the camera's video object with this handle, paused at its start. */
    suspend fun createCameraVideo(handle: Long): AndroidGalleryPreviewTextureState {
        val source = MediaSource(handle, engine.getMediaInfo(handle).objectCompressedSize.toLong() and 0xFFFF_FFFFL)
        // The blocks read from the camera stay in a cache file until the player closes the source;
        // a file whose moov trails its mdat is served with the moov moved in front.
        val data = BlockCachingMediaDataSource(engine, source, File.createTempFile("camera-video-", ".cache", context.cacheDir))
        val played = try {
            prepareCameraQuickTimeFastStartLayout(source, data)?.let { FaststartDataSource(data, it) } ?: data
        } catch (e: Throwable) {
            data.close()
            throw e
        }
        data.startBackgroundPrefetch()
        // The extractor closes its source on release, so it reads the cached blocks through its own.
        return try {
            open({ player -> player.setDataSource(played) }, { extractor -> extractor.setDataSource(BlockCachingMediaDataSource(source.size, { position, size -> data.readRange(position, size) })) })
        } catch (e: Throwable) {
            played.close()
            throw e
        }
    }

    /**
     * The player reads the video through playerSource; the texture takes the size of the video
     * track that extractorSource finds, turned by the track's rotation.
     */
    private suspend fun open(playerSource: (MediaPlayer) -> Any?, extractorSource: (MediaExtractor) -> Any?): AndroidGalleryPreviewTextureState {
        val producer = textureRegistrar.createSurfaceProducer()
        val player = MediaPlayer()
        val playback = Playback(producer, player)
        val size: Pair<Int, Int>
        try {
            size = withContext(Dispatchers.IO) { videoSize(extractorSource) }
            playerSource(player)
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
        producer.setSize(size.first, size.second)
        synchronized(playbacks) { playbacks[producer.id()] = playback }
        return AndroidGalleryPreviewTextureState(producer.id(), size.first, size.second)
    }

    private fun videoSize(extractorSource: (MediaExtractor) -> Any?): Pair<Int, Int> {
        val extractor = MediaExtractor()
        try {
            extractorSource(extractor)
            for (track in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(track)
                if (format.getString(MediaFormat.KEY_MIME)?.startsWith("video/") != true) continue
                val width = format.getInteger(MediaFormat.KEY_WIDTH)
                val height = format.getInteger(MediaFormat.KEY_HEIGHT)
                val rotation = if (format.containsKey(MediaFormat.KEY_ROTATION)) format.getInteger(MediaFormat.KEY_ROTATION) else 0
                return if (rotation % 180 == 0) width to height else height to width
            }
        } finally {
            extractor.release()
        }
        throw CameraException("media.playback_failed", "The file holds no video track")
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

    companion object {
        /** The player and extractor sources of a downloaded file, as MediaCallbackHandler hands them on. */
        @JvmStatic
        fun setPlayerSourceFromMedia(media: EngineDownloadedMediaFile, player: MediaPlayer): Any {
            player.setDataSource(media.file.path)
            return Unit
        }

        @JvmStatic
        fun setExtractorSourceFromMedia(media: EngineDownloadedMediaFile, extractor: MediaExtractor): Any {
            extractor.setDataSource(media.file.path)
            return Unit
        }
    }
}
