/*
 * Immutable response value holding a status, an entity and the session it belongs to. Each getter
 * returns exactly the object passed to the constructor, so any of them is null if null was passed.
 */
package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;

public class ComBaseResponse implements ComResponse {

    private final ComBaseResponseStatus status;
    private final ComResponseEntity entity;
    private final Session session;

    public ComBaseResponse(ComBaseResponseStatus status, ComResponseEntity entity, Session session) {
        this.status = status;
        this.entity = entity;
        this.session = session;
    }

    @Override
    public ComBaseResponseStatus getResponseStatus() {
        return status;
    }

    @Override
    public ComResponseEntity getResponseEntity() {
        return entity;
    }

    @Override
    public Session getSession() {
        return session;
    }
}
