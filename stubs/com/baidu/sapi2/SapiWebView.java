/*
 * Stand-in for the sign-in SDK's web view. The passport pages can't be had, so it shows a small
 * local form in their place; the form's bridge ("sapi") signs the named user in through
 * SapiAccountManager and reports to the AuthorizationListener, as the passport page would.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    /** 用户名为空 */
    public static final int ERROR_EMPTY_NAME = -201;

    private OnBackCallback backCallback;
    private OnFinishCallback finishCallback;
    private AuthorizationListener authorizationListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /** Shows the sign-in form of the given social account; none without one. */
    public void loadSocialLogin(SocialType type) {
        if (type == null) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "sapi");
        loadDataWithBaseURL(null, "<html><body><h3>" + type.getLabel() + "</h3>"
                + "<input id=\"n\"/><button onclick=\"sapi.login(document.getElementById('n').value)\">登录</button>"
                + "<button onclick=\"sapi.back()\">返回</button></body></html>", "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backCallback != null) {
            backCallback.onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** What the local form calls. */
    public class Bridge {

        @JavascriptInterface
        public void login(final String name) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (authorizationListener == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(name == null ? null : name.trim())) {
                        authorizationListener.onFailed(ERROR_EMPTY_NAME, "用户名为空");
                    } else {
                        SapiAccountManager.getInstance().login(name.trim());
                        authorizationListener.onSuccess();
                    }
                }
            });
        }

        @JavascriptInterface
        public void back() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (backCallback != null) {
                        backCallback.onBack();
                    } else if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                }
            });
        }
    }
}
