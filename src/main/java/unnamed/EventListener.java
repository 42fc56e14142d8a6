/*
 * Callback that receives a state event together with the source that raised it.
 */
package unnamed;

public interface EventListener
{
    void onEvent(StateEvent event, StateSource source);
}
