/*
 * Intercepts every URL that a page in the wrapped web view tries to load and turns special schemes
 * and certain addresses into native actions. These include login hooks, a JavaScript callback that
 * reports the platform, account sync from a cookie, a wallet payment started from a cashier URL,
 * statistics logging, in-app pages and map deep links, sharing, generic commands for the view's
 * shell controller, and handing third-party, tel and mailto links to other apps.
 * shouldOverrideUrlLoading tests the URL against these rules in a fixed order, and the first match
 * decides. Returning true tells the WebView the URL was handled, while false lets it load
 * normally. All branches share the Context and BaseWebView given to the constructor.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.platform.comapi.util.Logger;
import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiParser;
import com.baidu.baidumaps.route.page.RouteNavigationEntrancePage;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.wallet.WalletPayLauncher;
import com.baidu.mapframework.common.wallet.WalletUrlUtils;
import com.baidu.mapframework.loader.ClassFinder;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellCommand;
import com.baidu.platform.comapi.AppContext;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BdapiWebViewClient extends WebViewClient {

    /**
     * Login URLs with either of these two prefixes are swallowed: shouldOverrideUrlLoading returns
     * true for them and does nothing else.
     */
    private static final String PREFIX_LOGIN_MOBILE = "bdapi://wappass_login.mobile?";
    private static final String PREFIX_LOGIN_CODE = "bdapi://wappass_login.code?";
    private static final String PREFIX_LOGIN_ENV = "bdapi://wappass_login.env?"; //获取platform参数

    /**
     * Matched by exact equality, so a query string or trailing slash makes a URL miss this rule.
     */
    private static final String LOGIN_SYNC_URL = "bdapi://wappass_login.sync";

    /**
     * Sole argument passed to the page's JavaScript callback for the env request.
     */
    private static final String PLATFORM_ANDROID = "android";

    //手机钱包收银台url
    private static final String ZHIFU_CASHIER_URL = "https://zhifu.baidu.com/proxy/req/newcashier";

    // 钱包sdk
    private static final int SDK_TYPE_WALLET = 1;

    //json字符串参数的key
    private static final String JSON_PARAM_KEY = "json";

    //js回调函数名（可带对象前缀，如 a.b.fn）
    private static final Pattern JS_CALLBACK_NAME =
            Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");


    /**
     * Target for JavaScript callbacks and shell commands, and the context source for the wallet
     * launch.
     */
    private BaseWebView webView;

    /**
     * Starts external activities and is cast to Activity for map deep links and the navigation
     * page, so those branches need an Activity here.
     */
    private final Context context;

    public BdapiWebViewClient(Context ctx, BaseWebView webView) {
        this.webView = webView;
        this.context = ctx;
    }

    /**
     * 是否为需要在外部打开的第三方域名
     */
    protected boolean isThirdPartyUrl(String url) {
        // The host strings are matched anywhere in the URL, not only in its host part, so a query
        // parameter containing one of them also counts.
        return url.contains("m.dianping.com") //大众点评
                || url.contains("m.xiaomishu.com")
                || url.contains("lvyou.baidu.com")
                || url.contains("touch.piao.qunar.com")
                || url.contains("meishi.qq.com") //腾讯美食
                || url.contains("cn.openrice.com")  //OpenRice美食
                || url.contains("m.ctrip.com") // 携程
                || url.contains("m.elong.com") // 艺龙
                || url.contains("user.qunar.com") // 去哪儿登录
                || url.contains("touch.qunar.com") // 去哪儿
                ||url.contains("m.ly.com");  //同程
    }

    protected void openInBrowser(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it; if none can,
        // ActivityNotFoundException reaches the caller.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(it);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Logger.log("BaseWebViewClient  ~~~~~~~  shouldOverrideUrlLoading-url:" + url);
        // Stays false unless a rule consumes the URL; only the cashier and statistics paths return
        // from inside the branches.
        boolean isBdapi = false;
        if (url.startsWith(PREFIX_LOGIN_MOBILE) || url.startsWith(PREFIX_LOGIN_CODE)) {
            isBdapi = true;
        } else if (isThirdPartyUrl(url)) {
            openInBrowser(url);
            isBdapi = true;
        } else if (url.startsWith(PREFIX_LOGIN_ENV)) { //获取platform参数
            String callBackFunc = url.substring(url.lastIndexOf("=") + 1);
            callJsCallback(callBackFunc);
            isBdapi = true;
        } else if (url.equals(LOGIN_SYNC_URL)) {
            syncBduss();
            isBdapi = true;
        } else {
            // The cashier address may appear anywhere in the URL; a match without '?' or without a
            // numeric sdk parameter returns false so the WebView loads the cashier page itself.
            if (url.contains(ZHIFU_CASHIER_URL)) { //通过拦截H5收银台的url实现拉起支付SDK
                if (!url.contains("?")){
                    return false;
                }
                // An empty or null map, or an sdk value other than SDK_TYPE_WALLET, falls through
                // to the rules below, where a plain https address matches nothing and false is
                // returned.
                Map<String, String> params = WalletUrlUtils.parseQuery(url);
                if (params != null && params.size() > 0) {
                    String sdk = params.get("sdk");
                    if (TextUtils.isEmpty(sdk)){
                        return false;
                    }

                    int sdkType;
                    try {
                        // A value such as sdk=abc throws here and leaves loading to the WebView.
                        sdkType = Integer.valueOf(sdk);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    //手机钱包sdk
                    if(sdkType == SDK_TYPE_WALLET) {
                        // True is returned even when the context is null or the wallet class is
                        // absent, so the cashier page is not loaded in those cases either.
                        Context mContext = webView.getContext();
                        if (mContext != null){
                            String payBackUrl = params.get("returnUrl");
                            // Checks by class name that the wallet SDK is present before calling
                            // into it.
                            if (ClassFinder.getInstance().isAvailable("com.baidu.wallet.api.BaiduWallet")) {
                                WalletPayLauncher.pay(mContext, webView, payBackUrl, params);
                            }
                        }
                        return true;
                    }
                }
            }
            // 未在上面返回的链接继续按以下规则处理
            if (url.startsWith("bdapi://WebLogStat")) {
                //bdapi://WebLogStat&act=webpagetest&ka1=xxx&ka2=xxx
                String[] parts = url.split("&");
                String act = null;
                for (String part : parts) {
                    if (part.contains("act=")) {
                        String[] items = part.split("=");
                        if (items.length > 1) {
                            act = items[1];
                        } else {
                            // An empty act= gives an empty action name rather than null, so the
                            // log is still written.
                            act = "";
                        }
                    } else if (part.contains("=") && act != null) {
                        String[] items = part.split("=");
                        if (items.length > 1) {
                            ControlLogStatistics.getInstance().addArg(items[0], items[1]);
                        }
                    }
                }
                if (act != null) {
                    ControlLogStatistics.getInstance().addLog(act);
                    return true;
                }
            }
            if (url.startsWith("bdapi://goback")) {
                // goback is consumed with no further action in this method.
                isBdapi = true;
            } else if (url.startsWith("bdapp://map/") || url.startsWith("baidumap://map/")) {
                // Deep links are handed to the open-API parser, bound to the hosting Activity.
                OpenApiParser apiParser = new OpenApiParser(new ActivityEntry((Activity) context));
                apiParser.parse(url);
                isBdapi = true;
            } else if (url.startsWith("bdapi://gopage")) {
                Uri uri = Uri.parse(url);
                // A missing page parameter or an unknown page name is still consumed.
                String param = uri.getQueryParameter("page");
                if (param != null) {
                    if (param.equalsIgnoreCase("AddPoiPage")) {
                        TaskManagerFactory.getTaskManager().navigateTo(context, AddPoiPage.class.getName());
                    } else if (param.equalsIgnoreCase("navpage")) {
                        // The navigation page needs the engine initializer to be ready; otherwise
                        // only a toast is shown.
                        if (NaviEngineInitializer.getInstance().isInitialized()) {
                            final Activity activity = (Activity) context;
                            // Base engine initialization starts only when it has not run and the
                            // activity is alive; each listener callback posts its UI work through
                            // runOnUiThread. A finishing activity takes the else branch and
                            // navigates directly.
                            if (!BaiduNaviManager.sIsBaseEngineInitialized && activity != null && !activity.isFinishing()) {
                                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                                    public void engineInitSuccess() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MProgressDialog.dismiss();
                                                //引擎初始化成功之后,跳转到路线规划入口页.
                                                TaskManagerFactory.getTaskManager().navigateTo(activity, RouteNavigationEntrancePage.class.getName());
                                            }
                                        });
                                    }

                                    public void engineInitStart() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Casts to FragmentActivity, so this flow needs the
                                                // context to be one.
                                                MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));
                                            }
                                        });
                                    }

                                    public void engineInitFail() {
                                        activity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                MToast.show(AppContext.getContext(), R.string.nav_can_not_use);
                                                MProgressDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            } else {
                                //已经初始化成功,直接跳转到路线规划入口页.
                                TaskManagerFactory.getTaskManager().navigateTo(activity, RouteNavigationEntrancePage.class.getName());
                            }
                        } else {
                            MToast.show(AppContext.getContext(), R.string.nav_engine_is_initializing);
                        }
                    }
                }
                isBdapi = true;
            } else if (url.startsWith("bdapi://openSharePrompt")) {
                // The command comes from the shell controller's map; if it is missing, execute
                // throws and the error toast is shown.
                WebShellCommand shareCommand = webView.mWebShellController.getCommands().get("openSharePrompt");
                try {
                    // Everything after the first '?' is URL-decoded as UTF-8 JSON; with no '?',
                    // indexOf gives -1, the whole URL is parsed, parsing fails and the toast is
                    // shown.
                    String json = URLDecoder.decode(url.substring(url.indexOf("?") + 1), "UTF-8");
                    // Parsed only for validation; the decoded string itself is passed on under the
                    // json key.
                    JSONObject jsonObject = new JSONObject(json);
                    HashMap<String, String> args = new HashMap<String, String>();
                    args.put(JSON_PARAM_KEY, json);
                    shareCommand.execute(args);
                } catch (Exception e) {
                    MToast.show(webView.mContext, "抱歉，参数错误，分享失败");
                } finally {
                    // Consumed whether sharing succeeded or not.
                    isBdapi = true;
                }

            } else if (url.startsWith("bdapi://")) {
                if (url.length() > 8) {
                    String command = url.substring(8, url.length());
                    webView.mWebShellController.dispatch(command);
                }
                isBdapi = true;
            }else if (url.startsWith("tel")|| url.startsWith("mailto")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Logger.log("BaseWebViewClient  no activity for url:" + url);
                }
                isBdapi = true;
            }
        }
        // False for ordinary pages, which the WebView then loads itself.
        return isBdapi;
    }

    /**
     * 调用js中的回调，传递platform参数
     *
     * @param callback js中的回调函数的名字
     */
    private void callJsCallback(String callback) {
        // Only plain or dotted identifiers such as a.b.fn pass, so the name can be spliced into
        // the javascript: URL; anything else, e.g. fn();x, is ignored.
        if (callback == null || !JS_CALLBACK_NAME.matcher(callback).matches()) {
            return;
        }
        // Produces javascript:<callback>('android').
        webView.loadUrl("javascript:" + callback + "('" + PLATFORM_ANDROID + "')");
    }

    /**
     * bduss同步:web地图登录成功后，获取cookie中的bduss字段和用户信息，完成app端登录
     */
    private void syncBduss() {
        // An empty string is passed on when no BDUSS cookie exists.
        String bduss = getBdussCookie();
        UserAccount.getInstance().syncAccountByBduss(bduss);
    }

    /**
     * 从map域名下的cookie中获取bduss字段值
     *
     */
    private String getBdussCookie() {
        // Reads the cookie string stored for the map site; it is null when none are set.
        String raw = CookieManager.getInstance().getCookie("http://map.baidu.com");
        if (raw == null) {
            return "";
        }
        Pattern pattern = Pattern.compile(";");
        String[] cookies = pattern.split(raw);
        for (String c : cookies) {
            // Entries after the first keep the leading space left by the ';' split, which contains
            // tolerates; the value is everything after the entry's first '=', e.g. ' BDUSS=abc'
            // gives abc.
            if (c.contains("BDUSS=")) {
                return c.substring(c.indexOf("=") + 1);
            }
        }
        return "";
    }
}
