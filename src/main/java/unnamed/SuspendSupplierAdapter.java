package unnamed;

/**
 * One adapter class whose kind chooses the action. Kind 0 launches a DelayedBlock and kind 1
 * launches a ConnectionWatchdog, each in the CameraEngine's scope. Any other kind treats target as
 * an Activity and reports it fully drawn.
 */
public final class SuspendSupplierAdapter implements PermissionProbe {
    public final int kind;
    public final Object target;

    public SuspendSupplierAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0: {
                CameraEngine engine = (CameraEngine) target;
                CoroutineUtils.launch(engine.scope, new DelayedBlock(engine, null, 0), 3);
                // Kinds 0 and 1 return without waiting for the launched work.
                return unit;
            }
            case 1: {
                CameraEngine engine = (CameraEngine) target;
                CoroutineUtils.launch(engine.scope, new ConnectionWatchdog(3, engine), 3);
                return unit;
            }
            default:
                ((android.app.Activity) target).reportFullyDrawn();
                // This branch returns null instead of UnitValue.INSTANCE.
                return null;
        }
    }
}
