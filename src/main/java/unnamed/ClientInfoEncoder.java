/*
 * Singleton encoder that writes a client info message as two named fields: the client type, which
 * is always the constant ANDROID_FIREBASE, and the nested androidClientInfo value. obj must be an
 * AndroidClientInfo and obj2 a ValueWriter, otherwise a ClassCastException is thrown before
 * anything is written.
 */
package unnamed;

import java.io.IOException;

public final class ClientInfoEncoder implements Encoder2 {
    public static final ClientInfoEncoder INSTANCE = new ClientInfoEncoder();
    public static final FieldDescriptor CLIENT_TYPE = FieldDescriptor.of("clientType");
    public static final FieldDescriptor ANDROID_CLIENT_INFO = FieldDescriptor.of("androidClientInfo");

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ClientInfoMessage clientInfoMessage = (ClientInfoMessage) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        ((AndroidClientInfo) clientInfoMessage).getClass();
        valueWriter.writeObject(CLIENT_TYPE, ClientType.ANDROID_FIREBASE);
        valueWriter.writeObject(ANDROID_CLIENT_INFO, ((AndroidClientInfo) clientInfoMessage).androidClientInfo);
    }
}
