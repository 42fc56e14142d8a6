package unnamed

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CameraBridgeMapper(
  internal val engine: CameraEngine,
  private val galleryPreviewTextures: VideoPlaybackManager,
  private val downloadedMediaActions: MediaExporter
) : FlutterCameraGeneratedApi.CameraCamera.Controller, CameraCallbacks {

  private var pendingLocationPermissionCallback: ((Result<Boolean>) -> Unit)? = null
  private var pendingDirectoryPickerCallback: ((Result<String?>) -> Unit)? = null

  override fun loadRapidTransferCameraMetadata(callback: (Result<PlatformRapidTransferCameraMetadata?>) -> Unit) {
    launchResult(callback) {
      engine.readMetadata().toPlatformMetadata()
    }
  }

  override fun releaseDownloadedPreviewTexture(
    textureId: Long,
    callback: (Result<Unit?>) -> Unit
  ) {
    // Runs synchronously on the calling thread, and the callback fires only after release returns.
    galleryPreviewTextures.release(textureId)
    callback(Result.success(Unit))
  }

  override fun refreshCameraSettings(callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { engine.refreshCameraSettings() }
  }

  override fun powerZoomDrive(direction: ZoomDirection, speed: Long, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { PowerZoomStartAction(
        speed = speed,
        owner = this@CameraBridgeMapper,
        direction = direction)() }
  }

  override fun powerZoomDriveTo(position: Long, speed: Long, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { PowerZoomRecallAction(
        speed = speed,
        owner = this@CameraBridgeMapper,
        position = position)() }
  }

  override fun listDownloadedMedia(
    callback: (Result<List<PlatformDownloadedMediaSource?>>) -> Unit
  ) {
    launchResult(callback) {
      engine.mediaStore.loadSourceIdentities().map { it.toPlatform() }
    }
  }

  override fun listCameraMediaImportReceipts(
    callback: (Result<List<PlatformCameraMediaImportReceipt?>>) -> Unit
  ) {
    launchResult(callback) {
      engine.mediaStore.loadExternalImportReceipts().map {
        PlatformCameraMediaImportReceipt(
          camera = it.camera,
          mediaPointer = it.mediaPointer,
          captureKey = it.captureKey,
          exportedDisplayName = it.exportedDisplayName,
          importedAt = it.importedAt,
          note = it.note
        )
      }
    }
  }

  override fun openDownloadedMedia(id: String, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { downloadedMediaActions.open(id) }
  }

  override fun openDownloadedMediaDestination(destination: String, callback: (Result<Unit?>) -> Unit) {
    launchCommand(callback) { downloadedMediaActions.openDestination(destination) }
  }

  override fun listCameraMenuPresets(
    callback: (Result<List<PlatformCameraMenuPreset?>>) -> Unit
  ) {
    launchResult(callback) {
      // Preset listing runs on Dispatchers.IO instead of the context launchResult provides.
      withContext(Dispatchers.IO) { ListPresetsAction(this@CameraBridgeMapper)() }
    }
  }

  override fun loadCameraIptcPreset(
    number: Long,
    callback: (Result<PlatformRapidTransferCameraMetadata?>) -> Unit
  ) {
    launchResult(callback) {
      // toInt keeps only the low 32 bits, so numbers outside Int range wrap rather than fail.
      engine.readIptcPreset(number.toInt()).toPlatformMetadata()
    }
  }

  override fun loadCameraMediaInfo(
    handle: Long,
    callback: (Result<PlatformCameraMediaInfo?>) -> Unit
  ) {
    launchResult(callback) {
      engine.getMediaInfo(handle).toPlatform()
    }
  }

  override fun loadCameraMediaMetadata(
    handle: Long,
    callback: (Result<List<PlatformCameraMediaMetadataRow?>>) -> Unit
  ) {
    launchResult(callback) {
      engine.readExifInfo(handle).map {
        PlatformCameraMediaMetadataRow(
          label = it.label,
          value = it.value
        )
      }
    }
  }

  override fun loadCameraPreview(
    handle: Long,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    launchResult(callback) { engine.getLargePreview(handle) }
  }

  override fun loadDownloadedPreview(id: String, callback: (Result<Long?>) -> Unit) {
    launchResult(callback) { engine.downloadPreview(id) }
  }

  override fun loadCameraThumbnail(
    handle: Long,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    launchResult(callback) {
      engine.requireCapability(CommandType.MediaDownload)
      val ptpHandle = CameraEngine.toPtpHandle(handle)
      val session = engine.session
      // Only request a thumbnail when the camera lists GetThumb among its supported operations.
      val supported = session.sessionState.info
        ?.operationsSupported
        .orEmpty()
        .contains(OperationCode.GetThumb)

      // An unadvertised GetThumb yields success with null, not a failure, so callers must handle a
      // missing thumbnail.
      if (supported) {
        session.commandQueue.executeCommand { session.getThumb(ptpHandle) }
      } else {
        Logger.i("media.thumbnail_not_advertised", "The camera does not advertise thumbnail transfer")
        null
      }
    }
  }

  override fun loadDownloadedThumbnail(
    id: String,
    callback: (Result<ByteArray?>) -> Unit
  ) {
    launchResult(callback) { engine.downloadMediaFile(id) }
  }

  fun onAppForegroundChanged(appInForeground: Boolean) {
    // Only an actual change restarts the GPS job, so repeated notifications of the same state cost
    // nothing.
    if (this.appInForeground == appInForeground) return

    this.appInForeground = appInForeground
    restartCameraGpsJob()
  }

  fun onLocationPermissionResult(granted: Boolean) {
    // With no pending request this does nothing; clearing afterwards means a repeated result is
    // ignored.
    pendingLocationPermissionCallback?.invoke(Result.success(granted))
    pendingLocationPermissionCallback = null
  }

  fun onDirectoryPickerResult(resultCode: Int, data: Intent?) {
    // Taking and clearing the callback first makes each picker request answer once; a result
    // arriving with no pending request is dropped.
    val callback = pendingDirectoryPickerCallback ?: return
    pendingDirectoryPickerCallback = null
    // A cancelled or failed picker reports success with null rather than an error, so Flutter can
    // tell a cancel from a real failure.
    if (resultCode != Activity.RESULT_OK) {
      callback(Result.success(null))
      return
    }
    // Exceptions from persisting the chosen directory reach Flutter as a failure, not a crash in
    // the activity-result path.
    callback(runCatching { downloadedMediaActions.persistSelectedDirectory(data) }
      .fold(onSuccess = { Result.success(it) }, onFailure = { Result.failure(it.toFlutterError()) }))
  }

  /**
   * Starts false, so the first foreground notification always triggers a GPS job restart.
   */
  private var appInForeground = false

  companion object {}
}
