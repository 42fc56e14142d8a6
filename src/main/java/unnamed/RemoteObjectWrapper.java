/*
 * Holds an arbitrary object and passes a fixed IObjectWrapper interface descriptor string to the
 * superclass.
 */
package unnamed;

public final class RemoteObjectWrapper extends gy0 {
    public final Object value;

    public RemoteObjectWrapper(Object value) {
        super("com.google.android.gms.dynamic.IObjectWrapper");
        this.value = value;
    }
}
