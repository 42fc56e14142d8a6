package unnamed;

/**
 * Camera bodies that DeviceClassifier recognises in a free-text name. singleTarget marks the bodies
 * whose network link serves one kind of peer only, so a network connection offers one option for
 * them instead of the default pair.
 */
public enum CameraModel {
    Z9(false),
    Z8(false),
    ZR(false),
    ZF(false),
    Z6III(false),
    Z5II(false),
    Z50II(false),
    Z7II(true),
    Z6II(true),
    Z7(true),
    Z6(true),
    Z5(true),
    ZFC(true),
    Z50(true),
    Z30(true);

    public final boolean singleTarget;

    CameraModel(boolean singleTarget) {
        this.singleTarget = singleTarget;
    }
}
