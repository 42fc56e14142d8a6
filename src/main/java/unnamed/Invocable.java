package unnamed;

import java.io.IOException;

/** Sends one request to a transport backend and answers with the backend's response. */
public interface Invocable {
    ValueData send(TransportRequest request) throws IOException;
}
