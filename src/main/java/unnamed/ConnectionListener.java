package unnamed;

/** A client connection that can be told to disconnect, with the reason. */
public interface ConnectionListener {
   void disconnect(String reason);
}
