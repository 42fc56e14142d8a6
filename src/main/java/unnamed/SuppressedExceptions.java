/*
 * At class load, finds Throwable's public addSuppressed method that takes exactly one Throwable
 * and keeps it in ADD_SUPPRESSED_METHOD.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressedExceptions {
    /**
     * Null when no matching method is found, so any use has to handle null.
     */
    public static final Method ADD_SUPPRESSED_METHOD;

    static {
        Method[] methods = Throwable.class.getMethods();
        methods.getClass();
        Method found = null;
        for (Method method : methods) {
            if (ObjectUtils.equal(method.getName(), "addSuppressed")) {
                Class[] parameterTypes = method.getParameterTypes();
                parameterTypes.getClass();
                // The first method with that name and a single Throwable parameter wins, and the
                // scan stops there.
                if (parameterTypes.length == 1 && ObjectUtils.equal(parameterTypes[0], Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        ADD_SUPPRESSED_METHOD = found;
        // getSuppressed is looked up too, but the result is not kept
        for (Method method : methods) {
            if (ObjectUtils.equal(method.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
