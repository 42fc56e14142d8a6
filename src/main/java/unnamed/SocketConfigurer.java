package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback: it prepares a socket or route before use, or hears a failure.
 */
public interface SocketConfigurer extends Function1<Object, Object> {
}
