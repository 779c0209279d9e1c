package com.baidu.mapframework.component.comcore.manager;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * Hands a request to a component entity: request, dispatch, invoke, and cancel by session.
 */
public interface ComProxy {

    Session request(ComEntity entity, ComRequest request, ComResponseHandler<?> responseHandler,
                    Session session) throws ComException;

    boolean dispatch(ComEntity entity, ComRequest request) throws ComException;

    Object invoke(ComEntity entity, ComRequest request) throws ComException;

    boolean cancelRequest(Session session);
}
