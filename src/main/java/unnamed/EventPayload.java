package unnamed;

/**
 * The answer to a method call: a result, an error, or that the method is not implemented.
 */
public interface EventPayload {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
