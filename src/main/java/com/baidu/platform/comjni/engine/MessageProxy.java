/*
 * Static registry that fans engine messages out to Android Handlers by message number.
 * registerMessageHandler adds a handler to the list for what once, ignoring nulls and repeats.
 * unRegisterMessageHandler removes a handler and drops lists that become empty. dispatchMessage
 * copies the list under the lock, then sends one Message per handler outside it. All map access
 * synchronizes on the map itself.
 */
package com.baidu.platform.comjni.engine;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 引擎消息的分发：Handler 按消息号登记，引擎发出的消息送到登记了该消息号的每个 Handler。
 */
public class MessageProxy {

    private static final Map<Integer, List<Handler>> HANDLERS = new HashMap<Integer, List<Handler>>();

    public static void registerMessageHandler(int what, Handler handler) {
        if (handler == null) {
            return;
        }
        synchronized (HANDLERS) {
            List<Handler> list = HANDLERS.get(what);
            if (list == null) {
                list = new ArrayList<Handler>();
                HANDLERS.put(what, list);
            }
            // A handler registered twice for one number is kept once, so it gets one copy per
            // message and a single unregister removes it.
            if (!list.contains(handler)) {
                list.add(handler);
            }
        }
    }

    public static void unRegisterMessageHandler(int what, Handler handler) {
        synchronized (HANDLERS) {
            List<Handler> list = HANDLERS.get(what);
            if (list != null) {
                list.remove(handler);
                // Empty lists are dropped so the map keeps no dead keys and dispatch returns
                // early.
                if (list.isEmpty()) {
                    HANDLERS.remove(what);
                }
            }
        }
    }

    /**
     * 引擎发出一条消息：每个登记了 what 的 Handler 在自己的线程上收到一份。
     */
    public static void dispatchMessage(int what, int arg1, int arg2, Object obj) {
        List<Handler> targets;
        synchronized (HANDLERS) {
            List<Handler> list = HANDLERS.get(what);
            if (list == null) {
                return;
            }
            // The copy lets handlers be added or removed while messages go out, and the lock is
            // not held during sending.
            targets = new ArrayList<Handler>(list);
        }
        for (Handler h : targets) {
            // obtainMessage targets h, so each message runs on h's own looper thread; every
            // handler gets the same obj reference.
            Message msg = h.obtainMessage(what, arg1, arg2, obj);
            h.sendMessage(msg);
        }
    }
}
