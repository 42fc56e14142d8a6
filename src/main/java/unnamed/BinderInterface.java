package unnamed;

import android.os.IInterface;

/** An interface that a binder carries. */
public interface BinderInterface extends IInterface {
}
