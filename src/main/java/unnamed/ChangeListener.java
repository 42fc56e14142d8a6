/*
 * Callback interface that receives each Event passed to onChanged.
 */
package unnamed;

public interface ChangeListener {
    void onChanged(Event event);
}
