package unnamed;

import org.json.JSONObject;

/**
 * Sends the answer of a bridge call back to the page that made it.
 */
public interface ResponseSender {
    void send(JSONObject response);
}
