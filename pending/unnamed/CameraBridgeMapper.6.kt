package unnamed

import android.Manifest
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("LongParameterList")
internal class CameraBridgeMapper(
  private val activity: Activity,
  private val engine: CameraEngine,
  private val liveViewTexture: LiveViewSessionController,
  private val galleryPreviewTextures: GalleryPreviewTextureController,
  private val downloadedMediaActions: DownloadedMediaActions,
  private val gpsMetadataAttacher: ChunkMetadataAttacher,
) :
  CameraHostController,
  CameraBridge {
  private var pendingLocationPermissionCallback: ((Result<Boolean>) -> Unit)? = null
  private var pendingDirectoryPickerCallback: ((Result<String?>) -> Unit)? = null

  override fun renameCameraMenuPreset(
    presetId: String,
    name: String,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchResult(callback) {
      withContext(Dispatchers.IO) { engine.renameCameraMenuPreset(presetId, name) }
    }
  }

  override fun requestLocationPermission(callback: (Result<Boolean>) -> Unit) {
    // An existing grant is answered at once, with no dialog and without touching the pending slot.
    if (gpsMetadataAttacher.hasLocationPermission()) {
      callback(Result.success(true))
      return
    }

    // Only one permission request is tracked at a time, so a caller still waiting is answered with
    // false before the new callback replaces it.
    pendingLocationPermissionCallback?.invoke(Result.success(false))
    pendingLocationPermissionCallback = callback
    activity.requestPermissions(
      arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
      ),
      LOCATION_PERMISSION_REQUEST,
    )
  }

  override fun saveCameraMetadataAttachment(
    value: PlatformRapidTransferCameraMetadata,
    callback: (Result<PlatformRapidTransferCameraMetadata>) -> Unit,
  ) {
    launchResult(callback) {
      val engineMetadata = value.toEngineMetadata()
      val savedMetadata = engine.writeMetadata(engineMetadata)
      savedMetadata.toPlatformMetadata()
    }
  }

  override fun saveDownloadedMediaToPhotos(
    ids: List<String?>,
    callback: (Result<PlatformCameraMediaMutationResult>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = copyStrings(ids)
      val result = downloadedMediaActions.saveToPhotos(paths)
      result.toPlatform()
    }
  }

  override fun saveDownloadedMediaToFiles(
    ids: List<String?>,
    callback: (Result<PlatformCameraMediaMutationResult>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = copyStrings(ids)
      val result = downloadedMediaActions.saveToFiles(paths)
      result.toPlatform()
    }
  }

  override fun saveDownloadedMediaToDirectory(
    ids: List<String?>,
    callback: (Result<PlatformCameraMediaMutationResult>) -> Unit,
  ) {
    launchResult(callback) {
      val paths = copyStrings(ids)
      val result = downloadedMediaActions.saveToDirectory(paths)
      result.toPlatform()
    }
  }

  override fun selectDownloadedMediaDirectory(callback: (Result<String?>) -> Unit) {
    // Only one picker result is tracked at a time, so a caller still waiting is answered with null
    // before the new callback replaces it.
    pendingDirectoryPickerCallback?.invoke(Result.success(null))
    pendingDirectoryPickerCallback = callback
    runCatching { activity.startActivityForResult(downloadedMediaActions.directoryPickerIntent(), DIRECTORY_PICKER_REQUEST) }
      .onFailure {
        // If the picker cannot be launched, the slot is cleared before the callback fails, so no
        // later result can reach this callback a second time.
        pendingDirectoryPickerCallback = null
        callback(Result.failure(toFlutterError(it)))
      }
  }

  override fun saveLiveViewFrame(callback: (Result<Unit>) -> Unit) {
    launchCommand(callback) { liveViewTexture.saveLatestFrame() }
  }

  override fun seekDownloadedVideoPlayback(
    textureId: Long,
    positionMillis: Long,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchResult(callback) {
      // toInt keeps only the low 32 bits, so positions past Int.MAX_VALUE (2147483647 ms, about
      // 24.8 days) wrap around.
      galleryPreviewTextures.seekVideo(textureId, positionMillis.toInt())
    }
  }

  override fun setCameraMediaProtection(
    handles: List<Long>,
    isProtected: Boolean,
    callback: (Result<PlatformCameraMediaUpdateResult>) -> Unit,
  ) {
    launchResult(callback) {
      val result = engine.setMediaProtection(handles, isProtected)
      result.toPlatform()
    }
  }

  override fun setCameraMediaRating(
    handles: List<Long>,
    rating: Long,
    callback: (Result<PlatformCameraMediaUpdateResult>) -> Unit,
  ) {
    launchResult(callback) {
      val result = engine.setMediaRating(handles, rating)
      result.toPlatform()
    }
  }

  override fun setCaptureMode(
    photoMode: Boolean,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      // Without remote control the block returns early after logging, and no exception is raised.
      if (!engine.session.snapshot().remoteControl) {
        logInfo("remote_control.required", "Enable App Control Override before switching Photo/Video mode")
        return@launchCommand
      }
      engine.runTransferCommand("capture_mode.switching") { progress -> engine.setCaptureMode(photoMode, progress) }
    }
  }

  override fun setAppControlOverride(
    enabled: Boolean,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      val descriptor = engine.session.snapshot().descriptor
      // A missing descriptor is treated the same as a camera that does not list this operation.
      if (descriptor == null || !descriptor.operationsSupported.contains(0x90C2.toShort())) {
        logInfo("remote_control.not_supported", "This camera does not advertise App Control Override")
        return@launchCommand
      }
      engine.runTransferCommand(
        if (enabled) "remote_control.enabling" else "remote_control.disabling",
      ) { progress -> engine.setRemoteControl(enabled, progress) }
    }
  }

  override fun setControlValue(
    controlId: String,
    valueToken: String,
    callback: (Result<Unit>) -> Unit,
  ) {
    launchCommand(callback) {
      // The write capability is checked before the control lookup, so a camera without it fails
      // here.
      engine.requireCapability(CommandType.PropertyWrite)
      val descriptor = engine.findControlDescriptor(controlId)
      val propertyCode = descriptor.code
      // Raw tokens for these two properties are written directly, without matching an advertised choice.
      if (propertyCode == 0xD053 && valueToken in listOf("raw:00", "raw:01") ||
        propertyCode == 0xD060 && valueToken == "raw:00"
      ) {
        engine.runTransferCommand("property.control_writing") { progress -> engine.setControlValue(descriptor, valueToken, progress) }
        return@launchCommand
      }
      // Any other token must belong to a selectable control and match one advertised choice.
      if (!descriptor.selectable) {
        throw CameraOperationException(
          "property.selection_not_advertised",
          "Camera control $controlId is not a writable selection",
        )
      }
      // Choices are compared by their raw bytes in hex, and the first match wins.
      val choice =
        descriptor.choices.firstOrNull { it.raw.toHex() == valueToken }
          ?: throw CameraOperationException(
            "property.value_not_advertised",
            "Camera control $controlId does not advertise the selected value",
          )
      engine.runTransferCommand("property.control_writing") { progress -> engine.setControlValue(descriptor, choice, progress) }
    }
  }

  companion object {
    /**
     * The two request codes differ so their results can be told apart.
     */
    private const val LOCATION_PERMISSION_REQUEST = 24018
    private const val DIRECTORY_PICKER_REQUEST = 24020
  }
}
