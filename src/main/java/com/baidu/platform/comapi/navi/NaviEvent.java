package com.baidu.platform.comapi.navi;

/**
 * 导航相关的结果事件：type 为事件类型，result 为结果（1 成功，0 失败）。
 */
public class NaviEvent {

    public enum Type {
        CAR_NAVI
    }

    public final Type type;
    public final int result;

    public NaviEvent(Type type, int result) {
        this.type = type;
        this.result = result;
    }
}
