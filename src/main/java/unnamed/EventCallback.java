/*
 * Callback that receives a ConsoleHelper together with an EventPayload.
 */
package unnamed;

public interface EventCallback {
    void onEvent(ConsoleHelper helper, EventPayload eventData);
}
