package com.baidu.platform.comapi.userservice;

/**
 * Stand-in for the user-service server that hands the push app id to the client and records the
 * push binding. While enabled and connected, requestUpdate answers serviceStat 1 with the app id;
 * disabling answers serviceStat 0. The app id is the setting "bdmap.push.appid", by default the
 * placeholder the code names.
 */
public class UserServiceManager {

    private static final UserServiceManager INSTANCE = new UserServiceManager();

    private UserServiceListener listener;
    private boolean enabled;
    private boolean connected;
    private String boundUserId;
    private int bindState;

    public static UserServiceManager getInstance() {
        return INSTANCE;
    }

    private static String appId() {
        return System.getProperty("bdmap.push.appid", "YOUR_PUSH_APP_ID");
    }

    public synchronized void setListener(UserServiceListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        UserServiceListener l;
        synchronized (this) {
            boolean was = this.enabled;
            this.enabled = enabled;
            if (enabled || !was) {
                return;
            }
            connected = false;
            l = listener;
        }
        if (l != null) {
            l.onServiceEvent(appId(), 0);
        }
    }

    public synchronized void connect() {
        connected = enabled;
    }

    public void requestUpdate() {
        UserServiceListener l;
        synchronized (this) {
            if (!enabled || !connected) {
                return;
            }
            l = listener;
        }
        if (l != null) {
            l.onServiceEvent(appId(), 1);
        }
    }

    public synchronized void reportBindState(String userId, int state) {
        boundUserId = userId;
        bindState = state;
    }
}
