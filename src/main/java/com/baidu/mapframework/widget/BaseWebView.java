/*
 * A WebView that, on construction, enables JavaScript, caps text zoom at 100, registers with the
 * default EventBus and sets up a WebShellDispatcher. Before each loadUrl it writes the user's
 * BDUSS cookie for two domains and appends a marker to the user agent. loadJs skips that step for
 * script URLs. destroy undoes the EventBus registration and releases the dispatcher commands.
 * Share results whose id matches mShareId are passed to the page through a shareCallback script.
 */
package com.baidu.mapframework.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.webshell.WebShellDispatcher;

import de.greenrobot.event.EventBus;

public class BaseWebView extends WebView {

    private static final boolean DEBUG = false;

    public static final String SAPI_BDUSS_COOKIE_URL = "http://map.baidu.com";

    public static final String SAPI_NUOMI_BDUSS_COOKIE_URL = "http://m.nuomi.com";

    /**
     * The leading space separates the marker from the existing user agent.
     */
    public static final String WEBVIEW_UA_SPEC = " baidumap_ANDR";


    public Context mContext;

    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
        mWebShellController = new WebShellDispatcher(context, this);
        mWebShellController.initCommands();
        setVerticalScrollBarEnabled(false);
        // Zoom is only ever lowered: 130 becomes 100, while 85 stays 85.
        if (getSettings().getTextZoom() > 100) {
            getSettings().setTextZoom(100);
        }
        enableJavaScript();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void enableJavaScript() {
        // If enabling JavaScript throws, the error is reported and the bridge removal below is
        // skipped.
        try {
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            ErrorLogger.report(e);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统默认注入到页面的 JS 桥对象
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * Cookie中添加SAPI所需BDUSS Cookie
     */
    private void syncCookies(Context context) {
        // Before Lollipop a CookieSyncManager must exist before cookies are set. From Lollipop on,
        // flush() persists them instead of sync().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

        // The same cookie value is set for both domains, each with its own domain attribute and
        // root path.
        String bdussCookie = "BDUSS=" + UserAccount.getInstance().getBduss();

        String baiduCookie = bdussCookie + ";domain=baidu.com;path=/";
        cookieManager.setCookie(SAPI_BDUSS_COOKIE_URL, baiduCookie);

        String nuomiCookie = bdussCookie + ";domain=nuomi.com;path=/";
        cookieManager.setCookie(SAPI_NUOMI_BDUSS_COOKIE_URL, nuomiCookie);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    /**
     * 加载JS
     *
     * @param jsStr
     */
    public void loadJs(String jsStr) {
        // Calls super directly so script URLs skip the cookie and user-agent work that this
        // class's loadUrl repeats on every call.
        super.loadUrl(jsStr);
    }

    @Override
    public void loadUrl(String url) {
        syncCookies(mContext);

        WebSettings webSettings = getSettings();
        String currentUa = webSettings.getUserAgentString();
        // Falls back to the JVM's http.agent property. If both are null, the user agent is left
        // unchanged.
        if (currentUa == null) {
            currentUa = System.getProperty("http.agent");
        }

        // The contains check stops the marker from being appended again on every load.
        if (currentUa != null && !currentUa.contains(WEBVIEW_UA_SPEC)) {
            webSettings.setUserAgentString(currentUa + WEBVIEW_UA_SPEC);
        }

        super.loadUrl(url);
    }

    public WebShellDispatcher mWebShellController;

    /**
     * Id of the share awaiting a result; 0 means none is pending.
     */
    public long mShareId;

    @Override
    public void destroy() {
        super.destroy();
        EventBus.getDefault().unregister(this);
        mWebShellController.releaseCommands();
    }

    /**
     * 分享事件
     *
     * @param event
     */
    private void onEventMainThread(ShareEvent event) {
        // Ignores the event when nothing is pending or the id differs. The reset to 0 below makes
        // a repeated event for the same id a no-op.
        if (mShareId == 0 || mShareId != event.getEventId()) {
            return;
        }

        // Maps the event code to err_no: 0 gives 0, 1 gives 2, and any other code gives 1.
        switch (event.getCode()) {
            case 0:
                notifyShareResult(0);
                break;
            case 1:
                notifyShareResult(2);
                break;
            default:
                notifyShareResult(1);
                break;
        }

        mShareId = 0;
    }

    /**
     * 向web页面发送js，告知分享结果
     *
     * @param code
     */
    private void notifyShareResult(int code) {

        // Only the number is formatted, then the closing brace is appended. Example: code 2 gives
        // "javascript:shareCallback('{\"err_no\":2}')".
        String jsfunc = "javascript:shareCallback('{\"err_no\":%d";
        jsfunc = String.format(jsfunc, code);
        jsfunc += "}')";
        loadJs(jsfunc);
    }
}
