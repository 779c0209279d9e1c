/*
 * Stand-in for the greenrobot EventBus 2 library, written from this app's calls. The served 2.4
 * release cannot serve them: most of the app's handlers are private, and the app calls
 * setAllowReRegister, postDelay, postStickyDelay and unregister(Object, Class...), which it lacks.
 *
 * A subscriber's handlers are its one-argument methods named onEvent (run on the posting thread),
 * onEventMainThread, onEventBackgroundThread and onEventAsync, of any visibility, in its class
 * and superclasses. An event reaches every handler whose parameter type it is an instance of.
 */
package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    private static final String TAG = "EventBus";
    private static volatile EventBus defaultInstance;

    private final Map<Object, List<Subscription>> subscriptions = new IdentityHashMap<Object, List<Subscription>>();
    private final Map<Class<?>, Object> stickyEvents = new HashMap<Class<?>, Object>();
    private final ExecutorService background = Executors.newCachedThreadPool();
    private Handler mainHandler;
    private boolean allowReRegister;

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    /** A second register of the same subscriber is ignored instead of failing. */
    public void setAllowReRegister(boolean allow) {
        allowReRegister = allow;
    }

    public void register(Object subscriber) {
        register(subscriber, false);
    }

    /** Registers, then hands the subscriber the sticky events it handles. */
    public void registerSticky(Object subscriber) {
        register(subscriber, true);
    }

    private void register(Object subscriber, boolean sticky) {
        // A subscriber with no handler at all is registered here with an empty list, whereas
        // EventBus 2 refuses it with an EventBusException saying that it has no public onEvent
        // methods.
        List<Subscription> found = findHandlers(subscriber);
        synchronized (this) {
            if (subscriptions.containsKey(subscriber)) {
                if (allowReRegister) {
                    return;
                }
                // A duplicate register throws IllegalStateException here, where EventBus 2 throws
                // its own EventBusException.
                throw new IllegalStateException("Subscriber " + subscriber.getClass() + " already registered");
            }
            subscriptions.put(subscriber, found);
        }
        if (sticky) {
            List<Object> events;
            synchronized (stickyEvents) {
                events = new ArrayList<Object>(stickyEvents.values());
            }
            for (Object event : events) {
                for (Subscription s : found) {
                    if (s.eventType.isInstance(event)) {
                        deliver(s, event);
                    }
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriptions.remove(subscriber) == null) {
            Log.w(TAG, "Subscriber to unregister was not registered before: " + subscriber.getClass());
        }
    }

    /** Drops only the subscriber's handlers of the given event types. */
    public synchronized void unregister(Object subscriber, Class<?>... eventTypes) {
        List<Subscription> list = subscriptions.get(subscriber);
        if (list == null) {
            return;
        }
        List<Subscription> kept = new ArrayList<Subscription>();
        for (Subscription s : list) {
            boolean dropped = false;
            for (Class<?> type : eventTypes) {
                dropped |= s.eventType == type;
            }
            if (!dropped) {
                kept.add(s);
            }
        }
        subscriptions.put(subscriber, kept);
    }

    public void post(Object event) {
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (List<Subscription> list : subscriptions.values()) {
                for (Subscription s : list) {
                    if (s.eventType.isInstance(event)) {
                        targets.add(s);
                    }
                }
            }
        }
        // When no handler matches, the event is simply dropped here, whereas EventBus 2 by default
        // posts a NoSubscriberEvent instead.
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public void postDelay(final Object event, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            public void run() {
                post(event);
            }
        }, delayMillis);
    }

    public void postStickyDelay(final Object event, long delayMillis) {
        mainHandler().postDelayed(new Runnable() {
            public void run() {
                postSticky(event);
            }
        }, delayMillis);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.get(eventType));
        }
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.remove(eventType));
        }
    }

    public boolean removeStickyEvent(Object event) {
        synchronized (stickyEvents) {
            if (event != null && event.equals(stickyEvents.get(event.getClass()))) {
                stickyEvents.remove(event.getClass());
                return true;
            }
            return false;
        }
    }

    private void deliver(final Subscription s, final Object event) {
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = new Runnable() {
            public void run() {
                invoke(s, event);
            }
        };
        if (s.mode == MAIN && !onMain) {
            mainHandler().post(call);
        } else if (s.mode == ASYNC || (s.mode == BACKGROUND && onMain)) {
            // Background handlers go to a shared cached pool and may run at the same time, whereas
            // EventBus 2 runs its background events one after another.
            background.execute(call);
        } else {
            call.run();
        }
    }

    private void invoke(Subscription s, Object event) {
        synchronized (this) {
            List<Subscription> current = subscriptions.get(s.subscriber);
            if (current == null || !current.contains(s)) {
                return;
            }
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            // A handler's exception is only logged here, whereas EventBus 2 by default also posts
            // a SubscriberExceptionEvent.
            Log.e(TAG, "Could not dispatch event " + event.getClass() + " to " + s.method, e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static final int POSTING = 0, MAIN = 1, BACKGROUND = 2, ASYNC = 3;
    private static final String[] SUFFIXES = {"", "MainThread", "BackgroundThread", "Async"};

    private static List<Subscription> findHandlers(Object subscriber) {
        List<Subscription> found = new ArrayList<Subscription>();
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().startsWith("onEvent") || m.getParameterTypes().length != 1 || m.isBridge()) {
                    continue;
                }
                for (int mode = 0; mode < SUFFIXES.length; mode++) {
                    if (m.getName().equals("onEvent" + SUFFIXES[mode]) && !overridden(found, m)) {
                        m.setAccessible(true);
                        found.add(new Subscription(subscriber, m, mode));
                    }
                }
            }
        }
        return found;
    }

    private static boolean overridden(List<Subscription> found, Method m) {
        for (Subscription s : found) {
            if (s.method.getName().equals(m.getName()) && s.eventType == m.getParameterTypes()[0]) {
                return true;
            }
        }
        return false;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final Class<?> eventType;
        final int mode;

        Subscription(Object subscriber, Method method, int mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.eventType = wrap(method.getParameterTypes()[0]);
            this.mode = mode;
        }
    }

    private static Class<?> wrap(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        return type;
    }
}
