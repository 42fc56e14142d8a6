package unnamed;

/**
 * The back dispatcher's callbacks without arguments: kinds 0 and 2 hear back invoked (from the
 * API 34 and the API 33 platform callback), kind 1 back cancelled, which drops the callback that
 * the gesture started.
 */
public final class CallbackListener implements PermissionProbe {
    public final OnBackPressedHandler owner;
    public final int kind;

    public CallbackListener(OnBackPressedHandler owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (this.kind == 1) {
            this.owner.pendingCallback = null;
        } else {
            this.owner.handleBackPressed();
        }
        return UnitValue.INSTANCE;
    }
}
