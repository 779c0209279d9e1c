package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the navigation SDK's observable engine subject.
 */
public class BNSubject {

    private final List<BNObserver> mObservers = new ArrayList<BNObserver>();

    public synchronized void addObserver(BNObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(BNObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyObservers(int type, int event, Object arg) {
        List<BNObserver> copy;
        synchronized (this) {
            copy = new ArrayList<BNObserver>(mObservers);
        }
        for (BNObserver o : copy) {
            o.update(this, type, event, arg);
        }
    }
}
