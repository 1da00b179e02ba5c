/*
 * Gives an in-process event bus keyed by interface. post returns a dynamic proxy of the event
 * interface, and each call on that proxy loops over the registered handlers and calls the same
 * method on every handler that is an instance of the interface, on the caller's thread. Handlers
 * are kept in a copy-on-write list, so register and unRegister may run during a dispatch. The
 * proxy returns null for every event call.
 */
package com.kwai.common.internal.event;

import com.kwai.common.internal.log.Flog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus. An event is an interface; post(Event.class) returns an object of that
 * interface whose every call is made, on the calling thread, on each registered handler that
 * implements the interface.
 */
public class KwaiEventCenter {
    private static final String TAG = "KwaiEventCenter";
    private static final KwaiEventCenter sInstance = new KwaiEventCenter();

    /**
     * Copy-on-write, so a dispatch walks a snapshot, and a handler added meanwhile is only reached
     * by later calls.
     */
    private final List<Object> handlers = new CopyOnWriteArrayList<>();

    public static KwaiEventCenter getInstance() {
        return sInstance;
    }

    public void register(Object handler) {
        // Duplicates (by equals) are skipped so one handler gets each event call once.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unRegister(Object handler) {
        handlers.remove(handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T post(final Class<T> event) {
        return (T) Proxy.newProxyInstance(event.getClassLoader(), new Class<?>[]{event},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // toString, hashCode and equals on the proxy run on this invocation
                        // handler rather than on the event handlers.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        for (Object handler : handlers) {
                            if (event.isInstance(handler)) {
                                try {
                                    method.invoke(handler, args);
                                } catch (InvocationTargetException e) {
                                    Flog.e(TAG, event.getSimpleName() + "." + method.getName()
                                            + " failed: " + e.getCause());
                                }
                            }
                        }
                        return null;
                    }
                });
    }
}
