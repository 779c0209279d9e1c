/*
 * Result holding one protobuf micro message; getMessageLite returns the stored message, typed only
 * as MessageMicro.
 */
package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

/**
 * 单个pb消息的结果
 */
public class RouteResultNormal extends RouteResultBase {
    private final MessageMicro message;

    public RouteResultNormal(int requestId, int resultType, MessageMicro message) {
        super(requestId, resultType);
        this.message = message;
    }

    public MessageMicro getMessageLite() {
        return message;
    }
}
