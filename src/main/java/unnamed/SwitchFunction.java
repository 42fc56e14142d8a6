/*
 * Binds a reply number and a failure callback into a UnaryFunction, so each invoke forwards its
 * argument to CameraMediaHostApiSetup.reply with those two fixed values and returns reply's result
 * unchanged.
 */
package unnamed;

/**
 * One class serves thirty callbacks: $id picks which setUp reply of CameraMediaHostApiSetup runs,
 * each receiving $onFailed and the argument, a boxed Result.
 */
public final class SwitchFunction implements UnaryFunction {
    /**
     * Set once in the constructor, so one instance always routes to the same reply.
     */
    public final int $id;
    /**
     * Handed to reply on every call; this class never calls it itself.
     */
    public final Callback3 $onFailed;

    /**
     * Parameter order is callback then id, the reverse of the field order.
     */
    public SwitchFunction(Callback3 callback3, int i) {
        this.$id = i;
        this.$onFailed = callback3;
    }

    /**
     * Keeps no state of its own between calls; whatever reply returns or throws reaches the caller
     * unchanged.
     */
    @Override
    public final Object invoke(Object obj) {
        // Any id outside 0..28, negative ones included, falls to default and runs reply 29.
        // A wrong id therefore runs the last handler silently instead of failing.
        switch (this.$id) {
            case 0:
                // obj is the boxed Result; reply casts it and throws ClassCastException for any
                // other value.
                return CameraMediaHostApiSetup.reply(0, this.$onFailed, obj);
            // Cases 1 to 28 repeat case 0 with their own literal, so within that range the id
            // given to reply always equals $id.
            case 1:
                return CameraMediaHostApiSetup.reply(1, this.$onFailed, obj);
            case 2:
                return CameraMediaHostApiSetup.reply(2, this.$onFailed, obj);
            case 3:
                return CameraMediaHostApiSetup.reply(3, this.$onFailed, obj);
            case 4:
                return CameraMediaHostApiSetup.reply(4, this.$onFailed, obj);
            case 5:
                return CameraMediaHostApiSetup.reply(5, this.$onFailed, obj);
            case 6:
                return CameraMediaHostApiSetup.reply(6, this.$onFailed, obj);
            case 7:
                return CameraMediaHostApiSetup.reply(7, this.$onFailed, obj);
            case 8:
                return CameraMediaHostApiSetup.reply(8, this.$onFailed, obj);
            case 9:
                return CameraMediaHostApiSetup.reply(9, this.$onFailed, obj);
            case 10:
                return CameraMediaHostApiSetup.reply(10, this.$onFailed, obj);
            case 11:
                return CameraMediaHostApiSetup.reply(11, this.$onFailed, obj);
            case 12:
                return CameraMediaHostApiSetup.reply(12, this.$onFailed, obj);
            case 13:
                return CameraMediaHostApiSetup.reply(13, this.$onFailed, obj);
            case 14:
                return CameraMediaHostApiSetup.reply(14, this.$onFailed, obj);
            case 15:
                return CameraMediaHostApiSetup.reply(15, this.$onFailed, obj);
            case 16:
                return CameraMediaHostApiSetup.reply(16, this.$onFailed, obj);
            case 17:
                return CameraMediaHostApiSetup.reply(17, this.$onFailed, obj);
            case 18:
                return CameraMediaHostApiSetup.reply(18, this.$onFailed, obj);
            case 19:
                return CameraMediaHostApiSetup.reply(19, this.$onFailed, obj);
            case 20:
                return CameraMediaHostApiSetup.reply(20, this.$onFailed, obj);
            case 21:
                return CameraMediaHostApiSetup.reply(21, this.$onFailed, obj);
            case 22:
                return CameraMediaHostApiSetup.reply(22, this.$onFailed, obj);
            case 23:
                return CameraMediaHostApiSetup.reply(23, this.$onFailed, obj);
            case 24:
                return CameraMediaHostApiSetup.reply(24, this.$onFailed, obj);
            case 25:
                return CameraMediaHostApiSetup.reply(25, this.$onFailed, obj);
            case 26:
                return CameraMediaHostApiSetup.reply(26, this.$onFailed, obj);
            case 27:
                return CameraMediaHostApiSetup.reply(27, this.$onFailed, obj);
            case 28:
                return CameraMediaHostApiSetup.reply(28, this.$onFailed, obj);
            // Id 29 also reaches reply through this default, since it is the one reply number with
            // no case of its own; a reply number above 29 would likewise need a new case, or it
            // runs reply 29.
            default:
                return CameraMediaHostApiSetup.reply(29, this.$onFailed, obj);
        }
    }
}
