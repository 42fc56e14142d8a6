package unnamed;

/**
 * One class serves thirty callbacks: $id picks which setUp lambda of CameraMediaHostApiSetup runs,
 * each receiving $onFailed and the argument cast to ResultUtils.
 */
public final class SwitchFunction implements UnaryFunction {
    public final int $id;
    public final Callback3 $onFailed;

    /**
     * The arguments come callback first, then id, which is the reverse of the field order.
     */
    public SwitchFunction(Callback3 callback3, int i) {
        this.$id = i;
        this.$onFailed = callback3;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any id outside 0..28, negative ones included, falls to default and runs setUp$lambda$29.
        // A wrong id therefore runs the last handler silently instead of failing.
        switch (this.$id) {
            case 0:
                // Each cast throws ClassCastException when obj is not a ResultUtils. A null obj
                // passes through the cast unchanged.
                return CameraMediaHostApiSetup.setUp$lambda$0(this.$onFailed, (ResultUtils) obj);
            case 1:
                return CameraMediaHostApiSetup.setUp$lambda$1(this.$onFailed, (ResultUtils) obj);
            case 2:
                return CameraMediaHostApiSetup.setUp$lambda$2(this.$onFailed, (ResultUtils) obj);
            case 3:
                return CameraMediaHostApiSetup.setUp$lambda$3(this.$onFailed, (ResultUtils) obj);
            case 4:
                return CameraMediaHostApiSetup.setUp$lambda$4(this.$onFailed, (ResultUtils) obj);
            case 5:
                return CameraMediaHostApiSetup.setUp$lambda$5(this.$onFailed, (ResultUtils) obj);
            case 6:
                return CameraMediaHostApiSetup.setUp$lambda$6(this.$onFailed, (ResultUtils) obj);
            case 7:
                return CameraMediaHostApiSetup.setUp$lambda$7(this.$onFailed, (ResultUtils) obj);
            case 8:
                return CameraMediaHostApiSetup.setUp$lambda$8(this.$onFailed, (ResultUtils) obj);
            case 9:
                return CameraMediaHostApiSetup.setUp$lambda$9(this.$onFailed, (ResultUtils) obj);
            case 10:
                return CameraMediaHostApiSetup.setUp$lambda$10(this.$onFailed, (ResultUtils) obj);
            case 11:
                return CameraMediaHostApiSetup.setUp$lambda$11(this.$onFailed, (ResultUtils) obj);
            case 12:
                return CameraMediaHostApiSetup.setUp$lambda$12(this.$onFailed, (ResultUtils) obj);
            case 13:
                return CameraMediaHostApiSetup.setUp$lambda$13(this.$onFailed, (ResultUtils) obj);
            case 14:
                return CameraMediaHostApiSetup.setUp$lambda$14(this.$onFailed, (ResultUtils) obj);
            case 15:
                return CameraMediaHostApiSetup.setUp$lambda$15(this.$onFailed, (ResultUtils) obj);
            case 16:
                return CameraMediaHostApiSetup.setUp$lambda$16(this.$onFailed, (ResultUtils) obj);
            case 17:
                return CameraMediaHostApiSetup.setUp$lambda$17(this.$onFailed, (ResultUtils) obj);
            case 18:
                return CameraMediaHostApiSetup.setUp$lambda$18(this.$onFailed, (ResultUtils) obj);
            case 19:
                return CameraMediaHostApiSetup.setUp$lambda$19(this.$onFailed, (ResultUtils) obj);
            case 20:
                return CameraMediaHostApiSetup.setUp$lambda$20(this.$onFailed, (ResultUtils) obj);
            case 21:
                return CameraMediaHostApiSetup.setUp$lambda$21(this.$onFailed, (ResultUtils) obj);
            case 22:
                return CameraMediaHostApiSetup.setUp$lambda$22(this.$onFailed, (ResultUtils) obj);
            case 23:
                return CameraMediaHostApiSetup.setUp$lambda$23(this.$onFailed, (ResultUtils) obj);
            case 24:
                return CameraMediaHostApiSetup.setUp$lambda$24(this.$onFailed, (ResultUtils) obj);
            case 25:
                return CameraMediaHostApiSetup.setUp$lambda$25(this.$onFailed, (ResultUtils) obj);
            case 26:
                return CameraMediaHostApiSetup.setUp$lambda$26(this.$onFailed, (ResultUtils) obj);
            case 27:
                return CameraMediaHostApiSetup.setUp$lambda$27(this.$onFailed, (ResultUtils) obj);
            case 28:
                return CameraMediaHostApiSetup.setUp$lambda$28(this.$onFailed, (ResultUtils) obj);
            default:
                return CameraMediaHostApiSetup.setUp$lambda$29(this.$onFailed, (ResultUtils) obj);
        }
    }
}
