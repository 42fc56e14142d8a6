package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.media.ExifInterface
import android.os.Build
import java.io.ByteArrayInputStream
import java.time.format.DateTimeFormatter
import java.util.concurrent.atomic.AtomicLong
import javax.net.SocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * The camera engine: owns the camera controller and its PTP session, runs every camera command
 * through the session's queue, and publishes the engine state, the media transfer state and the
 * object events as flows. MainActivity creates one and hands it to CameraConnectionManager as its
 * transport; the bridge, live view and media code send their commands through it.
 */
class CameraEngine(
    @JvmField val context: Context,
    @JvmField val logger: FunctionDispatcher,
) : CameraConnectionTransport {
    /** Background work; a failure is logged by the handler and does not cancel the siblings. */
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ErrorHandlerCallback(this))

    /**
     * The PTP camera controller. It signals state changes through the adapter and reports property
     * events, protocol failures and connection stages to the three receivers.
     */
    val controller = CameraController2(
        context,
        logger,
        SuspendSupplierAdapter(0, this),
        CameraStateReceiver(this, 0),
        CameraStateReceiver(this, 1),
        CameraStateReceiver(this, 2),
    )

    /**
     * The session the commands run on: the controller behind a mutex-guarded queue, so one camera
     * operation runs at a time.
     */
    @JvmField
    val session = CameraPropertyController().apply {
        executorProvider = controller
        repositoryProvider = PlatformChannelHandler(kind = 8, delegate = CoroutineMutex())
    }

    /**
     * What UsbPermissionReceiver works on: the system's USB manager, the keys of the devices whose
     * permission request awaits the user's answer, the devices-changed signal (reconnectUsb) and
     * the report of a denied permission.
     */
    @JvmField
    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager?

    @JvmField
    val pendingPermissions = ChannelDelegate(24, this)

    @JvmField
    val onDevicesChanged = SuspendSupplierAdapter(1, this)

    @JvmField
    val onPermissionDenied = CameraStateReceiver(this, 3)

    private val usbReceiver = UsbPermissionReceiver(this)

    /** The same session, as the command coroutines reach it. */
    val connectionHolder: CameraPropertyController get() = session

    @JvmField
    val stateHolder = MutableStateFlow(initialState())

    /** The engine state for the bridge and the foreground notifier. */
    override val stateReader: StateFlow<AndroidCameraEngineSnapshot> get() = stateHolder

    /** The media transfer progress. */
    @JvmField
    val transferState = MutableStateFlow(TransferSnapshot.IDLE)

    /** Objects added to or changed on the camera, as the property events report them. */
    @JvmField
    val commandChannel = Channel<ObjectChangeEvent>(Channel.UNLIMITED)
    val eventFlow: Flow<ObjectChangeEvent> = commandChannel.receiveAsFlow()

    /** Requests to refresh the engine state from the controller; one pending request is enough. */
    @JvmField
    val refreshRequests = Channel<Any>(Channel.CONFLATED)

    /** The USB devices changed (sent after reconnectUsb); one pending signal is enough. */
    @JvmField
    val commandBuffer = Channel<Any>(Channel.CONFLATED)

    /** The commands the connection manager collects: each USB devices-changed signal. */
    override val commandReader: Flow<Any> = commandBuffer.receiveAsFlow()

    /** The USB camera whose permission connectUsb asked for; reconnectUsb opens it once granted. */
    @Volatile
    private var requestedUsbDevice: String? = null

    @JvmField
    val downloadLock = Any()

    /** Object handles the camera announced while a transfer was running, downloaded afterwards. */
    @JvmField
    val deferredDownloads = ArrayList<Long>()

    /** Captures whose objects the camera has not announced yet; buffered media waits for them. */
    @JvmField
    val pendingCaptures = LinkedHashSet<Long>()

    @JvmField
    val pendingPropertyLock = Any()

    /** Property codes changed since the last descriptor sync. */
    @JvmField
    val pendingPropertyCodes = LinkedHashSet<Int>()

    @Volatile
    @JvmField
    var eventRefreshPending = false

    /** Counts object additions and removals; media lists compare it to know they are stale. */
    @JvmField
    val sequenceCounter = AtomicLong()

    @JvmField
    var stateJob: Job? = null

    @JvmField
    var mediaSyncJob: Job? = null

    /** The AF-ON drive that beginLiveViewAutofocus keeps repeating until endLiveViewAutofocus. */
    private var afDriveJob: Job? = null

    /** The special shooting mode running on the camera, or null. */
    @Volatile
    @JvmField
    var specialShootingMode: ScanMode? = null

    private var started = false

    fun getState(): AndroidCameraEngineSnapshot = stateHolder.value

    /** The engine's own view of the session: whether it is being closed. */
    fun engineState() = EngineState(closing = !started)

    /** Starts the state refresh loop and the USB receiver once; later calls do nothing. */
    fun start() {
        if (started) return
        started = true
        val filter = IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(USB_PERMISSION_ACTION)
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED) else context.registerReceiver(usbReceiver, filter)
        scope.launch {
            for (request in refreshRequests) {
                syncDescriptors(eventRefreshPending)
            }
        }
    }

    /** Closes the session and stops every background job; the engine is not used afterwards. */
    suspend fun release() {
        started = false
        runCatching { context.unregisterReceiver(usbReceiver) }
        runCatching { controller.closeSession(true) }
            .onFailure { logger.invoke("Camera session close failed: ${it.message}") }
        commandChannel.close()
        refreshRequests.close()
        commandBuffer.close()
        scope.cancel()
    }

    override fun currentState(): TransportState {
        val state = getState()
        val phase = when (state.connectionPhase) {
            ConnectionState5.Connected, ConnectionState5.Degraded -> ConnectionState3.Connected
            ConnectionState5.Scanning, ConnectionState5.Connecting -> ConnectionState3.Connecting
            ConnectionState5.Error -> ConnectionState3.Failed
            else -> ConnectionState3.Disconnected
        }
        return TransportState(phase, state.statusCode, state.errorCode, state.cameraName)
    }

    override fun listUsbDevices(): List<UsbCameraDevice> {
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager? ?: return emptyList()
        return manager.deviceList.values.map { device ->
            UsbCameraDevice(
                deviceName = device.deviceName,
                deviceId = device.deviceId,
                vendorId = device.vendorId,
                productId = device.productId,
                productName = device.productName,
                hasPermission = manager.hasPermission(device),
            )
        }
    }

    override fun tags(): List<UsbCameraDevice> = listUsbDevices()

    override fun startMonitoring() {
        start()
    }

    /**
     * Opens the USB camera with this system name. Without permission it asks for it when
     * requestPermission is set (once until the answer or the detach) and returns false; the
     * answer reaches UsbPermissionReceiver, whose devices-changed signal opens a granted camera.
     */
    override suspend fun connectUsb(deviceName: String, requestPermission: Boolean): Boolean {
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
        val device = manager.deviceList.values.firstOrNull { it.deviceName == deviceName }
            ?: throw ConnectionException("usb.device_detached", "The selected USB camera was detached")
        if (!manager.hasPermission(device)) {
            if (requestPermission) {
                publish(ConnectionState5.Connecting, "usb.permission_requested")
                requestedUsbDevice = deviceName
                val key = AppLogger.formatDeviceKey(device.vendorId, device.productId)
                @Suppress("UNCHECKED_CAST")
                if (synchronized(pendingPermissions) { (pendingPermissions.pendingKeys as MutableSet<String>).add(key) }) {
                    val intent = Intent(USB_PERMISSION_ACTION).setPackage(context.packageName)
                    manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE))
                }
            }
            return false
        }
        requestedUsbDevice = null
        publish(ConnectionState5.Connecting, "usb.opening_camera")
        try {
            session.connectUsbDevice(device)
        } catch (e: Throwable) {
            publishFailure("usb.open_failed", e.message ?: "The USB camera could not be opened")
            throw e
        }
        publishConnected()
        return true
    }

    override suspend fun openPtpIpSession(
        host: String,
        port: Int,
        pairingCode: String?,
        channel: TransportChannel,
        persistentSession: Boolean,
        socketFactory: SocketFactory?,
    ) {
        publish(ConnectionState5.Connecting, "network.opening_camera_control_session")
        // A PTP/IP session has no USB camera for reconnectUsb to follow.
        session.connectedDeviceName = null
        try {
            val config = if (channel == TransportChannel.SmartDevice) CameraType.SmartDevice else CameraType.Computer
            PtpIpConnectSuspend(session, host, port, pairingCode, config, persistentSession, socketFactory)
        } catch (e: Throwable) {
            publishFailure("network.connection_failed", e.message ?: "The camera connection failed")
            throw e
        }
        publishConnected()
    }

    override suspend fun disconnect() {
        specialShootingMode = null
        requestedUsbDevice = null
        runCatching { controller.closeSession(true) }
            .onFailure { logger.invoke("Camera session close failed: ${it.message}") }
        publish(ConnectionState5.Disconnected, "engine.ready_to_discover")
    }

    /** A protocol failure the controller reported: the engine shows it and closes the session. */
    suspend fun handleFailure(error: Throwable) {
        publishFailure("camera.protocol_failed", error.message ?: "The camera connection failed")
        runCatching { controller.closeSession(true) }
    }

    /** A USB camera went away: the session is closed and the engine waits for the next one. */
    suspend fun handleUsbDisconnect() {
        disconnect()
    }

    /**
     * The USB devices changed: an open USB session whose camera went away or lost permission is
     * closed, another open session is left alone, and with none open the camera whose permission
     * connectUsb asked for is opened once granted (the manager adopts it; newly attached cameras
     * are the manager's to open).
     */
    suspend fun reconnectUsb() {
        val devices = listUsbDevices()
        if (controller.session != null) {
            if (session.resolveConnectionState(devices) != MountedCameraFeatures.Available) handleUsbDisconnect()
            return
        }
        val device = devices.firstOrNull { it.deviceName == requestedUsbDevice }
        if (device == null) requestedUsbDevice = null
        if (device == null || !device.hasPermission) return
        runCatching { connectUsb(device.deviceName, false) }
            .onFailure { publishFailure("usb.reconnect_failed", it.message ?: "The USB camera could not be reopened") }
    }

    /** Reports a failure in the engine state, with its message key and text in the log. */
    fun publishFailure(code: String, message: String) {
        logger.invoke("$code: $message")
        val state = getState()
        stateHolder.value = AndroidCameraEngineSnapshot(
            ConnectionState5.Error, ArrayList(state.capabilities), state.isBusy, state.mediaRevision,
            state.statusCode, code, 0,
        )
    }

    /** Reports an engine event, such as a refreshed storage list, to the log and the state. */
    fun emitEvent(name: String, payload: Any?) {
        logger.invoke(if (payload == null) name else "$name: $payload")
        refreshRequests.trySend(name)
    }

    /** Marks properties for the next descriptor sync; typed events carry their own value. */
    fun queuePropertyRefresh(untyped: Boolean, value: Any?) {
        synchronized(pendingPropertyLock) {
            if (value is Number) pendingPropertyCodes.add(value.toInt())
        }
        if (untyped) eventRefreshPending = true
        // ConnectionWatchdog variant 1 debounces the burst and syncs what is marked here.
        scope.launch(block = ConnectionWatchdog(1, this))
    }

    /** Downloads the objects the camera added while a transfer was running. */
    fun enqueueHandles(handles: List<Long>) {
        if (handles.isEmpty()) return
        mediaSyncJob = scope.launch {
            for (handle in handles) {
                runCatching { commandChannel.send(ObjectChangeEvent(listOf(handle), null, 14)) }
            }
        }
    }

    /** Rereads the changed property descriptors (all of them when refreshAll) and republishes. */
    suspend fun syncDescriptors(refreshAll: Boolean, codes: Set<Int> = emptySet()) {
        if (controller.session == null) return
        runCommand {
            if (refreshAll || codes.isEmpty()) controller.readPresetList() else codes.forEach { controller.fetchForCommand(it) }
        }
        publishConnected()
    }

    /** Fails with capability.unsupported unless the camera supports the command. */
    fun requireCapability(command: CommandType) {
        // CommandType.LiveViewTracking matches CapabilityId.LIVE_VIEW_TRACKING.
        val status = getState().capabilities.firstOrNull { it.type.name.replace("_", "").equals(command.name, ignoreCase = true) }
        if (status == null || status.supportLevel == SupportLevel.Unavailable) {
            throw CameraException("capability.unsupported", "The camera does not support ${command.name}")
        }
    }

    /**
     * Runs one camera command on the session's queue while the state shows it busy with
     * statusCode; the state is read back from the controller afterwards, whether it succeeded or
     * failed.
     */
    suspend fun <T> runTransferCommand(statusCode: String, block: suspend CameraController2.(Any?) -> T): T =
        runTransferStep(statusCode) { runCommand { controller.block(statusCode) } }

    /** As runTransferCommand, for a step that takes the session's queue itself, between its waits. */
    suspend fun <T> runTransferStep(statusCode: String, step: suspend () -> T): T {
        stateHolder.value = AndroidCameraEngineSnapshot.copy(getState(), null, statusCode, 1)
        try {
            return step()
        } finally {
            publishConnected()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> runCommand(block: suspend () -> T): T =
        (session.repositoryProvider as PlatformChannelHandler).runSuspending { block() } as T

    suspend fun startCapture() = runTransferCommand("capture.capturing") { capture() }

    suspend fun startBurstCapture() = controller.startBurstCapture()

    suspend fun startAutoFocus() {
        runTransferCommand("live_view.focusing") { triggerAfDrive() }
        afDriveJob?.cancel()
        afDriveJob = scope.launch(block = ProbeRoutine(this, 0))
    }

    suspend fun stopAfAndTracking() {
        afDriveJob?.cancel()
        afDriveJob = null
        runTransferCommand("live_view.ending_autofocus") { cancelAfDrive() }
    }

    suspend fun stopLiveView() {
        if (controller.liveViewActive) runTransferCommand("live_view.stopping") { startOrStopLiveView() }
    }

    suspend fun getLiveViewFrame(): FrameResult = runCommand { controller.getLiveViewFrame() }

    suspend fun ensureLiveViewRecovery() = runCommand { controller.recoverLiveView() }

    suspend fun startSpecialShooting(mode: ScanMode?) {
        if (mode == null) return
        // The step records the mode before the camera starts it, and clears it on failure.
        runTransferCommand("special_shooting.starting") { startSpecialShooting(this@CameraEngine, mode)() }
    }

    suspend fun refreshCameraSettings() = runTransferCommand("camera_settings.refreshing") { SuspendAction2(this@CameraEngine.session, 0, true)() }

    /** Runs inside the bridge's runTransferCommand, which holds the session's queue. */
    suspend fun setCaptureMode(photoMode: Boolean, progress: Any?) = SuspendAction2(session, 1, !photoMode)()

    suspend fun exportMenuPreset(data: ByteArray) = runTransferStep("menu_preset.exporting") { sendSettingData(data) }

    suspend fun readMetadata(): CameraInfo2 = runCommand { controller.readCameraInfo() }

    suspend fun writeMetadata(metadata: CameraInfo2): CameraInfo2 =
        runTransferCommand("metadata.writing") { this@CameraEngine.session.applyPictureSettings(metadata) as CameraInfo2 }

    suspend fun readIptcPreset(number: Int): CameraInfo2 = runCommand { controller.readIptcPreset(number) }

    /** Sends the phone's clock and position to the camera as Nikon GPS data. */
    suspend fun sendGpsData(dateTime: ByteArray, location: ByteArray) = updateGpsClockOnSession(dateTime, location)

    /** The PTP object info of one camera object. */
    /** An object's info, read through the gallery index, which keeps it and its protection state. */
    suspend fun getMediaInfo(handle: Long): PtpObjectInfo =
        runCommand { controller.scheduler.fetchObjectDetails(controller.getActiveSession(), toPtpHandle(handle)) }

    /** The EXIF fields of one camera object that it holds, each its tag name and value. */
    suspend fun readExifInfo(handle: Long): List<ExifRow> = runCommand {
        // The EXIF block stands at the start of the file, so its first part is enough.
        val head = controller.getActiveSession().getPartialObject(toPtpHandle(handle), 0, 256 * 1024)
        val exif = runCatching { ExifInterface(ByteArrayInputStream(head)) }.getOrNull()
        EXIF_TAGS.mapNotNull { tag -> exif?.getAttribute(tag)?.let { ExifRow(tag, it) } }
    }

    /** The camera's large (FHD) preview of one object. */
    /** The object's FHD picture, an HEVC one decoded to JPEG, turned upright by its EXIF orientation. */
    suspend fun getLargePreview(handle: Long): ByteArray? =
        HevcPreviewJob(runCommand { controller.getActiveSession().getFhdPicture(toPtpHandle(handle)) }, this, toPtpHandle(handle)).run() as ByteArray

    suspend fun deleteMedia(handles: List<Long>) =
        runTransferStep("media.deleting") { scheduleListOnSession(ArrayList<Any>(handles.map { Coordinate(toPtpHandle(it)) })) as DeleteResult }
            .also { sequenceCounter.incrementAndGet() }

    suspend fun setMediaProtection(handles: List<Long>, isProtected: Boolean) =
        runTransferStep("media.protecting") { ForwardingTask(this, ArrayList(handles.map { Coordinate(toPtpHandle(it)) }), isProtected, 0).run() as MutationResult }

    suspend fun setMediaRating(handles: List<Long>, rating: Long) =
        runTransferCommand("media.rating") { scheduler.setRating(getActiveSession(), ArrayList(handles.map { Coordinate(toPtpHandle(it)) }), rating.toInt()) }

    /** An object's rating as the camera keeps it (0, 1, 25, 50, 75 or 99); null for a format without one. */
    suspend fun getMediaRating(handle: Long, format: Long): DataTypes? =
        runCommand { controller.scheduler.readRating(controller.getActiveSession(), toPtpHandle(handle), DataTypes(format.toShort())) }

    /** One page of the camera's media index, limit objects from offset, as query filters them. */
    suspend fun listMedia(offset: Int, limit: Int, query: ObjectQuery): Page =
        runCommand { PtpIpTransfer(session, offset, limit, query).run() as Page }

    /** Reads size bytes at offset of a camera video, for playback straight from the camera. */
    suspend fun readVideoBuffer(source: MediaSource, offset: Long, size: Int): ByteArray = sample(toPtpHandle(source.handle), offset, size, source.size)

    /** The media downloaded from the camera. */
    @JvmField
    val mediaStore = DownloadedMediaStore(context) { controller.cameraInfo?.serialNumber }

    /** The media storage role over the downloads, which reads their previews and thumbnails. */
    private val mediaRepository = ConsoleHelper(mediaStore.directory, mediaStore)

    /** The download running now, which cancelActiveTransfer stops. */
    @Volatile
    private var activeTransfer: Job? = null

    fun cancelActiveTransfer() {
        activeTransfer?.cancel()
    }

    /**
     * Downloads one camera object into the media store under key, its FHD preview when preferFhd,
     * and publishes the transfer's progress.
     */
    suspend fun download(handle: Long, key: String, preferFhd: Boolean, preserveDuplicate: Boolean, progress: Any?): DownloadedMediaItemData {
        val ptpHandle = toPtpHandle(handle)
        activeTransfer = currentCoroutineContext()[Job]
        try {
            val info = runCommand { controller.getActiveSession().getObjectInfo(ptpHandle) }
            val size = info.objectCompressedSize.toLong() and 0xFFFF_FFFFL
            val started = System.nanoTime()
            // Each snapshot names the object; its speed is the bytes so far over the time since the start.
            val snapshot = { state: RawTransferState, completed: Long, written: Long, total: Long ->
                TransferSnapshot(state, 1L, completed, 0L, written, total, null, handle, info.filename, written * 1_000_000_000L / maxOf(1L, System.nanoTime() - started))
            }
            transferState.value = snapshot(RawTransferState.TRANSFERRING, 0L, 0L, size)
            val file = if (preferFhd || key == previewKey(handle)) {
                // A preview is a picture: the camera's FHD picture of the object, a movie's too.
                val data = runCommand { controller.getActiveSession().getFhdPicture(ptpHandle) }
                // The whole bytes go through the media role's part file; a preview is stored beside the object under its own name.
                val destination = if (key == previewKey(handle)) info.copy(filename = "preview_" + info.filename.substringBeforeLast('.') + ".jpg") else info
                withContext(Dispatchers.IO, SaveCameraFileTask(mediaRepository, ptpHandle, destination, false, data, preserveDuplicate, key, null, null) as suspend CoroutineScope.() -> MediaSourceInfo?)
            } else {
                // The object itself is read in chunks, one session command each, into a part file
                // that a later download of the same object resumes.
                val progressOf = { written: Long -> transferState.value = snapshot(RawTransferState.TRANSFERRING, 0L, written, size) }
                val sampler = StreamSampler(this, ptpHandle, size)
                CameraMediaDownloader(size, DOWNLOAD_CHUNK_BYTES, mediaRepository, ptpHandle, info, false, preserveDuplicate, key, progressOf) { offset, length -> sampler(offset, length) }()
            }
            val name = checkNotNull(file) { "Unable to finalize downloaded camera file" }.name
            val item = mediaStore.loadSourceIdentities().first { it.filename == name }
            transferState.value = snapshot(RawTransferState.COMPLETED, 1L, item.byteSize, item.byteSize)
            return item
        } catch (e: CancellationException) {
            transferState.value = TransferSnapshot.IDLE.copy(state = RawTransferState.CANCELLED)
            throw e
        } catch (e: Exception) {
            transferState.value = TransferSnapshot.IDLE.copy(state = RawTransferState.FAILED, message = (e as? CameraException)?.code ?: "camera.unexpected", handle = handle)
            throw e
        } finally {
            activeTransfer = null
        }
    }

    /** Downloads the object itself, as the media list's download asks for it. */
    suspend fun finishDownload(handle: Long, preferFhd: Boolean, preserveDuplicate: Boolean): DownloadedMediaItemData =
        download(handle, handle.toString(), preferFhd, preserveDuplicate, null)

    fun deleteDownloaded(ids: List<String>): ExportResult = mediaStore.delete(ids)

    fun loadDownloadedFiles(ids: List<String>): List<EngineDownloadedMediaFile> = mediaStore.loadFiles(ids)

    /** Records that the downloaded item of source was saved to destination under exportedFileName. */
    fun runMediaCommand(source: MediaSourceInfo, destination: String, exportedFileName: String) {
        mediaStore.loadSourceIdentities().firstOrNull { it.filename == source.name }?.let { mediaStore.addReceipt(it, destination, exportedFileName) }
    }

    /** A JPEG of a downloaded image, at most 2048 pixels, for its full view; null for another kind or an unknown id. */
    suspend fun downloadPreview(id: String?): ByteArray? =
        withContext(Dispatchers.IO, TemplateCoroutine(mediaRepository, id, null, 0) as suspend CoroutineScope.() -> ByteArray?)

    /** A JPEG of a downloaded image, at most 512 pixels, for the list of downloads. */
    suspend fun downloadMediaFile(id: String): ByteArray? =
        withContext(Dispatchers.IO, TemplateCoroutine(mediaRepository, id, null, 1) as suspend CoroutineScope.() -> ByteArray?)

    private fun publish(phase: ConnectionState5, statusCode: String) {
        val state = getState()
        stateHolder.value = AndroidCameraEngineSnapshot(phase, ArrayList(state.capabilities), false, state.mediaRevision, statusCode, null, 0)
    }

    /** Republishes the state from the controller after a session opened or a command ended. */
    private fun publishConnected() {
        if (controller.session == null) return
        val state = getState()
        val info = controller.cameraInfo
        val ops = session.getSupportedCodes()
        val controls = controller.presetList
        fun shown(code: Int) = controls.firstOrNull { it.code == code }?.value
        fun valueOf(code: Int) = CameraController2.getPropertyValue(controller, code.toUInt())?.toLong()
        stateHolder.value = AndroidCameraEngineSnapshot(
            ConnectionState5.Connected,
            state.capabilities.map { capability ->
                val codes = CAPABILITY_OPERATIONS[capability.type] ?: return@map capability
                // Tracking, also touch focus's tracking mode, still sends StartTracking when the camera does not advertise it.
                CapabilityStatus(capability.type, when {
                    codes.any { it.toUShort() in ops } -> SupportLevel.Supported
                    capability.type == CapabilityId.LIVE_VIEW_TRACKING || capability.type == CapabilityId.TOUCH_FOCUS -> SupportLevel.Degraded
                    else -> SupportLevel.Unavailable
                })
            },
            controls,
            ExposureSettings(shown(0x500D) ?: "--", shown(0x5007) ?: "--", shown(0x500F) ?: "--", shown(0x5005) ?: "--"),
            controller.liveViewActive,
            // Power Zoom Position (0x1D073) is what a recall drives to; Lens ID (0xD0E0) names the lens.
            if (0x9464.toUShort() !in ops) null else
                PowerZoomState(shown(0xD0E0).orEmpty(), valueOf(0x1D073) != null, shown(0x5008), valueOf(0x1D073), valueOf(0xD0E0)),
            state.supportedSpecialShootingModes,
            specialShootingMode,
            controller.captureState.recording,
            false,
            0x90C2.toUShort() in ops,
            controller.ready,
            info?.model ?: controller.deviceName,
            info?.deviceVersion,
            info?.serialNumber,
            valueOf(0x5001)?.toInt(),
            state.remainingShots,
            sequenceCounter.get(),
            controller.cardStorages,
            "connection.connected",
            null,
        )
    }

    /** One EXIF field of a camera object. */
    data class ExifRow(val label: String, val value: String)

    /** The engine's closing flag, as the background probes read it. */
    data class EngineState(val closing: Boolean)

    companion object {
        /** How much of an object one read of a chunked download asks the camera for. */
        private const val DOWNLOAD_CHUNK_BYTES = 1 shl 20

        /** The broadcast UsbPermissionReceiver handles with the user's answer. */
        const val USB_PERMISSION_ACTION = "com.example.cameraapp.USB_PERMISSION"

        /** The operations each capability's job sends, as the controller's "is not advertised" checks name them. */
        private val CAPABILITY_OPERATIONS = mapOf(
            CapabilityId.LIVE_VIEW to listOf(0x9201), CapabilityId.CAPTURE to listOf(0x90C0, 0x9207, 0x100E),
            CapabilityId.MOVIE_RECORDING to listOf(0x920A), CapabilityId.PROPERTY_WRITE to listOf(0x1016),
            CapabilityId.TOUCH_FOCUS to listOf(0x9205), CapabilityId.LIVE_VIEW_TRACKING to listOf(0x9424),
            CapabilityId.POWER_ZOOM to listOf(0x9464), CapabilityId.MEDIA_DOWNLOAD to listOf(0x101B),
        )

        /** The EXIF fields the media metadata lists. */
        private val EXIF_TAGS = listOf(
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER, ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_EXPOSURE_BIAS_VALUE, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION,
            ExifInterface.TAG_ARTIST, ExifInterface.TAG_COPYRIGHT,
        )

        /** Local date and time as file names and the camera clock write them. */
        @JvmField
        val fileTimestampFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss")

        /** Nothing connected, every capability still unknown, ready to discover. */
        private fun initialState() =
            AndroidCameraEngineSnapshot(ConnectionState5.Disconnected, null, false, 0L, null, null, 1 or 2 or 131072 or 524288 or 1048576)

        /** The transfer key of an object's preview, apart from the object's own file. */
        @JvmStatic
        fun previewKey(handle: Long): String = "preview:$handle"

        /** The 32-bit PTP object handle the platform passes as a non-negative Long. */
        @JvmStatic
        fun toPtpHandle(handle: Long): Int {
            if (handle !in 0L..0xFFFF_FFFFL) {
                throw CameraException("media.invalid_handle", "Object handle is out of range")
            }
            return handle.toInt()
        }
    }

    /**
     * Reads length bytes at offset of camera object handle, totalSize bytes long, on the session's
     * queue (the chunk reader StreamSampler hands a chunked download).
     */
    suspend fun sample(handle: Int, offset: Long, length: Int, totalSize: Long): ByteArray =
        runCommand(ConnectionHolder().apply { connection = controller }.transferCoroutine(handle, offset, length, totalSize))
}
