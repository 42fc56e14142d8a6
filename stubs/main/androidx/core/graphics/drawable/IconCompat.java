package androidx.core.graphics.drawable;

/**
 * Stand-in for AndroidX's IconCompat: a resource icon (type 2) or a wrapped platform Icon
 * (type -1, held in mObj1), with the members the project calls.
 */
public class IconCompat {
    public int mType = -1;
    public Object mObj1;
    public int mInt1;

    public static IconCompat createWithResource(int resId) {
        IconCompat icon = new IconCompat();
        icon.mType = 2;
        icon.mInt1 = resId;
        return icon;
    }

    public int getResId() {
        if (mType == -1) {
            return ((android.graphics.drawable.Icon) mObj1).getResId();
        }
        if (mType != 2) {
            throw new IllegalStateException("called getResId() on " + this);
        }
        return mInt1;
    }
}
