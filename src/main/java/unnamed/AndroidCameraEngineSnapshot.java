/*
 * Captures the camera engine's whole observable state at one moment in final fields: connection
 * phase, support for each capability, device controls, exposure, live view, zoom, special shooting
 * modes, recording and busy flags, identity strings, battery, shots left, media revision, storage,
 * and status or error codes. The full constructor stores what it is given. The bitmask constructor
 * builds a starting state, and copy derives a busy state from an existing snapshot. equals,
 * hashCode and toString each cover all 21 fields, so snapshots compare and print by value and one
 * changed field is enough to tell two states apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class AndroidCameraEngineSnapshot {

    /**
     * Null while unknown; the bitmask constructor always leaves it null, as it does
     * remainingShots.
     */
    public final Integer batteryPercent;
    /**
     * Compared by identity in equals and dereferenced in hashCode, so it must be non-null for
     * hashing; the bitmask constructor falls back to Disconnected when bit 1 is set.
     */
    public final ConnectionState5 connectionPhase;

    /**
     * Must be non-null for hashCode; the bitmask constructor can fill it with one Unknown entry
     * per CapabilityId.
     */
    public final List<CapabilityStatus> capabilities;

    public final List<DevicePropDesc> controls;

    /**
     * The bitmask constructor sets all four parts to the text --.
     */
    public final ExposureSettings exposure;
    public final boolean liveViewActive;
    public final PowerZoomState powerZoom;

    public final List<ScanMode> supportedSpecialShootingModes;

    /**
     * Null when no special mode is active; equals compares it by identity.
     */
    public final ScanMode activeSpecialShootingMode;
    public final boolean isRecording;
    public final boolean isBusy;
    public final boolean appControlOverrideAvailable;
    public final boolean appControlOverrideEnabled;

    /**
     * Null until a full-constructor call supplies them; the bitmask constructor always passes
     * null, and copy keeps the source's values.
     */
    public final String cameraName;

    public final String firmwareVersion;

    public final String serialNumber;

    public final Integer remainingShots;
    /**
     * Compared with == and folded by Long.hashCode; the bitmask constructor resets it to 0 when
     * bit 131072 is set.
     */
    public final long mediaRevision;

    /**
     * Empty in the bitmask-built state; must be non-null for hashCode.
     */
    public final List<PtpStorageInfo> storage;

    /**
     * Dereferenced in hashCode, so it must be non-null; copy always replaces it with its argument.
     */
    public final String statusCode;

    /**
     * Nullable; copy always sets it to null, and the bitmask constructor does so when bit 1048576
     * is set.
     */
    public final String errorCode;

    /**
     * Stores each reference as passed, with no checks. The parameter order differs from the field
     * order: batteryPercent comes after serialNumber and before remainingShots, so positional
     * calls must follow this list.
     */
    public AndroidCameraEngineSnapshot(ConnectionState5 connectionPhase,
                                       List<CapabilityStatus> capabilities, List<DevicePropDesc> controls,
                                       ExposureSettings exposure, boolean liveViewActive, PowerZoomState powerZoom,
                                       List<ScanMode> supportedSpecialShootingModes, ScanMode activeSpecialShootingMode,
                                       boolean isRecording, boolean isBusy, boolean appControlOverrideAvailable,
                                       boolean appControlOverrideEnabled, String cameraName, String firmwareVersion, String serialNumber,
                                       Integer batteryPercent, Integer remainingShots, long mediaRevision,
                                       List<PtpStorageInfo> storage, String statusCode, String errorCode) {
        this.connectionPhase = connectionPhase;
        this.capabilities = capabilities;
        this.controls = controls;
        this.exposure = exposure;
        this.liveViewActive = liveViewActive;
        this.powerZoom = powerZoom;
        this.supportedSpecialShootingModes = supportedSpecialShootingModes;
        this.activeSpecialShootingMode = activeSpecialShootingMode;
        this.isRecording = isRecording;
        this.isBusy = isBusy;
        this.appControlOverrideAvailable = appControlOverrideAvailable;
        this.appControlOverrideEnabled = appControlOverrideEnabled;
        this.cameraName = cameraName;
        this.firmwareVersion = firmwareVersion;
        this.serialNumber = serialNumber;
        this.batteryPercent = batteryPercent;
        this.remainingShots = remainingShots;
        this.mediaRevision = mediaRevision;
        this.storage = storage;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    /**
     * Builds a starting state. Each set bit in defaults swaps one argument for a fixed value: 1
     * sets connectionPhase to Disconnected, 2 sets capabilities to all-Unknown, 512 sets isBusy to
     * false, 131072 sets mediaRevision to 0, 524288 sets statusCode to engine.ready_to_discover,
     * and 1048576 sets errorCode to null. Every other field is always empty, false, null or --.
     * Example: defaults 1048579 is 1+2+1048576, so the result is Disconnected with unknown
     * capabilities and no error, while isBusy, mediaRevision and statusCode come from the
     * arguments.
     */
    public AndroidCameraEngineSnapshot(
            ConnectionState5 connectionPhase, ArrayList capabilities, boolean isBusy, long mediaRevision,
            String statusCode, String errorCode, int defaults) {
        this(
                (defaults & 1) != 0 ? ConnectionState5.Disconnected : connectionPhase,
                (defaults & 2) != 0 ? defaultCapabilities() : capabilities,
                EmptyList.INSTANCE,
                new ExposureSettings("--", "--", "--", "--"),
                false,
                null,
                EmptyList.INSTANCE,
                null,
                false,
                (defaults & 512) != 0 ? false : isBusy,
                false, false,
                null, null, null, null, null,
                (defaults & 131072) != 0 ? 0L : mediaRevision,
                EmptyList.INSTANCE,
                (defaults & 524288) != 0 ? "engine.ready_to_discover" : statusCode,
                (defaults & 1048576) != 0 ? null : errorCode);
    }

    // Every known capability, with its support not yet determined
    private static List defaultCapabilities() {
        // The list is presized to the entry count and filled in entry order, giving exactly one
        // status per CapabilityId.
        EnumList enumEntries = CapabilityId.ENTRIES;
        ArrayList arrayList = new ArrayList(enumEntries.size());
        ReadOnlyIterator it = new ReadOnlyIterator(0, enumEntries);
        while (it.hasNext()) {
            CapabilityId capabilityId = (CapabilityId) it.next();
            arrayList.add(new CapabilityStatus(capabilityId, SupportLevel.Unknown, null, 12));
        }
        return arrayList;
    }

    // Marks the copy as busy and clears its error code
    public static AndroidCameraEngineSnapshot copy(
            AndroidCameraEngineSnapshot snapshot,
            ConnectionState5 connectionPhase,
            String statusCode,
            int bits
    ) {
        // With bit 1 set, the source snapshot's phase is kept and the argument is ignored; with
        // bit 1 clear, the argument replaces it, even when null.
        if ((bits & 1) != 0) connectionPhase = snapshot.connectionPhase;

        // Lists and other references are shared with the source, not duplicated; statusCode always
        // comes from the argument whatever bits holds.
        return new AndroidCameraEngineSnapshot(
                connectionPhase,
                snapshot.capabilities,
                snapshot.controls,
                snapshot.exposure,
                snapshot.liveViewActive,
                snapshot.powerZoom,
                snapshot.supportedSpecialShootingModes,
                snapshot.activeSpecialShootingMode,
                snapshot.isRecording,
                true,
                snapshot.appControlOverrideAvailable,
                snapshot.appControlOverrideEnabled,
                snapshot.cameraName,
                snapshot.firmwareVersion,
                snapshot.serialNumber,
                snapshot.batteryPercent,
                snapshot.remainingShots,
                snapshot.mediaRevision,
                snapshot.storage,
                statusCode,
                null
        );
    }

    /**
     * Fields compared with == are primitives or compared by identity; the rest go through
     * Intrinsics.areEqual, which treats two nulls as equal and otherwise calls equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AndroidCameraEngineSnapshot)) return false;
        AndroidCameraEngineSnapshot unnamed = (AndroidCameraEngineSnapshot) obj;
        return this.connectionPhase == unnamed.connectionPhase
                && Intrinsics.areEqual(capabilities, unnamed.capabilities)
                && Intrinsics.areEqual(controls, unnamed.controls)
                && Intrinsics.areEqual(exposure, unnamed.exposure)
                && liveViewActive == unnamed.liveViewActive
                && Intrinsics.areEqual(powerZoom, unnamed.powerZoom)
                && Intrinsics.areEqual(supportedSpecialShootingModes, unnamed.supportedSpecialShootingModes)
                && activeSpecialShootingMode == unnamed.activeSpecialShootingMode
                && isRecording == unnamed.isRecording
                && isBusy == unnamed.isBusy
                && appControlOverrideAvailable == unnamed.appControlOverrideAvailable
                && appControlOverrideEnabled == unnamed.appControlOverrideEnabled
                && Intrinsics.areEqual(cameraName, unnamed.cameraName)
                && Intrinsics.areEqual(firmwareVersion, unnamed.firmwareVersion)
                && Intrinsics.areEqual(serialNumber, unnamed.serialNumber)
                && Intrinsics.areEqual(batteryPercent, unnamed.batteryPercent)
                && Intrinsics.areEqual(remainingShots, unnamed.remainingShots)
                && mediaRevision == unnamed.mediaRevision
                && Intrinsics.areEqual(storage, unnamed.storage)
                && Intrinsics.areEqual(statusCode, unnamed.statusCode)
                && Intrinsics.areEqual(errorCode, unnamed.errorCode);
    }

    @Override
    public final int hashCode() {
        // Multiplies by 31 before adding each next field, in the same order as equals; a nullable
        // field adds 0 when null. Example: if connectionPhase hashes to 7 and capabilities to 3,
        // result is 7*31+3=220 after the second step.
        int result = connectionPhase.hashCode();
        result = 31 * result + capabilities.hashCode();
        result = 31 * result + controls.hashCode();
        result = 31 * result + exposure.hashCode();
        result = 31 * result + Boolean.hashCode(liveViewActive);
        result = 31 * result + (powerZoom == null ? 0 : powerZoom.hashCode());
        result = 31 * result + supportedSpecialShootingModes.hashCode();
        result = 31 * result + (activeSpecialShootingMode == null ? 0 : activeSpecialShootingMode.hashCode());
        result = 31 * result + Boolean.hashCode(isRecording);
        result = 31 * result + Boolean.hashCode(isBusy);
        result = 31 * result + Boolean.hashCode(appControlOverrideAvailable);
        result = 31 * result + Boolean.hashCode(appControlOverrideEnabled);
        result = 31 * result + (cameraName == null ? 0 : cameraName.hashCode());
        result = 31 * result + (firmwareVersion == null ? 0 : firmwareVersion.hashCode());
        result = 31 * result + (serialNumber == null ? 0 : serialNumber.hashCode());
        result = 31 * result + (batteryPercent == null ? 0 : batteryPercent.hashCode());
        result = 31 * result + (remainingShots == null ? 0 : remainingShots.hashCode());
        result = 31 * result + Long.hashCode(mediaRevision);
        result = 31 * result + storage.hashCode();
        result = 31 * result + statusCode.hashCode();
        result = 31 * result + (errorCode == null ? 0 : errorCode.hashCode());
        return result;
    }

    /**
     * Prints every field as name=value in the order of equals; a null field prints as null.
     */
    @Override
    public final String toString() {
        return "AndroidCameraEngineSnapshot(connectionPhase="
                + connectionPhase
                + ", capabilities="
                + capabilities
                + ", controls="
                + controls
                + ", exposure="
                + exposure
                + ", liveViewActive="
                + liveViewActive
                + ", powerZoom="
                + powerZoom
                + ", supportedSpecialShootingModes="
                + supportedSpecialShootingModes
                + ", activeSpecialShootingMode="
                + activeSpecialShootingMode
                + ", isRecording="
                + isRecording
                + ", isBusy="
                + isBusy
                + ", appControlOverrideAvailable="
                + appControlOverrideAvailable
                + ", appControlOverrideEnabled="
                + appControlOverrideEnabled
                + ", cameraName="
                + cameraName
                + ", firmwareVersion="
                + firmwareVersion
                + ", serialNumber="
                + serialNumber
                + ", batteryPercent="
                + batteryPercent
                + ", remainingShots="
                + remainingShots
                + ", mediaRevision="
                + mediaRevision
                + ", storage="
                + storage
                + ", statusCode="
                + statusCode
                + ", errorCode="
                + errorCode
                + ")";
    }
}
