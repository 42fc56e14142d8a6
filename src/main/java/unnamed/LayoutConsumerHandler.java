package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers the calls on a proxy Consumer: accept hands a value of the expected class to callback;
 * equals, hashCode and toString answer for the proxy itself.
 */
public final class LayoutConsumerHandler implements InvocationHandler {
    public final JavaClassReference consumerClass;
    public final LayoutInfoCallback callback;

    public LayoutConsumerHandler(JavaClassReference consumerClass, LayoutInfoCallback callback) {
        this.consumerClass = consumerClass;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        int count = args == null ? 0 : args.length;
        if (name.equals("accept") && count == 1) {
            this.callback.invoke(this.consumerClass.javaClass.cast(args[0]));
            return null;
        }
        if (name.equals("equals") && count == 1) {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return this.callback.hashCode();
        }
        if (name.equals("toString") && count == 0) {
            return this.callback.toString();
        }
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method + ", args: " + args);
    }
}
