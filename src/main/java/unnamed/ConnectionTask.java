/*
 * One coroutine class carries six separate bodies, chosen by $r8$classId. They apply discovered
 * endpoints for one connection type and may start an automatic reconnect, record a discovery
 * problem in the connection state, save a Live View image to a file, read the PTP/IP event socket,
 * poll a USB bulk endpoint for PTP events, and store a string preference. create builds a fresh
 * instance with the same id and captured values, invoke runs it through invokeSuspend, and
 * invokeSuspend switches on the id. Bodies 0 to 2 receive all three values at construction, while
 * bodies 3 to 5 get their coroutine scope or Preferences receiver as L$0 in create.
 */
package unnamed;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ConnectionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // Selects which of the merged coroutine bodies this instance runs.
    public final /* synthetic */ int $r8$classId;
    /**
     * Not final because create sets it to the receiver after construction for ids 3, 4 and 5; for
     * ids 0 to 2 it holds the first captured value.
     */
    public Object L$0;
    public final Object L$1;
    public final Object L$2;

    public /* synthetic */ ConnectionTask(Object first, Object second, Object third, Continuation continuation, int classId) {
        super(2, continuation);
        this.$r8$classId = classId;
        this.L$0 = first;
        this.L$1 = second;
        this.L$2 = third;
    }

    /**
     * Leaves L$0 null; create, the only caller of this form, fills L$0 with the receiver right
     * afterwards.
     */
    public /* synthetic */ ConnectionTask(Object second, Object third, Continuation continuation, int classId) {
        super(2, continuation);
        this.$r8$classId = classId;
        this.L$1 = second;
        this.L$2 = third;
    }

    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        int classId = this.$r8$classId;
        Object third = this.L$2;
        Object second = this.L$1;
        switch (classId) {
            case 0:
                return new ConnectionTask((CameraConnectionManager) this.L$0, (ConnectionType) second, (List) third, continuation, 0);
            case 1:
                return new ConnectionTask((CameraConnectionManager) this.L$0, (String) second, (String) third, continuation, 1);
            case 2:
                return new ConnectionTask((byte[]) this.L$0, (ConsoleHelper) second, (String) third, continuation, 2);
            case 3: {
                // The receiver is stored so the socket loop can test whether its scope is still
                // active.
                ConnectionTask task = new ConnectionTask((Socket) second, (PtpIpSession) third, continuation, 3);
                task.L$0 = receiver;
                return task;
            }
            case 4: {
                ConnectionTask task = new ConnectionTask((UsbSerialConnection) second, (UsbEndpoint) third, continuation, 4);
                task.L$0 = receiver;
                return task;
            }
            default: {
                // Here the receiver is the Preferences object that the captured key and value are
                // written into.
                ConnectionTask task = new ConnectionTask((NamedKey) second, (String) third, continuation, 5);
                task.L$0 = receiver;
                return task;
            }
        }
    }

    @Override
    public final Object invoke(Object receiver, Object continuation) {
        // The result of invokeSuspend is dropped and Unit returned, except for id 2, whose saved
        // media info is passed back.
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0:
                ((ConnectionTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
            case 1:
                ((ConnectionTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
            case 2:
                return ((ConnectionTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(unit);
            case 3:
                ((ConnectionTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
            case 4:
                ((ConnectionTask) create((CoroutineScope) receiver, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
            default:
                ((ConnectionTask) create((Preferences) receiver, (Continuation) continuation)).invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int classId = this.$r8$classId;
            MediaSourceInfo mediaSourceInfo = null;
            switch (classId) {
                case 0: {
                    CoroutineUtils.throwOnFailure(obj);
                    CameraConnectionManager manager = (CameraConnectionManager) this.L$0;
                    ConnectionType connectionType = (ConnectionType) this.L$1;
                    List endpoints = (List) this.L$2;
                    long[] retryDelays = CameraConnectionManager.Companion.getRETRY_DELAYS_MS();
                    // Endpoint results that arrive after scanning has stopped are ignored
                    // entirely, so they neither change the lists nor trigger a reconnect.
                    if (manager.getCurrentState().isScanning) {
                        synchronized (manager.getStateLock()) {
                            // An empty result removes the type's entry instead of storing an empty
                            // list. The map is changed under the state lock before the results are
                            // published.
                            if (endpoints.isEmpty()) {
                                manager.getListsByMethod().remove(connectionType);
                            } else {
                                manager.getListsByMethod().put(connectionType, endpoints);
                            }
                        }
                        manager.publishDiscoveryResults();
                        ConnectionStore recentStore = manager.getRecentStore();
                        // Finds the first saved connection whose connectionId equals the stored
                        // quick connection id. A null stored id matches only a saved entry with a
                        // null id, because areEqual treats two nulls as equal.
                        String quickConnectionId = recentStore.prefs.getString("quick_connection_id", null);
                        ListIterator iterator = recentStore.loadSavedConnections().listIterator(0);
                        Object match;
                        while (true) {
                            ListIterator savedIterator = iterator;
                            if (!savedIterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = savedIterator.next();
                            if (Intrinsics.areEqual(((SavedConnection) match).connectionId, quickConnectionId)) {
                                break;
                            }
                        }
                        SavedConnection savedConnection = (SavedConnection) match;
                        // rediscovered needs a saved match whose method is the same type as the
                        // preferred method and that findReachableEndpoint can reach now.
                        boolean rediscovered = (savedConnection == null || !NetworkUtils.sameType(savedConnection.method, manager.getCurrentState().preferredMethod) || manager.findReachableEndpoint(savedConnection) == null) ? false : true;
                        Job retryJob = manager.getAutoConnectJob();
                        boolean retrying = retryJob != null && retryJob.isActive();
                        boolean authorizationRequired = manager.getAuthorizationRequired();
                        ConnectionPhase phase = manager.getCurrentState().phase;
                        phase.getClass();
                        // A reconnect is scheduled only when all five conditions hold: non-USB
                        // discovery, no active auto-connect job, no pending authorization, the
                        // phase still Scanning, and the camera rediscovered.
                        if (connectionType != ConnectionType.Usb && !retrying && !authorizationRequired && phase == ConnectionPhase.Scanning && rediscovered) {
                            manager.scheduleAutomaticConnect(null, "Saved camera rediscovered");
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 1: {
                    CoroutineUtils.throwOnFailure(obj);
                    CameraConnectionManager manager = (CameraConnectionManager) this.L$0;
                    String source = (String) this.L$1;
                    String message = (String) this.L$2;
                    long[] retryDelays = CameraConnectionManager.Companion.getRETRY_DELAYS_MS();
                    // The message is logged even when scanning has stopped; only the state update
                    // depends on isScanning.
                    manager.getLogger().invoke(source + ": " + message);
                    if (manager.getCurrentState().isScanning) {
                        MutableStateFlow stateStore = manager.getStateStore();
                        // Mask 32755 sets bits 1, 2 and 16 through 16384 but clears 4, 8, 32768,
                        // 65536 and 131072. So phase, isScanning, statusCode, errorCode and
                        // recoveryActionCode come from these arguments, and every other field
                        // stays as in the current state; the source string becomes errorCode.
                        ConnectionSnapshot snapshot = ConnectionSnapshot.copy(manager.getCurrentState(), null, null, ConnectionPhase.Scanning, true, null, null, null, null, null, null, null, null, null, null, "connection.discovery_degraded", source, "connection.retry_discovery", 32755);
                        stateStore.getClass();
                        stateStore.setValue(snapshot);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ConsoleHelper consoleHelper = (ConsoleHelper) this.L$1;
                    CoroutineUtils.throwOnFailure(obj);
                    byte[] imageBytes = (byte[]) this.L$0;
                    // An empty byte array is logged, and the body returns null without touching
                    // the directory.
                    if (imageBytes.length == 0) {
                        Logger2.log("Generated image is empty");
                    } else {
                        consoleHelper.ensureMediaDirectory();
                        File directory = (File) consoleHelper.primary;
                        String fileName = (String) this.L$2;
                        // A null or whitespace-only name falls back to LiveView.jpg before
                        // sanitizing.
                        if (fileName == null || StringsKt.isBlank(fileName)) {
                            fileName = "LiveView.jpg";
                        }
                        String sanitizeFileName = MiscUtils.INSTANCE.sanitizeFileName(fileName);
                        long currentTimeMillis = System.currentTimeMillis();
                        ow0.d(16);
                        // The current time in lower-case hexadecimal, so 255 ms would give ff;
                        // frames saved in different milliseconds get different names.
                        String timestamp = Long.toString(currentTimeMillis, 16);
                        timestamp.getClass();
                        File targetFile = new File(directory, pd0.k("liveview_".concat(timestamp), "__", sanitizeFileName));
                        // Bytes are written first to a .part file whose name is built from the
                        // target's name, so the target name appears only after a full write and
                        // the rename.
                        File partFile = new File(directory, pd0.k(".", targetFile.getName(), ".part"));
                        FileOutputStream fileOutputStream = new FileOutputStream(partFile);
                        try {
                            fileOutputStream.write(imageBytes);
                        } catch (Throwable error) {
                            // On a write error the stream is closed with that error and the error
                            // is rethrown, so the body fails and no rename is attempted.
                            try {
                                throw error;
                            } finally {
                                CloseableKt.closeFinally(fileOutputStream, error);
                            }
                        }
                        fileOutputStream.close();
                        // If the rename fails, the partial file is deleted and null is returned,
                        // so callers get media info only for a file that exists under its final
                        // name.
                        if (partFile.renameTo(targetFile)) {
                            mediaSourceInfo = consoleHelper.buildMediaInfo(targetFile);
                        } else {
                            partFile.delete();
                            Logger2.log("Unable to save Live View frame");
                        }
                    }
                    return mediaSourceInfo;
                }
                case 3: {
                    Socket socket = (Socket) this.L$1;
                    PtpIpSession session = (PtpIpSession) this.L$2;
                    CoroutineScope scope = (CoroutineScope) this.L$0;
                    CoroutineUtils.throwOnFailure(obj);
                    try {
                        InputStream inputStream = socket.getInputStream();
                        OutputStream outputStream = socket.getOutputStream();
                        // The scope and the closed flag are checked once per packet read.
                        while (CoroutineScopeKt.isActive(scope) && !session.closed.get()) {
                            inputStream.getClass();
                            // readPacket reads from the socket stream; an error here or while
                            // writing ends the loop through the catch below.
                            PtpIpPacket readPacket = PtpIpSession.readPacket(inputStream);
                            int ordinal = readPacket.type.ordinal();
                            // Packets with type ordinal 7 go to handleEvent, ordinal 12 is
                            // answered at once with an empty ProbeResponse, and any other type is
                            // only logged.
                            if (ordinal != 7) {
                                if (ordinal != 12) {
                                    session.logger.invoke("PTP/IP event stream ignored " + readPacket.type);
                                } else {
                                    outputStream.getClass();
                                    PtpIpSession.writePacket(outputStream, PtpPacketType.ProbeResponse, new byte[0]);
                                }
                            } else {
                                session.handleEvent("event", readPacket.payload);
                            }
                        }
                    } catch (Throwable e) {
                        // Errors that arrive after the session was closed produce no log and no
                        // callback.
                        if (!session.closed.get()) {
                            session.logger.invoke("PTP/IP event stream disconnected: " + e.getMessage());
                            // compareAndSet lets only the caller that flips closed from false to
                            // true run errorHandler, so a disconnect is reported at most once even
                            // if another path closes the session at the same time.
                            if (!session.closed.get() && session.closed.compareAndSet(false, true)) {
                                session.errorHandler.invoke("PTP/IP event stream disconnected: " + e.getMessage());
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    CoroutineUtils.throwOnFailure(obj);
                    CoroutineScope scope = (CoroutineScope) this.L$0;
                    UsbSerialConnection serialConnection = (UsbSerialConnection) this.L$1;
                    FunctionDispatcher functionDispatcher = serialConnection.getListener();
                    ByteQueue packetBuffer = serialConnection.getWriteBuffer();
                    // One 1024-byte buffer is reused for every read; its contents are appended to
                    // packetBuffer before the next transfer reuses it.
                    byte[] readBuffer = new byte[1024];
                    while (CoroutineScopeKt.isActive(scope)) {
                        // The connection is fetched on each pass; a null connection ends the loop
                        // just as an inactive scope does.
                        UsbDeviceConnection usbDeviceConnection = serialConnection.getConnection();
                        if (usbDeviceConnection == null) {
                            break;
                        }
                        // Waits up to 1000 ms. A result of zero or less (a timeout or a failure)
                        // appends nothing, and the loop polls again.
                        int bulkTransfer = usbDeviceConnection.bulkTransfer((UsbEndpoint) this.L$2, readBuffer, 1024, 1000);
                        if (bulkTransfer > 0) {
                            try {
                                packetBuffer.append(readBuffer, bulkTransfer);
                                // Drains packets until nextPacket returns null.
                                while (true) {
                                    byte[] nextPacket = packetBuffer.nextPacket();
                                    if (nextPacket == null) {
                                        break;
                                    }
                                    Object decoded;
                                    try {
                                        // A decode failure is caught and wrapped instead of
                                        // thrown, so one bad packet is logged and the loop moves
                                        // on to the next.
                                        decoded = ByteQueueKt.toByteReadResult(nextPacket);
                                    } catch (Throwable e) {
                                        decoded = new bj0(e);
                                    }
                                    if (!(decoded instanceof bj0)) {
                                        ByteReadResult ptpEvent = (ByteReadResult) decoded;
                                        functionDispatcher.invoke("PTP event " + CommandFormatter.formatCode(ptpEvent.code) + " tid=" + CommandFormatter.formatTransactionId(ptpEvent.transactionId) + " params=" + ptpEvent.getParams());
                                        // Every decoded packet is logged, but only Event kinds
                                        // reach the config callback, as a DeviceEvent.
                                        if (ptpEvent.kind == PacketKind.Event) {
                                            serialConnection.getConfig().invoke(new DeviceEvent(ptpEvent.code, ptpEvent.getParams()));
                                        }
                                    }
                                    Throwable decodeError = decoded instanceof bj0 ? ((bj0) decoded).a : null;
                                    if (decodeError != null) {
                                        functionDispatcher.invoke("PTP event decode failed: " + decodeError.getMessage());
                                    }
                                }
                            } catch (CancellationException e) {
                                throw e;
                            } catch (Throwable e) {
                                pd0.s("PTP event stream reset: ", e.getMessage(), functionDispatcher);
                                packetBuffer.value = new byte[0];
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    Preferences receiver = (Preferences) this.L$0;
                    CoroutineUtils.throwOnFailure(obj);
                    // Writes the captured string under the captured key into the receiving
                    // Preferences.
                    receiver.put((NamedKey) this.L$1, (String) this.L$2);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Every exception from the bodies, checked or not, leaves unchanged and unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
