/*
 * Routes one incoming channel message to a CameraConnectionHostApi operation: onMessage hands the
 * raw message object and the reply callback, unchanged, to the static CameraConnectionPigeonSetup
 * method that caseIndex selects, and returns once that method returns.
 */
package unnamed;

/**
 * The channel handler CameraConnectionPigeonSetup registers: caseIndex picks the
 * CameraConnectionHostApi call, in the order the setup registers them (0 getConnectionSnapshot to
 * 10 forgetSavedConnection).
 */
public final class FieldWriter implements Listener {
    /**
     * Fixed at construction, so each instance serves one operation; indexes 0 to 9 each map to a
     * single method.
     */
    public final int caseIndex;
    public final CameraConnectionHostApi target;

    public FieldWriter(CameraConnectionHostApi consoleConnectionApi, int i) {
        this.caseIndex = i;
        this.target = consoleConnectionApi;
    }

    /**
     * Does no decoding or replying itself; obj and consoleHelper are only forwarded.
     */
    @Override
    public final void onMessage(final Object obj, Callback3 consoleHelper) {
        int i = this.caseIndex;
        final CameraConnectionHostApi consoleConnectionApi = this.target;
        switch (i) {
            case 0:
                CameraConnectionPigeonSetup.getConnectionSnapshot(consoleConnectionApi, obj, consoleHelper);
                return;
            case 1:
                CameraConnectionPigeonSetup.setPreferredConnectionMethod(consoleConnectionApi, obj, consoleHelper);
                return;
            case 2:
                CameraConnectionPigeonSetup.setPreferredConnectionChannel(consoleConnectionApi, obj, consoleHelper);
                return;
            case 3:
                CameraConnectionPigeonSetup.setAutomaticPairingEnabled(consoleConnectionApi, obj, consoleHelper);
                return;
            case 4:
                CameraConnectionPigeonSetup.startConnectionDiscovery(consoleConnectionApi, obj, consoleHelper);
                return;
            case 5:
                CameraConnectionPigeonSetup.stopConnectionDiscovery(consoleConnectionApi, obj, consoleHelper);
                return;
            case 6:
                CameraConnectionPigeonSetup.connectConnectionEndpoint(consoleConnectionApi, obj, consoleHelper);
                return;
            case 7:
                CameraConnectionPigeonSetup.connectManualConnection(consoleConnectionApi, obj, consoleHelper);
                return;
            case 8:
                CameraConnectionPigeonSetup.submitConnectionPairingCode(consoleConnectionApi, obj, consoleHelper);
                return;
            case 9:
                CameraConnectionPigeonSetup.quickConnect(consoleConnectionApi, obj, consoleHelper);
                return;
            // Any index outside 0 to 9, including negatives and values above 10, falls through to
            // forgetSavedConnection.
            default:
                CameraConnectionPigeonSetup.forgetSavedConnection(consoleConnectionApi, obj, consoleHelper);
                return;
        }
    }
}
