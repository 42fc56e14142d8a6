package unnamed;

/**
 * The answer to one method call on a method channel (Cache): exactly one of its methods is called
 * once.
 */
public interface ListenerType extends EventPayload {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
