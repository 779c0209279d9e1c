/*
 * Delivers key-tagged events to subscribers by calling their public onModuleEvent(Event) through
 * reflection. One map from key to subscription list, guarded by the instance lock, keeps each list
 * sorted by descending priority. post copies the list under that lock and delivers outside it, so
 * subscribers may register or unregister while an event is in flight. Each subscription's
 * ThreadMode picks the delivery thread, so priority order holds only among deliveries that run on
 * the posting thread.
 */
package com.baidu.wallet.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Events by key, delivered to each subscriber's onModuleEvent(Event), higher priority first. */
public final class EventBus {
    public enum ThreadMode {
        PostThread, MainThread, Async
    }

    public static class Event {
        public String mEventKey;
        public Object mEventObj;

        public Event(String key, Object obj) {
            mEventKey = key;
            mEventObj = obj;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final int priority;
        final ThreadMode mode;

        Subscription(Object subscriber, int priority, ThreadMode mode) {
            this.subscriber = subscriber;
            this.priority = priority;
            this.mode = mode;
        }
    }

    private static final EventBus INSTANCE = new EventBus();
    private final Map<String, List<Subscription>> subscriptions = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Inserts after every entry of equal or higher priority, so ties keep registration order: with
     * priorities [5, 3, 3], a new 3 goes to index 3 and a new 4 to index 1. Registering the same
     * subscriber twice for a key makes it receive each event twice.
     */
    public synchronized void register(Object subscriber, String key, int priority, ThreadMode mode) {
        List<Subscription> list = subscriptions.get(key);
        if (list == null) {
            subscriptions.put(key, list = new ArrayList<>());
        }
        int i = 0;
        while (i < list.size() && list.get(i).priority >= priority) {
            i++;
        }
        list.add(i, new Subscription(subscriber, priority, mode));
    }

    /**
     * Matches by identity and removes the subscriber under every key; emptied lists stay in the
     * map.
     */
    public synchronized void unregister(Object subscriber) {
        for (List<Subscription> list : subscriptions.values()) {
            for (Iterator<Subscription> it = list.iterator(); it.hasNext();) {
                if (it.next().subscriber == subscriber) {
                    it.remove();
                }
            }
        }
    }

    public void post(final Event event) {
        List<Subscription> list;
        synchronized (this) {
            List<Subscription> registered = subscriptions.get(event.mEventKey);
            list = registered == null ? new ArrayList<Subscription>() : new ArrayList<>(registered);
        }
        for (final Subscription s : list) {
            Runnable delivery = new Runnable() {
                @Override
                public void run() {
                    try {
                        // getMethod finds only public methods, inherited ones included. A missing
                        // method or an exception from the handler becomes IllegalStateException on
                        // the delivering thread; on the posting thread it also stops the rest of
                        // the snapshot.
                        Method m = s.subscriber.getClass().getMethod("onModuleEvent", Event.class);
                        m.invoke(s.subscriber, event);
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot deliver " + event.mEventKey + " to " + s.subscriber, e);
                    }
                }
            };
            // MainThread runs inline when already on the main looper and is queued otherwise;
            // Async starts one new thread per delivery.
            if (s.mode == ThreadMode.MainThread && Looper.myLooper() != Looper.getMainLooper()) {
                main.post(delivery);
            } else if (s.mode == ThreadMode.Async) {
                new Thread(delivery).start();
            } else {
                delivery.run();
            }
        }
    }
}
