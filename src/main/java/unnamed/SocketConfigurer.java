package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback: configures a socket or route before use, or receives the failure of a
 * task.
 */
public interface SocketConfigurer extends Function1<Object, Object> {
}
