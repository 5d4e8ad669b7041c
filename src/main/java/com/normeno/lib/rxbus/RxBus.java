/*
 * Subscribers are kept in one synchronized list, held strongly until unregister. post queues a
 * dispatch on the main looper. The dispatch copies the list, then for each subscriber scans the
 * declared methods of its class and superclasses (Object excluded) for a matching annotation code,
 * and calls each match by reflection.
 */
package com.normeno.lib.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Event bus by int code: post(code) calls, on the main thread, every no-argument method of the
 * registered objects that carries @Subscribe(code), @RxSubscribe(code) or @Receive(key) with that
 * code.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final List<Object> subscribers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // contains uses equals, so registering the same object twice still delivers each event
        // once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(int code) {
        // Always deferred, even from the main thread: post returns before any receiver runs, and a
        // subscriber unregistered in between is not called.
        handler.post(() -> dispatch(code));
    }

    private void dispatch(int code) {
        List<Object> targets;
        synchronized (this) {
            // Copied under the lock, so receivers may register or unregister during delivery
            // without disturbing the loop.
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Integer methodCode = codeOf(method);
                    // Methods with parameters are skipped, even when annotated.
                    if (method.getParameterTypes().length == 0 && methodCode != null && methodCode == code) {
                        invoke(target, method);
                    }
                }
            }
        }
    }

    private static Integer codeOf(Method method) {
        Subscribe subscribe = method.getAnnotation(Subscribe.class);
        if (subscribe != null) {
            // Annotations are checked in the order Subscribe, RxSubscribe, Receive, and the first
            // one present decides the code.
            return subscribe.code();
        }
        RxSubscribe rxSubscribe = method.getAnnotation(RxSubscribe.class);
        if (rxSubscribe != null) {
            return rxSubscribe.code();
        }
        Receive receive = method.getAnnotation(Receive.class);
        return receive != null ? receive.key() : null;
    }

    private static void invoke(Object target, Method method) {
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (ReflectiveOperationException e) {
            // An exception thrown by the receiver itself also lands here, wrapped. It is rethrown
            // on the main thread, and the remaining receivers of that post are not called.
            throw new IllegalStateException("RxBus could not call " + method, e);
        }
    }
}
