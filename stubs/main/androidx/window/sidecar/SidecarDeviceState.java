package androidx.window.sidecar;

/**
 * Stand-in for the window sidecar's SidecarDeviceState (a device vendor's library): the device's
 * posture.
 */
public final class SidecarDeviceState {
    public int posture;
}
