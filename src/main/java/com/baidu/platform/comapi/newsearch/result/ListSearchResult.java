/*
 * Result holding the caller's list of protobuf micro messages; the list is stored and returned as
 * the same reference.
 */
package com.baidu.platform.comapi.newsearch.result;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

/**
 * 多个pb消息的结果，第0个为Result
 */
public class ListSearchResult extends RouteResultBase {
    private final List<MessageMicro> messages;

    public ListSearchResult(int requestId, int resultType, List<MessageMicro> messages) {
        super(requestId, resultType);
        this.messages = messages;
    }

    public List<MessageMicro> getMessages() {
        return messages;
    }
}
