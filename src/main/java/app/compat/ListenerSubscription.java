package app.compat;

import java.lang.reflect.Method;

/**
 * Keeps the remove method, the extension and the proxy, to unregister the proxy later.
 */
public final class ListenerSubscription {
    private final Method remove;
    private final Object extension;
    private final Object proxy;

    public ListenerSubscription(Method remove, Object extension, Object proxy) {
        this.remove = remove;
        this.extension = extension;
        this.proxy = proxy;
    }

    /**
     * Calls remove on the extension with the proxy; reflection errors reach the caller, and each
     * call removes again.
     */
    public void dispose() throws ReflectiveOperationException {
        this.remove.invoke(this.extension, this.proxy);
    }
}
