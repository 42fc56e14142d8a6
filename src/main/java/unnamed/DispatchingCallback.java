/*
 * Adapts CameraController2 to a one-argument callback whose behaviour caseIndex fixes: event cases
 * pass a DeviceEvent's code and payload to recordEvent, and log cases hand a String to the
 * controller's logger. Every case returns UnitValue.INSTANCE.
 */
package unnamed;

public final class DispatchingCallback implements SuspendFunction {
    public final int caseIndex;
    public final CameraController2 target;

    public DispatchingCallback(CameraController2 cameraController2, int i) {
        this.caseIndex = i;
        this.target = cameraController2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.caseIndex;
        UnitValue unitValue = UnitValue.INSTANCE;
        CameraController2 cameraController2 = this.target;
        // Case 0 tags the event "usb interrupt" and case 2 uses an empty tag; 1 and any other
        // index log the string. A wrong argument type for the case throws ClassCastException.
        switch (i) {
            case 0:
                DeviceEvent event = (DeviceEvent) obj;
                // getClass acts as a null check, so a null argument throws NullPointerException
                // before the controller is touched.
                event.getClass();
                cameraController2.recordEvent("usb interrupt", event.code, event.payload);
                return unitValue;
            case 1:
                String str = (String) obj;
                str.getClass();
                cameraController2.getLogger().invoke(str);
                return unitValue;
            case 2:
                DeviceEvent event2 = (DeviceEvent) obj;
                event2.getClass();
                cameraController2.recordEvent("", event2.code, event2.payload);
                return unitValue;
            default:
                String str2 = (String) obj;
                str2.getClass();
                cameraController2.getLogger().invoke(str2);
                return unitValue;
        }
    }
}
