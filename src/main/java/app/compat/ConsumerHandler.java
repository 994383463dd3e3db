/*
 * Backs a dynamic proxy by matching each call on its method name and argument count. The object
 * methods are answered from the proxy's identity, so two proxies are equal only when they are the
 * same object.
 */
package app.compat;

import callbacks.ConsumerCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import runtime.ClassRef;

/**
 * Answers a java.util.function.Consumer proxy: accept hands its value, cast by the ClassRef, to
 * the callback.
 */
public final class ConsumerHandler implements InvocationHandler {
    private final ClassRef type;
    private final ConsumerCallback callback;

    public ConsumerHandler(ClassRef type, ConsumerCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // Reflection passes null rather than an empty array for calls with no arguments, so that
        // case counts as zero.
        int count = args == null ? 0 : args.length;
        if (name.equals("accept") && count == 1) {
            this.callback.accept(this.type.cast(args[0]));
            // A proxy handler returns null for a void method such as accept.
            return null;
        }
        if (name.equals("equals") && count == 1) {
            return proxy == args[0];
        }
        if (name.equals("hashCode") && count == 0) {
            return System.identityHashCode(proxy);
        }
        if (name.equals("toString") && count == 0) {
            return "Consumer proxy of " + this.callback;
        }
        // Any other method, or a known name called with a different argument count, fails here
        // instead of being ignored.
        throw new UnsupportedOperationException("Unexpected method call object:" + proxy + ", method: " + method + ", args: " + count);
    }
}
