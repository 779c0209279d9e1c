package com.baidu.baidumaps.ugc.usercenter.net.response;

/**
 * The user's points, as the integral request answered them; errorNo 0 means count holds them.
 */
public class MessageCountEvent {
    public int errorNo;
    public int count;

    public MessageCountEvent(int errorNo, int count) {
        this.errorNo = errorNo;
        this.count = count;
    }
}
