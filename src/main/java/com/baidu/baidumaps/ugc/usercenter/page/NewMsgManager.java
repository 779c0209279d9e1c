package com.baidu.baidumaps.ugc.usercenter.page;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages that show the new-message red point listen here for new messages.
 */
public class NewMsgManager {

    public interface OnNewMsgListener {
        void onNewMsg(NewMsgModel newMsgModel);
    }

    /** A message that arrived. */
    public static class NewMsgModel {
    }

    private static final NewMsgManager INSTANCE = new NewMsgManager();
    private final List<OnNewMsgListener> listeners = new ArrayList<OnNewMsgListener>();

    public static NewMsgManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnNewMsgListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(OnNewMsgListener listener) {
        listeners.remove(listener);
    }
}
