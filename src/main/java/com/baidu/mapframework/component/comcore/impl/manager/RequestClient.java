/*
 * Groups one pending request with its session and response handler. These three are fixed at
 * construction, while status stays mutable for the dispatcher.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * A queued request of RequestDispatcher: 1 = handed to a component, 0 = waiting.
 */
final class RequestClient {
    final Session session;
    final ComRequest request;
    final ComResponseHandler handler;
    /**
     * Starts at 0 because no constructor sets it.
     */
    int status;

    RequestClient(Session session, ComRequest request, ComResponseHandler<?> handler) {
        this.session = session;
        this.request = request;
        this.handler = handler;
    }
}
