package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * What a component entity answers: the three request methods, cancellation, and whether it may be
 * replaced while running.
 */
public interface ComStub {

    boolean handleDispatch(ComRequest request);

    Session handleRequest(ComRequest request, ComResponseHandler<?> handler, Session session);

    Object handleInvoke(ComRequest request);

    boolean handleCancelRequest(Session session);

    boolean isSupportRunningUpdate();
}
