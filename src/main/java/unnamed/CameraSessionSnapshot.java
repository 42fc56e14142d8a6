/*
 * Holds one immutable picture of a camera session: the connected device and its info, the property
 * and storage lists, the recording, live-view and remote-control flags, recent events, and the
 * session's transport. The constructor keeps the given lists by reference, rejects a null
 * properties or storage list, and derives hasDeviceInfo from deviceInfo. equals, hashCode and
 * toString all work over the ten constructor arguments, so snapshots built from equal inputs
 * compare equal and hash alike.
 */
package unnamed;

import java.util.List;

public final class CameraSessionSnapshot {

	public final String connectedDeviceName;
	public final PtpDeviceInfo deviceInfo;
	public final List properties;
	public final boolean isRecording;
	public final boolean isLiveViewActive;
	public final boolean isRemoteControlEnabled;
	public final List recentEvents;
	public final List storage;
	public final boolean isPtpIpSession;
	public final CameraType networkChannel;
	/**
	 * Derived rather than passed in: true exactly when deviceInfo is non-null, which is why equals
	 * and hashCode can leave it out and stay consistent.
	 */
	public final boolean hasDeviceInfo;


	public CameraSessionSnapshot(final String connectedDeviceName, final PtpDeviceInfo deviceInfo, final List properties,
						  final boolean isRecording, final boolean isLiveViewActive, final boolean isRemoteControlEnabled,
						  final List recentEvents, final List storage, final boolean isPtpIpSession, final CameraType networkChannel) {
		// getClass() serves as a null check: a null properties or storage list throws
		// NullPointerException here before any field is set, while the other reference arguments
		// may be null.
		properties.getClass();
		storage.getClass();

		this.connectedDeviceName = connectedDeviceName;
		this.deviceInfo = deviceInfo;
		this.properties = properties;
		this.isRecording = isRecording;
		this.isLiveViewActive = isLiveViewActive;
		this.isRemoteControlEnabled = isRemoteControlEnabled;
		this.recentEvents = recentEvents;
		this.storage = storage;
		this.isPtpIpSession = isPtpIpSession;
		this.networkChannel = networkChannel;
		this.hasDeviceInfo = (deviceInfo != null);
	}

	@Override
	public final boolean equals(final Object that) {
		if (this == that) {
			return true;
		}

		if(!(that instanceof CameraSessionSnapshot)) {
			return false;
		}

		final CameraSessionSnapshot other = (CameraSessionSnapshot) that;
		// Fields are checked in declaration order and the first mismatch returns false; reference
		// fields go through ObjectUtils.areEqual and booleans through !=.
		if(!ObjectUtils.areEqual(this.connectedDeviceName, other.connectedDeviceName)) {
			return false;
		}else if(!ObjectUtils.areEqual(this.deviceInfo, other.deviceInfo)) {
			return false;
		}else if(!ObjectUtils.areEqual(this.properties, other.properties)) {
			return false;
		}else if(this.isRecording != other.isRecording) {
			return false;
		}else if(this.isLiveViewActive != other.isLiveViewActive) {
			return false;
		}else if(this.isRemoteControlEnabled != other.isRemoteControlEnabled) {
			return false;
		}else if(!ObjectUtils.areEqual(this.recentEvents, other.recentEvents)) {
			return false;
		}else if(!ObjectUtils.areEqual(this.storage, other.storage)) {
			return false;
		}else if(this.isPtpIpSession != other.isPtpIpSession) {
			return false;
		}else if(this.networkChannel != other.networkChannel) {
			return false;
		}else {
			return true;
		}
	}

	@Override
	public final int hashCode() {
		int n;
		// A null name and a null deviceInfo each contribute 0, so snapshots missing those fields
		// still hash without throwing.
		if(this.connectedDeviceName == null) {
			n = 0;
		}else {
			n = this.connectedDeviceName.hashCode();
		}
		final int n2 = n * 31;
		int n3;
		if(this.deviceInfo == null) {
			n3 = 0;
		}else {
			n3 = this.deviceInfo.hashCode();
		}
		final int n4 = (n2 + n3) * 31;
		final int n5 = MessageFormat.mixBoolean(MessageFormat.mixBoolean(MessageFormat.mixBoolean(MessageFormat.mixHash(this.properties, n4, 31), 31, this.isRecording), 31, this.isLiveViewActive), 31, this.isRemoteControlEnabled);
		final int n6 = MessageFormat.mixHash(this.recentEvents, n5, 31);
		final int n7 = MessageFormat.mixBoolean(MessageFormat.mixHash(this.storage, n6, 31), 31, this.isPtpIpSession);
		// The last field is added without a further multiply by 31, which ends the chain.
		return n7 + (this.networkChannel != null ? this.networkChannel.hashCode() : 0);
	}

	@Override
	public final String toString() {
		return "CameraSessionSnapshot(connectedDeviceName=" + this.connectedDeviceName + ", deviceInfo=" + this.deviceInfo + ", properties=" + this.properties + ", isRecording=" + this.isRecording + ", isLiveViewActive=" + this.isLiveViewActive + ", isRemoteControlEnabled=" + this.isRemoteControlEnabled + ", recentEvents=" + this.recentEvents + ", storage=" + this.storage + ", isPtpIpSession=" + this.isPtpIpSession + ", networkChannel=" + this.networkChannel + ")";
	}
}
