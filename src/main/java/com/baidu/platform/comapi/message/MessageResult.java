package com.baidu.platform.comapi.message;

/**
 * 消息服务的一条回复：type 为消息类型（97 为减免信息），content 为内容（JSON）。
 */
public class MessageResult {
    public int type;
    public String content;

    public MessageResult(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
