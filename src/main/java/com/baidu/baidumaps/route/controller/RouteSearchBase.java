/*
 * Base for route controllers: it stores the entry source and a clear-stack flag for callers to set
 * and read, and it exposes RouteSearchManager's last search error number.
 */
package com.baidu.baidumaps.route.controller;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.mvc.BaseController;


/**
 * 路线各控制器的基类：被观察者（结果通知页面），同时观察检索结果；记录进入来源与是否清栈。
 */
public abstract class RouteSearchBase extends BaseController {
    private String from;
    private boolean clearStack;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isClearStack() {
        return clearStack;
    }

    public void setClearStack(boolean clearStack) {
        this.clearStack = clearStack;
    }

    /** 最近一次检索的错误号 */
    public int getResultStatus() {
        return RouteSearchManager.getInstance().searchResultError;
    }
}
