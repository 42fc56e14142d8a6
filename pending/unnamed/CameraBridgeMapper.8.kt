package unnamed

import android.app.Activity

/**
 * Converts camera state, media and control values to platform and Android types, and starts the
 * download metadata and location commands.
 */
class CameraBridgeMapper(
    activity: Activity,
    engine: CameraEngine,
    connectionManager: CameraConnectionManager,
    messenger: PlatformMessenger,
    textureRegistrar: TextureRegistrar,
    permissionProbe: PermissionProbe,
    enabled: Boolean = false,
    gpsPermissionProbe: PermissionProbe = Initializer<GpsStatusStreamHandler>(0),
) : CameraController, CameraCallbacks {
    private val downloadedMediaActions: DownloadedMediaActions

    /** Writes XMP metadata into a downloaded media item. */
    public override fun writeDownloadedMediaMetadata(id: String, xmp: String, callback: (Result<Unit>) -> Unit): Unit {
        // The metadata write runs inside launchCommand, and its outcome reaches the caller only
        // through callback.
        launchCommand(callback) { downloadedMediaActions.writeMetadata(id, xmp) }
    }

    /**
     * Each of these conversions is an exhaustive when expression with one branch per mode. A new
     * mode without a branch stops compilation instead of silently mapping to a default.
     */
    private fun ColorChannelMode.toAndroid(): HistogramMode? = when (this) {
        ColorChannelMode.OFF -> HistogramMode.Off
        ColorChannelMode.LUMA -> HistogramMode.Luma
        ColorChannelMode.RGB -> HistogramMode.Rgb
    }

    private fun ShadowHighlightMode.toAndroid(): ZebraMode? = when (this) {
        ShadowHighlightMode.OFF -> ZebraMode.Off
        ShadowHighlightMode.ALL -> ZebraMode.All
        ShadowHighlightMode.HIGHLIGHT -> ZebraMode.Highlight
        ShadowHighlightMode.MIDTONE -> ZebraMode.Midtone
        ShadowHighlightMode.SHADOWS -> ZebraMode.Shadows
    }

    private fun LogCurve.toAndroid(): LogProfile? = when (this) {
        LogCurve.NONE -> LogProfile.None
        LogCurve.N_LOG -> LogProfile.NLog
        LogCurve.RED_LOG3G10 -> LogProfile.RedLog3G10
    }

    private fun ColorMode.toAndroid(): FocusPeakingMode? = when (this) {
        ColorMode.COLOR_OVERLAY -> FocusPeakingMode.ColorOverlay
        ColorMode.MONO -> FocusPeakingMode.Mono
        ColorMode.OUTLINE -> FocusPeakingMode.Outline
    }

    private fun PlatformScopeColor.toAndroid(): ScopeColor? = when (this) {
        PlatformScopeColor.RED -> ScopeColor.Red
        PlatformScopeColor.GREEN -> ScopeColor.Green
        PlatformScopeColor.BLUE -> ScopeColor.Blue
        PlatformScopeColor.YELLOW -> ScopeColor.Yellow
    }

    /**
     * The inverse of ScanMode.toPlatform below. Converting a mode one way and back gives the same
     * mode, so the two must gain new cases together.
     */
    private fun SpecialShootingMode.toEngine(): ScanMode? = when (this) {
        SpecialShootingMode.INTERVAL -> ScanMode.Interval
        SpecialShootingMode.FOCUS_SHIFT -> ScanMode.FocusShift
        SpecialShootingMode.PIXEL_SHIFT -> ScanMode.PixelShift
    }

    private fun FocusMode.toEngine(): AutofocusMode? = when (this) {
        FocusMode.INSTANT_AF -> AutofocusMode.InstantAf
        FocusMode.NORMAL_AF -> AutofocusMode.NormalAf
        FocusMode.POINT_ONLY -> AutofocusMode.PointOnly
        FocusMode.MOVE_POINT -> AutofocusMode.MovePoint
        FocusMode.AUTOFOCUS_AND_CAPTURE -> AutofocusMode.AutofocusAndCapture
        FocusMode.TRACKING -> AutofocusMode.Tracking
    }

    /** Sends the phone's current location to the camera and reports success. */
    override fun pushCurrentLocationToCamera(callback: (Result<Boolean>) -> Unit) {
        // The 0L argument selects the overload that takes a Long, so this call goes to that
        // overload rather than back into this method. True is produced only after that push
        // returns normally.
        launchResult(callback) {
            pushCurrentLocationToCamera(0L)
            true
        }
    }

    /**
     * The two true flags and the isStable, containsVideo and containsFullResolutionPhoto values
     * are passed by position after named arguments. Kotlin only accepts that when every named
     * argument sits in its own declared slot, so reordering the named ones or the constructor's
     * parameters breaks compilation or shifts which parameter each value lands in. Both flags are
     * true for every page, whatever the source page holds.
     */
    private fun MediaPageData.toPlatform(): PlatformCameraMediaPage =
        PlatformCameraMediaPage(
            items = items.map { it.toPlatform() },
            startIndex = startIndex,
            endExclusive = endExclusive,
            totalCount = totalCount,
            nextStartIndex = nextStartIndex,
            nextCursor = nextCursor,
            sessionId = sessionId,
            true,
            true,
            isStable,
            containsVideo,
            containsFullResolutionPhoto,
        )

    /**
     * The transfer state is converted and the counts and byte figures are copied unchanged. For
     * example, completedCount 3 of totalCount 10 with 512 of 2048 bytes of the current item
     * reaches the platform exactly as 3, 10, 512 and 2048.
     */
    private fun TransferSnapshot.toPlatform(): PlatformMediaTransferSnapshot =
        PlatformMediaTransferSnapshot(
            state = state.toPlatform(),
            totalCount = totalCount,
            completedCount = completedCount,
            currentIndex = currentIndex,
            currentItemBytesTransferred = currentItemBytesTransferred,
            currentItemTotalBytes = currentItemTotalBytes,
            message = message,
        )

    /**
     * Options are rebuilt as value and label pairs in source order, so an empty option list stays
     * empty. A control without a range gets a null range rather than an empty ControlRange.
     */
    private fun CameraControlData.toPlatform(): PlatformCameraControl =
        PlatformCameraControl(
            propertyId = propertyId,
            label = label,
            group = group.toPlatform(),
            menuCategory = menuCategory.toPlatform(),
            kind = kind.toPlatform(),
            value = value,
            isEditable = isEditable,
            step = step,
            options = options.map { ControlOption(it.value, it.label) },
            range = range?.let { ControlRange(it.minimum, it.maximum, it.step) },
            displayValue = displayValue,
        )

    /**
     * One-to-one state mapping. A connection state with no branch here is a compile error, not a
     * fallback to DISCONNECTED or FAILED.
     */
    private fun RawConnectionState.toPlatform(): DiscoveryState =
        when (this) {
            RawConnectionState.DISCONNECTED -> DiscoveryState.DISCONNECTED
            RawConnectionState.DISCOVERING -> DiscoveryState.DISCOVERING
            RawConnectionState.CONNECTING -> DiscoveryState.CONNECTING
            RawConnectionState.CONNECTED -> DiscoveryState.CONNECTED
            RawConnectionState.DISCONNECTING -> DiscoveryState.DISCONNECTING
            RawConnectionState.FAILED -> DiscoveryState.FAILED
        }

    /**
     * The trailing null is positional, so it must stay fourth and match the constructor's fourth
     * parameter. Every converted capability gets null there.
     */
    private fun CapabilityStatus.toPlatform(): PlatformCapability =
        PlatformCapability(
            type = type.toPlatform(),
            supportLevel = supportLevel.toPlatform(),
            minimumSdkApi = minimumSdkApi,
            null,
        )

    private fun ControlGroupType.toPlatform(): ControlGroup =
        when (this) {
            ControlGroupType.EXPOSURE -> ControlGroup.EXPOSURE
            ControlGroupType.COLOR -> ControlGroup.COLOR
            ControlGroupType.FOCUS -> ControlGroup.FOCUS
            ControlGroupType.SHOOTING -> ControlGroup.SHOOTING
            ControlGroupType.IMAGE -> ControlGroup.IMAGE
            ControlGroupType.OTHER -> ControlGroup.OTHER
        }

    private fun RawControlKind.toPlatform(): ControlKind =
        when (this) {
            RawControlKind.READ_ONLY -> ControlKind.READ_ONLY
            RawControlKind.SELECTION -> ControlKind.SELECTION
            RawControlKind.RANGE -> ControlKind.RANGE
        }

    private fun RawMenuCategory.toPlatform(): MenuCategory =
        when (this) {
            RawMenuCategory.STANDARD -> MenuCategory.STANDARD
            RawMenuCategory.PHOTO_SHOOTING -> MenuCategory.PHOTO_SHOOTING
            RawMenuCategory.VIDEO_RECORDING -> MenuCategory.VIDEO_RECORDING
            RawMenuCategory.CUSTOM_SETTINGS -> MenuCategory.CUSTOM_SETTINGS
            RawMenuCategory.SETUP -> MenuCategory.SETUP
            RawMenuCategory.CAMERA_INFORMATION -> MenuCategory.CAMERA_INFORMATION
            RawMenuCategory.RECORDING_DESTINATION -> MenuCategory.RECORDING_DESTINATION
            RawMenuCategory.BRACKETING -> MenuCategory.BRACKETING
            RawMenuCategory.SPEEDLIGHT -> MenuCategory.SPEEDLIGHT
            RawMenuCategory.LENS -> MenuCategory.LENS
            RawMenuCategory.LIVE_VIEW -> MenuCategory.LIVE_VIEW
            RawMenuCategory.VIDEO -> MenuCategory.VIDEO
            RawMenuCategory.PICTURE_CONTROL -> MenuCategory.PICTURE_CONTROL
            RawMenuCategory.POWER_SUPPLY -> MenuCategory.POWER_SUPPLY
            RawMenuCategory.USB -> MenuCategory.USB
            RawMenuCategory.MTP -> MenuCategory.MTP
            RawMenuCategory.RAW_DEBUG -> MenuCategory.RAW_DEBUG
        }

    private fun FocusState.toPlatform(): PlatformFocusState =
        when (this) {
            FocusState.Unavailable -> PlatformFocusState.UNAVAILABLE
            FocusState.Idle -> PlatformFocusState.IDLE
            FocusState.Focusing -> PlatformFocusState.FOCUSING
            FocusState.Focused -> PlatformFocusState.FOCUSED
            FocusState.Failed -> PlatformFocusState.FAILED
            FocusState.Tracking -> PlatformFocusState.TRACKING
        }

    /**
     * Sizes and sequence pass through unchanged, so the platform sees the same sequence number the
     * analysis produced and can order results by it.
     */
    private fun ScopeResult.toPlatform(): PlatformMonitorAnalysisState =
        PlatformMonitorAnalysisState(
            sequence = sequence,
            sampleWidth = sampleWidth,
            sampleHeight = sampleHeight,
            waveformWidth = waveformWidth,
            waveformHeight = waveformHeight,
            lumaHistogram = lumaHistogram,
            redHistogram = redHistogram,
            greenHistogram = greenHistogram,
            blueHistogram = blueHistogram,
            lumaWaveform = lumaWaveform,
            redWaveform = redWaveform,
            greenWaveform = greenWaveform,
            blueWaveform = blueWaveform,
        )

    /**
     * remainingCount is taken from the deletion result as given, so the platform does not have to
     * recount items after a delete.
     */
    private fun DeletionData.toPlatform(): CameraDeleteResult =
        CameraDeleteResult(
            id = id,
            succeeded = succeeded,
            message = message,
            remainingCount = remainingCount,
        )

    private fun MediaMutation.toPlatform(): PlatformCameraMediaMutationResult =
        PlatformCameraMediaMutationResult(
            id = id,
            protected = protected,
            streamBaseName = streamBaseName,
        )

    /**
     * Field-by-field copy in which only kind is converted. Handles, storage and association values
     * keep their camera-side numbers, so the platform can pass them back to identify the same
     * item.
     */
    private fun MediaItemData.toPlatform(): PlatformCameraMediaItem =
        PlatformCameraMediaItem(
            id = id,
            displayName = displayName,
            folderName = folderName,
            handle = handle,
            fullName = fullName,
            kind = kind.toPlatform(),
            byteSize = byteSize,
            width = width,
            height = height,
            orientation = orientation,
            payloadFormat = payloadFormat,
            dateCreatedSeconds = dateCreatedSeconds,
            dateModifiedSeconds = dateModifiedSeconds,
            parentHandle = parentHandle,
            storageId = storageId,
            thumbnailFormat = thumbnailFormat,
            imageBitDepth = imageBitDepth,
            associationType = associationType,
            sequenceNumber = sequenceNumber,
            associationHandle = associationHandle,
            isProtected = isProtected,
            isCancelTransferSupported = isCancelTransferSupported,
            thumbnailByteSize = thumbnailByteSize,
            thumbnailWidth = thumbnailWidth,
            thumbnailHeight = thumbnailHeight,
            contentVersion = contentVersion,
            protectionVersion = protectionVersion,
            sessionId = sessionId,
        )

    /**
     * sourceHandle and stableMediaId are copied as they are, which keeps a downloaded item linked
     * to the camera item it came from.
     */
    private fun DownloadedMediaItemData.toPlatform(): PlatformDownloadedMediaItem =
        PlatformDownloadedMediaItem(
            id = id,
            displayName = displayName,
            folderName = folderName,
            kind = kind.toPlatform(),
            byteSize = byteSize,
            sourceHandle = sourceHandle,
            stableMediaId = stableMediaId,
            contentVersion = contentVersion,
        )

    private fun PreviewTextureState.toPlatform(): PlatformDownloadedPreviewTexture =
        PlatformDownloadedPreviewTexture(
            textureId = textureId,
            pixelWidth = pixelWidth,
            pixelHeight = pixelHeight,
        )

    private fun GalleryVideoPlaybackState.toPlatform(): PlaybackState =
        PlaybackState(
            positionMillis = positionMillis,
            durationMillis = durationMillis,
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            isCompleted = isCompleted,
        )

    private fun ExportResult.toPlatform(): MediaSaveResult =
        MediaSaveResult(
            uri = uri,
            hasTruncatedPreview = hasTruncatedPreview,
            shareMimeType = shareMimeType,
        )

    /**
     * Every transfer state has a platform counterpart with the same name, so states such as
     * CANCELLING and CANCELLED stay distinct on the platform.
     */
    private fun RawTransferState.toPlatform(): TransferState =
        when (this) {
            RawTransferState.IDLE -> TransferState.IDLE
            RawTransferState.PREPARING -> TransferState.PREPARING
            RawTransferState.TRANSFERRING -> TransferState.TRANSFERRING
            RawTransferState.CANCELLING -> TransferState.CANCELLING
            RawTransferState.CANCELLED -> TransferState.CANCELLED
            RawTransferState.COMPLETED -> TransferState.COMPLETED
            RawTransferState.FAILED -> TransferState.FAILED
        }

    private fun MediaKind.toPlatform(): PlatformMediaKind =
        when (this) {
            MediaKind.IMAGE -> PlatformMediaKind.IMAGE
            MediaKind.VIDEO -> PlatformMediaKind.VIDEO
            MediaKind.OTHER -> PlatformMediaKind.OTHER
        }

    /**
     * The inverse of SpecialShootingMode.toEngine above. Keep the two in step when a shooting mode
     * is added.
     */
    private fun ScanMode.toPlatform(): SpecialShootingMode =
        when (this) {
            ScanMode.Interval -> SpecialShootingMode.INTERVAL
            ScanMode.FocusShift -> SpecialShootingMode.FOCUS_SHIFT
            ScanMode.PixelShift -> SpecialShootingMode.PIXEL_SHIFT
        }

    /**
     * One-to-one mapping of capability identifiers. A new capability must be added here before it
     * can be reported.
     */
    private fun CapabilityId.toPlatform(): PlatformCommandType =
        when (this) {
            CapabilityId.USB_CONNECTION -> PlatformCommandType.USB_CONNECTION
            CapabilityId.NETWORK_CONNECTION -> PlatformCommandType.NETWORK_CONNECTION
            CapabilityId.LIVE_VIEW -> PlatformCommandType.LIVE_VIEW
            CapabilityId.CAPTURE -> PlatformCommandType.CAPTURE
            CapabilityId.MOVIE_RECORDING -> PlatformCommandType.MOVIE_RECORDING
            CapabilityId.PROPERTY_WRITE -> PlatformCommandType.PROPERTY_WRITE
            CapabilityId.TOUCH_FOCUS -> PlatformCommandType.TOUCH_FOCUS
            CapabilityId.LIVE_VIEW_TRACKING -> PlatformCommandType.LIVE_VIEW_TRACKING
            CapabilityId.POWER_ZOOM -> PlatformCommandType.POWER_ZOOM
            CapabilityId.MEDIA_DOWNLOAD -> PlatformCommandType.MEDIA_DOWNLOAD
            CapabilityId.NATIVE_LUT -> PlatformCommandType.NATIVE_LUT
            CapabilityId.BACKGROUND_SESSION -> PlatformCommandType.BACKGROUND_SESSION
            CapabilityId.EXTERNAL_DISPLAY -> PlatformCommandType.EXTERNAL_DISPLAY
        }

    private fun SupportLevel.toPlatform(): PlatformSupportLevel =
        when (this) {
            SupportLevel.UNKNOWN -> PlatformSupportLevel.UNKNOWN
            SupportLevel.SUPPORTED -> PlatformSupportLevel.SUPPORTED
            SupportLevel.DEGRADED -> PlatformSupportLevel.DEGRADED
            SupportLevel.UNAVAILABLE -> PlatformSupportLevel.UNAVAILABLE
        }

    companion object
}
