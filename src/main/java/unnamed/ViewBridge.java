/*
 * Attaches or detaches a view, sets integer flags and reports whether an index is enabled.
 */
package unnamed;

public interface ViewBridge {
    void attachView(io.flutter.view.b view);

    void detachView();

    void setFlags(int flags);

    boolean isEnabledAt(int index);
}
