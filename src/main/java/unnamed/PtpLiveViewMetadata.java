/*
 * Immutable snapshot of live-view metadata. It holds frame geometry (total size, displayed area
 * and its centre, JPEG size), autofocus state and frames, level angles, audio levels, recording
 * timers, timecode and thermal status. Most fields are nullable boxed values; only the sizes are
 * plain ints. Its one calculation, toFocusRect, maps a normalised position inside the displayed
 * area into total-frame coordinates. equals, hashCode and toString cover every field in
 * constructor parameter order.
 */
package unnamed;

import java.util.List;

public final class PtpLiveViewMetadata {
    public final Integer afDrivingEnabledStatus;
    /**
     * AF frame height. toFocusRect treats null as zero and uses half of it for the vertical
     * margin.
     */
    public final Integer afFrameSizeHeight;
    /**
     * AF frame width. toFocusRect treats null as zero and uses half of it for the horizontal
     * margin.
     */
    public final Integer afFrameSizeWidth;
    public final List afFrames;
    public final AudioLevels audioLevels;
    public final Integer countdownTimeSeconds;
    public final Long elapsedVideoRecordingTimeMilliseconds;
    public final Integer externalSyncRecordingState;
    public final Integer focusDetectionResult;
    public final Integer focusDrivingStatus;
    /**
     * Height of the displayed area in total-frame units; toFocusRect raises values below 1 to 1.
     */
    public final int displayAreaHeight;
    public final int displayAreaWidth;
    /**
     * Centre of the displayed area in total-frame units. When it is null, toFocusRect uses half of
     * totalWidth, or half of totalHeight for the Y centre.
     */
    public final Integer displayCenterX;
    public final Integer displayCenterY;
    public final int jpegHeight;
    public final int jpegWidth;
    public final PtpLiveViewLevelAngles levelAngles;
    public final Long remainingVideoRecordingTimeMilliseconds;
    public final Integer rotation;
    public final Integer selectedSubjectIndex;
    public final Bounds4 smpteTimecode;
    public final Integer temperatureStatus;
    public final Integer thermalCountdownSeconds;
    /**
     * With totalWidth, this bounds the point that toFocusRect returns.
     */
    public final int totalHeight;
    public final int totalWidth;
    public final Integer timeCodeStatus;
    public final Integer trackingState;
    public final Integer version;
    public final Integer videoRecordingInformation;

    /**
     * Stores each argument unchanged. Several parameter names differ from their fields: xyzRec
     * fills externalSyncRecordingState, tc fills smpteTimecode, tempCountdown fills
     * thermalCountdownSeconds, tempStatus fills temperatureStatus and vrInfo fills
     * videoRecordingInformation.
     */
    public PtpLiveViewMetadata(Integer version, int totalWidth, int totalHeight, int displayAreaWidth, int displayAreaHeight, Integer displayCenterX, Integer displayCenterY, int jpegWidth, int jpegHeight, Integer afFrameSizeWidth, Integer afFrameSizeHeight, Integer focusDetection, Integer afDriving, Integer focusDriving, Integer tracking, Integer selectedSubject, List afFrames, Integer rotation, PtpLiveViewLevelAngles levelAngles, AudioLevels audioLevels, Integer countdown, Long vrRemaining, Long vrElapsed, Integer vrInfo, Integer xyzRec, Integer tcStatus, Bounds4 tc, Integer tempCountdown, Integer tempStatus) {

        this.version = version;
        this.totalWidth = totalWidth;
        this.totalHeight = totalHeight;
        this.displayAreaWidth = displayAreaWidth;
        this.displayAreaHeight = displayAreaHeight;
        this.displayCenterX = displayCenterX;
        this.displayCenterY = displayCenterY;
        this.jpegWidth = jpegWidth;
        this.jpegHeight = jpegHeight;
        this.afFrameSizeWidth = afFrameSizeWidth;
        this.afFrameSizeHeight = afFrameSizeHeight;
        this.focusDetectionResult = focusDetection;
        this.afDrivingEnabledStatus = afDriving;
        this.focusDrivingStatus = focusDriving;
        this.trackingState = tracking;
        this.selectedSubjectIndex = selectedSubject;
        this.afFrames = afFrames;
        this.rotation = rotation;
        this.levelAngles = levelAngles;
        this.audioLevels = audioLevels;
        this.countdownTimeSeconds = countdown;
        this.remainingVideoRecordingTimeMilliseconds = vrRemaining;
        this.elapsedVideoRecordingTimeMilliseconds = vrElapsed;
        this.videoRecordingInformation = vrInfo;
        this.externalSyncRecordingState = xyzRec;
        this.timeCodeStatus = tcStatus;
        this.smpteTimecode = tc;
        this.thermalCountdownSeconds = tempCountdown;
        this.temperatureStatus = tempStatus;
    }

    // Maps normalized display coordinates to a focus point kept inside the frame by half the AF frame size
    public final FocusPoint toFocusRect(double xInput, double yInput) {
        // A position outside [0, 1] is first pulled back to the nearest edge of the displayed
        // area, before scaling.
        double x = BitMath.clamp(xInput, 0.0d, 1.0d);
        double y = BitMath.clamp(yInput, 0.0d, 1.0d);
        int dw = this.displayAreaWidth;
        // A zero or negative display size is raised to 1 so that the scaling below still yields a
        // position.
        if (dw < 1) {
            dw = 1;
        }

        int dh = this.displayAreaHeight;
        if (dh < 1) {
            dh = 1;
        }
        int tw = this.totalWidth;
        // Without a reported centre, the displayed area is taken as centred in the total frame.
        int cx = this.displayCenterX != null ? this.displayCenterX : tw / 2;
        // cy holds the total height, not a centre; cy2 is the vertical centre.
        int cy = this.totalHeight;
        int cy2 = this.displayCenterY != null ? this.displayCenterY : cy / 2;
        // Top-left corner of the displayed area. Integer halving rounds down, so a width of 3001
        // gives 1500.
        int left = cx - dw / 2;
        int top = cy2 - dh / 2;
        // Example: total 6000x4000, display 3000x2000 and no centre give cx 3000, cy2 2000, left
        // 1500 and top 1000. Then x = y = 0.5 yields iX 3000 and iY 2000.
        int iX = left + Lists.roundToInt(x * dw);
        int iY = top + Lists.roundToInt(y * dh);
        int hw = this.afFrameSizeWidth != null ? this.afFrameSizeWidth : 0;
        int halfW = hw / 2;

        // Only a negative AF size can make the half negative; it is then treated as zero.
        if (halfW < 0) {
            halfW = 0;
        }
        int hh = this.afFrameSizeHeight != null ? this.afFrameSizeHeight : 0;
        int halfH = hh / 2;

        if (halfH < 0) {
            halfH = 0;
        }
        // With an AF frame the point must stay more than half the frame size from each edge. For
        // example, width 200 gives halfW 100, minX 101 and maxX totalWidth - 101. With no AF frame
        // the range is 0 to totalWidth - 1.
        int minX = halfW > 0 ? halfW + 1 : 0;
        int maxX = tw - halfW - 1;
        // If the AF frame fills the whole width or more, the range collapses to the single value
        // minX.
        if (maxX < minX) {
            maxX = minX;
        }
        int minY = halfH > 0 ? halfH + 1 : 0;
        // The vertical range uses the total height in cy, with the same margin rule as the
        // horizontal one.
        int maxY = cy - halfH - 1;
        if (maxY < minY) {
            maxY = minY;
        }
        // Example: total width 6000, display width 6000 and x 0 give iX 0, which a 200-wide AF
        // frame raises to 101.
        return new FocusPoint(BitMath.clampInt(iX, minX, maxX), BitMath.clampInt(iY, minY, maxY));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PtpLiveViewMetadata)) {
            return false;
        }
        PtpLiveViewMetadata that = (PtpLiveViewMetadata) other;
        // Boxed fields use the null-safe ObjectUtils.areEqual and ints use ==. afFrames calls its
        // own equals, so it must be non-null on this side.
        return ObjectUtils.areEqual(this.version, that.version) && this.totalWidth == that.totalWidth && this.totalHeight == that.totalHeight && this.displayAreaWidth == that.displayAreaWidth && this.displayAreaHeight == that.displayAreaHeight && ObjectUtils.areEqual(this.displayCenterX, that.displayCenterX) && ObjectUtils.areEqual(this.displayCenterY, that.displayCenterY) && this.jpegWidth == that.jpegWidth && this.jpegHeight == that.jpegHeight && ObjectUtils.areEqual(this.afFrameSizeWidth, that.afFrameSizeWidth) && ObjectUtils.areEqual(this.afFrameSizeHeight, that.afFrameSizeHeight) && ObjectUtils.areEqual(this.focusDetectionResult, that.focusDetectionResult) && ObjectUtils.areEqual(this.afDrivingEnabledStatus, that.afDrivingEnabledStatus) && ObjectUtils.areEqual(this.focusDrivingStatus, that.focusDrivingStatus) && ObjectUtils.areEqual(this.trackingState, that.trackingState) && ObjectUtils.areEqual(this.selectedSubjectIndex, that.selectedSubjectIndex) && this.afFrames.equals(that.afFrames) && ObjectUtils.areEqual(this.rotation, that.rotation) && ObjectUtils.areEqual(this.levelAngles, that.levelAngles) && ObjectUtils.areEqual(this.audioLevels, that.audioLevels) && ObjectUtils.areEqual(this.countdownTimeSeconds, that.countdownTimeSeconds) && ObjectUtils.areEqual(this.remainingVideoRecordingTimeMilliseconds, that.remainingVideoRecordingTimeMilliseconds) && ObjectUtils.areEqual(this.elapsedVideoRecordingTimeMilliseconds, that.elapsedVideoRecordingTimeMilliseconds) && ObjectUtils.areEqual(this.videoRecordingInformation, that.videoRecordingInformation) && ObjectUtils.areEqual(this.externalSyncRecordingState, that.externalSyncRecordingState) && ObjectUtils.areEqual(this.timeCodeStatus, that.timeCodeStatus) && ObjectUtils.areEqual(this.smpteTimecode, that.smpteTimecode) && ObjectUtils.areEqual(this.thermalCountdownSeconds, that.thermalCountdownSeconds) && ObjectUtils.areEqual(this.temperatureStatus, that.temperatureStatus);
    }

    @Override
    public final int hashCode() {
        // Every field is folded in the same order with multiplier 31 (0x1F), and a null field adds
        // 0. A field added to equals must also be folded here, or equal objects could hash
        // differently.
        int result = this.version == null ? 0 : this.version.hashCode();
        result = MessageFormat.accumulateHash(this.totalWidth, result * 0x1F, 0x1F);
        result = MessageFormat.accumulateHash(this.totalHeight, result, 0x1F);
        result = MessageFormat.accumulateHash(this.displayAreaWidth, result, 0x1F);
        result = MessageFormat.accumulateHash(this.displayAreaHeight, result, 0x1F);
        result = (result + (this.displayCenterX == null ? 0 : this.displayCenterX.hashCode())) * 0x1F;
        result = (result + (this.displayCenterY == null ? 0 : this.displayCenterY.hashCode())) * 0x1F;
        result = MessageFormat.accumulateHash(this.jpegWidth, result, 0x1F);
        result = MessageFormat.accumulateHash(this.jpegHeight, result, 0x1F);
        result = (result + (this.afFrameSizeWidth == null ? 0 : this.afFrameSizeWidth.hashCode())) * 0x1F;
        result = (result + (this.afFrameSizeHeight == null ? 0 : this.afFrameSizeHeight.hashCode())) * 0x1F;
        result = (result + (this.focusDetectionResult == null ? 0 : this.focusDetectionResult.hashCode())) * 0x1F;
        result = (result + (this.afDrivingEnabledStatus == null ? 0 : this.afDrivingEnabledStatus.hashCode())) * 0x1F;
        result = (result + (this.focusDrivingStatus == null ? 0 : this.focusDrivingStatus.hashCode())) * 0x1F;
        result = (result + (this.trackingState == null ? 0 : this.trackingState.hashCode())) * 0x1F;
        result = (result + (this.selectedSubjectIndex == null ? 0 : this.selectedSubjectIndex.hashCode())) * 0x1F;
        result = (MessageFormat.accumulateObjectHash(this.afFrames, result, 0x1F) + (this.rotation == null ? 0 : this.rotation.hashCode())) * 0x1F;
        result = (result + (this.levelAngles == null ? 0 : this.levelAngles.hashCode())) * 0x1F;
        result = (result + (this.audioLevels == null ? 0 : this.audioLevels.hashCode())) * 0x1F;
        result = (result + (this.countdownTimeSeconds == null ? 0 : this.countdownTimeSeconds.hashCode())) * 0x1F;
        result = (result + (this.remainingVideoRecordingTimeMilliseconds == null ? 0 : this.remainingVideoRecordingTimeMilliseconds.hashCode())) * 0x1F;
        result = (result + (this.elapsedVideoRecordingTimeMilliseconds == null ? 0 : this.elapsedVideoRecordingTimeMilliseconds.hashCode())) * 0x1F;
        result = (result + (this.videoRecordingInformation == null ? 0 : this.videoRecordingInformation.hashCode())) * 0x1F;
        result = (result + (this.externalSyncRecordingState == null ? 0 : this.externalSyncRecordingState.hashCode())) * 0x1F;
        result = (result + (this.timeCodeStatus == null ? 0 : this.timeCodeStatus.hashCode())) * 0x1F;
        result = (result + (this.smpteTimecode == null ? 0 : this.smpteTimecode.hashCode())) * 0x1F;
        result = (result + (this.thermalCountdownSeconds == null ? 0 : this.thermalCountdownSeconds.hashCode())) * 0x1F;
        int temperatureHash = this.temperatureStatus == null ? 0 : this.temperatureStatus.hashCode();
        // The last field is added without a final multiplication by 31.
        return temperatureHash + result;
    }

    @Override
    public final String toString() {
        // Lists every field in constructor order; the nested objects print through their own
        // toString.
        return "PtpLiveViewMetadata(version=" + this.version + ", totalWidth=" + this.totalWidth + ", totalHeight=" + this.totalHeight + ", displayAreaWidth=" + this.displayAreaWidth + ", displayAreaHeight=" + this.displayAreaHeight + ", displayCenterX=" + this.displayCenterX + ", displayCenterY=" + this.displayCenterY + ", jpegWidth=" + this.jpegWidth + ", jpegHeight=" + this.jpegHeight + ", afFrameSizeWidth=" + this.afFrameSizeWidth + ", afFrameSizeHeight=" + this.afFrameSizeHeight + ", focusDetectionResult=" + this.focusDetectionResult + ", afDrivingEnabledStatus=" + this.afDrivingEnabledStatus + ", focusDrivingStatus=" + this.focusDrivingStatus + ", trackingState=" + this.trackingState + ", selectedSubjectIndex=" + this.selectedSubjectIndex + ", afFrames=" + this.afFrames + ", rotation=" + this.rotation + ", levelAngles=" + this.levelAngles + ", audioLevels=" + this.audioLevels + ", countdownTimeSeconds=" + this.countdownTimeSeconds + ", remainingVideoRecordingTimeMilliseconds=" + this.remainingVideoRecordingTimeMilliseconds + ", elapsedVideoRecordingTimeMilliseconds=" + this.elapsedVideoRecordingTimeMilliseconds + ", videoRecordingInformation=" + this.videoRecordingInformation + ", externalSyncRecordingState=" + this.externalSyncRecordingState + ", timeCodeStatus=" + this.timeCodeStatus + ", smpteTimecode=" + this.smpteTimecode + ", thermalCountdownSeconds=" + this.thermalCountdownSeconds + ", temperatureStatus=" + this.temperatureStatus + ")";
    }
}
