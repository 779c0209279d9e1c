package com.baidu.mapframework.component.webview;

/**
 * The functions a component page may call through the bridge.
 */
public final class ComCommandFactory {

    private ComCommandFactory() {
    }

    /**
     * @return the command for the function, or null for one the host does not answer
     *         ("funCallReady" is handled by ComWebView itself)
     */
    public static ComCommand create(String comId, String function) {
        if ("changePage".equals(function)) {
            return new ComCommand(ComWebView.MSG_CHANGE_PAGE_REQUEST);
        } else if ("widget".equals(function)) {
            return new ComCommand(ComWebView.MSG_WIDGET_REQUEST);
        } else if ("webPageReady".equals(function)) {
            return new ComCommand(ComWebView.MSG_WEB_PAGE_READY_REQUEST);
        } else if ("needRefresh".equals(function)) {
            return new ComCommand(ComWebView.MSG_NEED_REFRESH_REQUEST);
        } else if ("request".equals(function)) {
            return new ComRequestCommand();
        }
        return null;
    }
}
