/*
 * Bundles one component request with its session and response handler, plus a state flag. The
 * constructor does not set the flag, so it starts at 0, which is STATE_IDLE.
 */
package com.baidu.mapframework.component.comcore.impl.manager;

import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;

/**
 * 组件请求上下文
 *
 */
final class ComCallContext {

    /** 空闲状态 */
    public static final int STATE_IDLE = 0;

    /** 运行状态 */
    public static final int STATE_RUNNING = 1;

    /** 用户会话 */
    public Session session;

    /** 请求 */
    public ComRequest request;

    /** 详情参考 {@link #STATE_IDLE} and {@link #STATE_RUNNING} */
    public int state;

    /** 响应回调 */
    public ComResponseHandler responseHandler;

    /**
     * Each argument is stored as given, with no null checks.
     */
    public ComCallContext(final Session session, final ComRequest request,
            final ComResponseHandler responseHandler) {
        this.session = session;
        this.request = request;
        this.responseHandler = responseHandler;
    }
}
