package com.baidu.walknavi.message;

import android.os.Message;

/**
 * 引擎消息监听接口
 * 
 */
public interface NaviMessageListener {
    /** 规划成功 */
    public void onNaviRoute(Message message);

    /** 规划失败 */
    public void onNaviRouteFail(Message message);

    /** 本地路线准备就绪 */
    public void onNaviDataReady(Message message);

    /** 导航到达终点 */
    public void onNaviDone(Message message);
}
