package com.baidu.platform.comapi.message;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.Observable;

/**
 * Stand-in for the message server that sends location-based notices (such as the type-97
 * discount hint) over the engine's long link. Replies reach observers as MessageResult. The
 * stand-in holds no notices, so a request gets no reply and the caller's timeout applies.
 */
public class MessageCenter extends Observable {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private Point lastRequest;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void request(Point point) {
        lastRequest = point;
    }
}
