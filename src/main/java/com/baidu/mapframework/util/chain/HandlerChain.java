package com.baidu.mapframework.util.chain;

import java.util.LinkedList;
import java.util.List;

public class HandlerChain<T> {
    private static final String TAG = HandlerChain.class.getSimpleName();
    private List<ChainHandler<T>> handlers = new LinkedList<ChainHandler<T>>();

    /**
     * Null handlers are ignored; returns this so calls can be chained.
     */
    public HandlerChain addHandler(ChainHandler<T> handler) {
        if (handler != null) {
            handlers.add(handler);
        }
        return this;
    }

    /**
     * Handle data needed to be distributed
     * @return true if one of the handlers has dealt with the data.
     */
    public boolean dispatch(T inParam) {
        // Handlers run in insertion order; the first one that takes the value ends the dispatch.
        for (ChainHandler<T> handler: handlers) {
            if (handler.handle(inParam)) {
                return true;
            }
        }

        return false;
    }
}
