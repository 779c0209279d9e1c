/*
 * Filled by the search implementation; fields that a result type does not use stay 0 or null.
 */
package com.baidu.mapframework.api;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

/**
 * 检索应答：请求id、结果类型、错误码，以及结果消息
 */
public class SearchResponce {
    public int requestId;
    public int resultType;
    public int errorCode;
    public MessageMicro messageLight;
    public List<MessageMicro> messageLights;
}
