/*
 * Routes callbacks into a shared CameraEngine, and kind chooses which callback this instance
 * serves. Kind 0 reacts to camera PropertyEvent codes by filling or flushing the engine's deferred
 * download list, offering ObjectChangeEvent commands and restarting background jobs. Kind 1
 * launches a handler for a Throwable, and kind 2 publishes a Connecting status chosen by
 * CameraType. Any other kind launches UsbEventJob kind 0, which logs and publishes a denied USB
 * permission. State such as deferredDownloads, mediaSyncJob and stateJob lives in the engine, and
 * the download list is only touched while holding engine.downloadLock.
 */
package unnamed;

import kotlinx.coroutines.Job;
import android.hardware.usb.UsbDevice;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class CameraStateReceiver implements SuspendFunction {

    /**
     * Fixed at construction; 0, 1 and 2 pick their own branches and every other value takes the
     * USB device branch.
     */
    public final int kind;

    public final CameraEngine engine;

    public CameraStateReceiver(CameraEngine cameraEngine, int i) {
        this.kind = i;
        this.engine = cameraEngine;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PropertyEvent propertyEvent = (PropertyEvent) obj;
                propertyEvent.getClass();
                short s = propertyEvent.code;
                // The checks that follow are independent, so one event can trigger several of
                // them; code 16397 can both clear PixelShift here and restart the state probe
                // further down.
                if (s == -16113 || (s == 16397 && this.engine.specialShootingMode == ScanMode.PixelShift)) {
                    this.engine.specialShootingMode = null;
                    CoroutineUtils.launch(this.engine.scope, new DelayedBlock(this.engine, null, 1), 3);
                }
                short s2 = propertyEvent.code;
                if (s2 == -16127) {
                    Coordinate coordinate = (Coordinate) CollectionUtils.firstOrNull(propertyEvent.params);
                    // Masks the first parameter to its low 32 bits, reading it as unsigned: a
                    // value of -1 becomes 4294967295 and is kept, while 0 stays 0.
                    Number number = coordinate == null ? null : Long.valueOf(coordinate.value & 4294967295L);
                    if (number != null) {
                        long longValue = number.longValue();
                        // After masking the value cannot be negative, so this test only drops a
                        // zero handle.
                        if (!(longValue <= 0)) {
                            synchronized (this.engine.downloadLock) {
                                this.engine.deferredDownloads.add(longValue);
                            }
                        }
                    }
                } else if (s2 == -16126) {
                    // Stops any media sync in progress before the deferred handles are handed
                    // over.
                    Job parentField = this.engine.mediaSyncJob;
                    if (parentField != null) {
                        parentField.cancel(null);
                    }
                    this.engine.mediaSyncJob = null;
                    List<Long> list2;
                    // Copies and clears the list in one locked step, so handles added by a
                    // concurrent event land in the next batch instead of being lost or enqueued
                    // twice.
                    synchronized (this.engine.downloadLock) {
                        list2 = CollectionUtils.snapshot(this.engine.deferredDownloads);
                        this.engine.deferredDownloads.clear();
                    }
                    // Runs outside the lock, so enqueueing never blocks threads that add new
                    // deferred handles.
                    this.engine.enqueueHandles(list2);
                }
                short s3 = propertyEvent.code;
                if (s3 == 16386 || s3 == 16387) {
                    this.engine.sequenceCounter.incrementAndGet();
                    Coordinate coordinate2 = (Coordinate) CollectionUtils.firstOrNull(propertyEvent.params);
                    Long addedHandle;
                    if (coordinate2 == null) {
                        addedHandle = null;
                    } else {
                        long j = coordinate2.value;
                        // Only code 16386 with a nonzero first parameter yields an added handle;
                        // 16387 only bumps the counter here and is handled as a change below.
                        addedHandle = propertyEvent.code == 16386 && j != 0 ? Long.valueOf(j & 4294967295L) : null;
                    }
                    if (addedHandle != null) {
                        long longValue2 = addedHandle.longValue();
                        this.engine.commandChannel.offer(new ObjectChangeEvent(Lists.listOf(Long.valueOf(longValue2)), null, 14));
                    }
                }
                Coordinate coordinate3 = (Coordinate) CollectionUtils.firstOrNull(propertyEvent.params);
                Long changedHandle;
                if (coordinate3 == null) {
                    changedHandle = null;
                } else {
                    long j2 = coordinate3.value;
                    changedHandle = propertyEvent.code == 16391 && j2 != 0 ? Long.valueOf(j2 & 4294967295L) : null;
                }
                // The second lookup runs only when the first found nothing, so a changed handle
                // comes from code 16391 or 16387 with a nonzero parameter.
                if (changedHandle == null) {
                    Coordinate coordinate4 = (Coordinate) CollectionUtils.firstOrNull(propertyEvent.params);
                    if (coordinate4 == null) {
                        changedHandle = null;
                    } else {
                        long j3 = coordinate4.value;
                        changedHandle = propertyEvent.code == 16387 && j3 != 0 ? Long.valueOf(j3 & 4294967295L) : null;
                    }
                }
                if (changedHandle != null) {
                    long longValue3 = changedHandle.longValue();
                    this.engine.commandChannel.offer(new ObjectChangeEvent(EmptyList.INSTANCE, Lists.listOf(Long.valueOf(longValue3)), 10));
                }
                if (propertyEvent.code == 16390) {
                    Coordinate coordinate5 = (Coordinate) CollectionUtils.firstOrNull(propertyEvent.params);
                    // Offers this command only when code 16390 arrives with exactly this
                    // first-parameter value; other 16390 events still reach the property refresh
                    // below.
                    if (coordinate5 != null && coordinate5.value == 53681) {
                        this.engine.commandChannel.offer(new ObjectChangeEvent(EmptyList.INSTANCE, null, 6));
                    }
                }
                if (propertyEvent.code == 16390) {
                    // The typed value is read twice: the first flag is true when it is null, and
                    // the value itself is passed along.
                    this.engine.queuePropertyRefresh(ParcelReader.getTypedValue(propertyEvent) == null, ParcelReader.getTypedValue(propertyEvent));
                }
                if (MessageFormat.contains(propertyEvent.code, ArrayUtils.toSet(new DataTypes((short) 16386), new DataTypes((short) 16387), new DataTypes((short) 16388), new DataTypes((short) 16389), new DataTypes((short) 16397), new DataTypes((short) 16396)))) {
                    Job parentField2 = this.engine.stateJob;
                    if (parentField2 != null) {
                        parentField2.cancel(null);
                    }
                    // Cancels the previous probe before launching a new one, so after a burst of
                    // these codes stateJob refers to the latest launch.
                    this.engine.stateJob = CoroutineUtils.launch(this.engine.scope, new ProbeRoutine(this.engine, 2), 3);
                }
                return UnitValue.INSTANCE;
            case 1:
                // Hands the Throwable to a coroutine on the engine scope instead of handling it on
                // the caller's thread.
                CoroutineUtils.launch(this.engine.scope, new SuspendLambdaDispatcher(this.engine, (Throwable) obj, null, 1), 3);
                return UnitValue.INSTANCE;
            case 2:
                CameraType cameraType = (CameraType) obj;
                cameraType.getClass();
                MutableStateFlow<AndroidCameraEngineSnapshot> stateFlowImpl = this.engine.stateHolder;
                AndroidCameraEngineSnapshot state = this.engine.getState();
                ConnectionState5 connectionState5 = ConnectionState5.Connecting;
                // Ordinal 0 and 1 choose the status message key; any other ordinal goes to
                // Log2.noWhenBranchMatched().
                int ordinal = cameraType.ordinal();
                String str;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        Log2.noWhenBranchMatched();
                        return null;
                    }
                    str = "network.awaiting_camera_confirmation";
                } else {
                    str = "network.opening_camera_control_session";
                }
                // Builds the new snapshot from the current state with Connecting and the chosen
                // message key, then publishes it through setValue.
                AndroidCameraEngineSnapshot copy$default = AndroidCameraEngineSnapshot.copy(state, connectionState5, str, 523774);
                stateFlowImpl.getClass();
                stateFlowImpl.setValue(copy$default);
                return UnitValue.INSTANCE;
            default:
                UsbDevice usbDevice = (UsbDevice) obj;
                usbDevice.getClass();
                // A UsbDevice arriving here starts UsbEventJob kind 0, which logs the device name
                // and publishes the usb.permission_denied failure.
                CoroutineUtils.launch(this.engine.scope, new UsbEventJob(this.engine, usbDevice, null, 0), 3);
                return UnitValue.INSTANCE;
        }
    }
}
