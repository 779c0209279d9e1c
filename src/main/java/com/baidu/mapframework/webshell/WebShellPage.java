/*
 * Hosts a single H5 page in a WebView inside the map app's page stack, with a title bar, progress
 * and error states, back/forward/refresh controls, a more menu and external browser hand-off.
 * onViewCreated reads the page arguments into flag fields and a final URL, builds the views and
 * starts loading. The view client and chrome client then drive the UI: they intercept special
 * URLs, start and cancel a 60-second timeout, and choose between content and error states through
 * the shared loadError and loadTimedOut flags. Native results such as login, navigation refresh,
 * location changes and share outcomes go back to the page as javascript: URLs.
 */
package com.baidu.mapframework.webshell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.promote.PromoteParams;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SinaShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.ugc.report.UgcTrackReporter;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.mapframework.widget.BaseWebChromeClient;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.BdapiWebViewClient;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.TitleBar;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.navi.NaviEvent;
import com.baidu.platform.comapi.navi.NaviRefresher;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.sapi2.ui.activity.LoginActivity;
import com.baidu.sapi2.ui.activity.SmsLoginActivity;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 地图内所有加载H5页面的容器页面
 * 
 */
public class WebShellPage extends BasePage implements View.OnClickListener,
		DownloadListener {

	// 对于传给WebShellPage的标志位参数，bit位含义描述
	public static final int FLAG_BACK_FIRST = 1; // 0x1: 是否先回退
	/**
	 * Bits are combined in the int passed under "webshell_flag_key"; for example 6 (2|4) hides
	 * both the title bar and the more button.
	 */
	public static final int FLAG_HIDE_TITLE = 2; // 0x02： 是否隐藏标题
	public static final int FLAG_HIDE_MORE = 4; // 0x04： 是否隐藏更多菜单
	
	public static final int FLAG_INJECT_INFO = 8; // 0x08：是否在页面加载后注入信息
	public static final int FLAG_NO_PHONE_INFO = 16; // 0x10： 是否不采集手机信息

	public static final String FORMAT_JSON = "json";

	/** 坐标保留的小数位数 */
	private static final int COORD_SCALE = 6;

	/**
	 * Inflated once in onCreateView; every findViewById in initViews, and the detach in
	 * onDestroyView, go through this view.
	 */
	private View rootView;

	private View menuPanel;

	public BaseWebView webView;

	private WebShellViewClient webViewClient;

	private WebShellChromeClient chromeClient;

	private ProgressBar progressBar;

	private TextView loadingText;

	private ImageView errorIcon;

	private ImageView forwardButton;

	private ImageView backButton;

	private ImageView refreshButton;

	/** 页面加载超时定时器 */
	private Timer timeoutTimer;

	/** 超时限制 */
	private static final int TIMEOUT_MS = 60000;

	/**
	 * Set by the timeout task on the Timer thread and read on the UI thread; when true,
	 * onPageFinished keeps the error state instead of showing content.
	 */
	private boolean loadTimedOut = false;
	
	/**
	 * Set by the error callbacks and cleared whenever a new load, back or forward starts, so a
	 * stale failure does not hide the next page.
	 */
	private boolean loadError = false;

	private static final int MAX_RETRY_COUNT = 10;
	
	/** 请求登陆的请求码 */
	private static final int REQUEST_LOGIN  = 3;


	/**
	 * Set only by readArguments; the first finished load without an error clears WebView history
	 * once, so WebView back navigation cannot return past the initial URL.
	 */
	private boolean clearHistoryPending = false;

	private TitleBar titleBar;

	/** 隐藏标题 */
	private boolean hideTitleFlag = false;

	/** 先回退 */
	private boolean backFirst = false;

	/** 隐藏更多菜单 */
	private boolean hideMoreButton = false;

	/** 是否不采集手机信息 */
	private boolean skipPhoneInfo = false;

	/** 是否在页面加载时注入信息 */
	private boolean injectInfoOnLoad = false;

	/**
	 * The start URL after readArguments has appended its query parts; reloadPage and openInBrowser
	 * fall back to it when the WebView has no current URL.
	 */
	protected String webUrl;

	protected String pageType;
	
	/**
	 * Last coordinates pushed to the page; both start at 0.0, so the first fix more than 10
	 * degrees from (0,0) is pushed.
	 */
	private double lastLatitude;
	private double lastLongitude;

	/** 页面事件 */
	public enum PageEvent {
		ShouldOverrideUrl, PageStarted, PageFinished
	}
	private TextView titleText;

	/**
	 * 页面事件分发处理
	 * 
	 * @param pageEvent
	 * @return 返回true 表示子类已经处理了，不需基类继续处理
	 */
	protected boolean dispatchPageEvent(PageEvent pageEvent, String url) {
		// Subclasses override this hook; returning true from the ShouldOverrideUrl event stops the
		// built-in URL handling, while the PageStarted and PageFinished results are ignored.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.webshell, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registration lets EventBus call onEventMainThread; onDestroyView unregisters it.
		EventBus.getDefault().register(this);
		
		// When the page is returned to from the stack, arguments are not re-read and the earlier
		// field values are kept; with no arguments on a fresh open, nothing is built or loaded.
		if(!isNavigateBack()){
			Bundle bundle = getPageArguments();
			if (bundle == null) {
				return;
			}
			//绑定界面参数
			readArguments(bundle);
		}
		
		//初始化界面控件
		initViews();
		
		//加载界面内容
		loadPage();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		// Cancelling here stops a pending timeout from calling onLoadFailed after the views are
		// gone.
		cancelTimeout();

		LocationManager.getInstance().removeLocationChangeLister(
				locationListener);

		if (webView != null) {
			webView.destroy();
		}
		// Detaching the root view lets a later onCreateView inflate a fresh one without the old
		// view still having a parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		parent.removeView(rootView);
	}
	
	private void onEventMainThread(NaviEvent event) {
		if (event.type==NaviEvent.Type.CAR_NAVI) {
			// Only car navigation events are forwarded; their result becomes the success field of
			// refreshIntegral.
			callRefreshIntegral(event.result);
		}
	}

	private void readArguments(Bundle bundle) {
		webUrl = bundle.getString("webview_url");
		pageType = bundle.getString("WebPagType");
		this.clearHistoryPending = true;

		boolean isFromPromote = bundle.getBoolean(
				"webview_from_promote", false);

		int flags = bundle.getInt("webshell_flag_key");
		parseFlags(flags);

		if (webUrl != null && !webUrl.contains("?")) {
			webUrl += "?";
		}
		if (isFromPromote) {
			if (webUrl != null) {
				if (!webUrl.endsWith("?")) {
					webUrl += "&";
				}
				
				webUrl += String.format("c=%s", GlobalConfig.getInstance().getLastLocationCityCode() );
				if(LocationManager.getInstance().isLocationValid()){
					webUrl += String.format("&loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude , (int) LocationManager.getInstance().getCurLocation(null).latitude);
				} else {
					webUrl += "&loc=";
				}
		}
		} else {
			// Non-promotion pages get the phone info string appended as-is unless
			// FLAG_NO_PHONE_INFO is set; buildShareUrl later strips those same parameter names
			// before sharing.
			if (!skipPhoneInfo) {
				webUrl = webUrl + SysOSAPIv2.getInstance().getPhoneInfoUrl();
			}
		}

		// The timeout starts before the WebView exists, so the 60 seconds also covers view setup.
		startTimeout();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(REQUEST_LOGIN == requestCode){
			// Any result for the login request, including a cancelled login, reloads the page so
			// it can see the new login state.
			reloadPage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void parseFlags(int flags) {
		// Each flag is tested by masking; other bits are ignored.
		backFirst = (flags & FLAG_BACK_FIRST) == FLAG_BACK_FIRST;
		hideTitleFlag = (flags & FLAG_HIDE_TITLE) == FLAG_HIDE_TITLE;
		hideMoreButton = (flags & FLAG_HIDE_MORE) == FLAG_HIDE_MORE;
		skipPhoneInfo = (flags & FLAG_NO_PHONE_INFO) == FLAG_NO_PHONE_INFO;
		injectInfoOnLoad = (flags & FLAG_INJECT_INFO) == FLAG_INJECT_INFO;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initViews() {
		titleBar = (TitleBar) rootView
				.findViewById(R.id.RelativeLayout_webshell_top);
		if (hideTitleFlag) {
			titleBar.setVisibility(View.GONE);
		}

		// Only a visible more button gets the click listener; the menu can still be closed by
		// tapping the menu panel.
		if (!hideMoreButton) {
			Button mRightBtn = (Button) rootView
					.findViewById(R.id.title_btn_right);
			mRightBtn.setBackgroundResource(R.drawable.btn_track_listmap_more);
			mRightBtn.setOnClickListener(this);
		}

		menuPanel = rootView.findViewById(R.id.menu_panel);

		rootView.findViewById(R.id.webshell_share_weibo).setOnClickListener(
				this);
		// The three share entries get listeners but are hidden, so they only take effect if a
		// layout or later code makes them visible.
		rootView.findViewById(R.id.webshell_share_weibo).setVisibility(View.GONE);
		rootView.findViewById(R.id.webshell_share_weixin_friend)
				.setOnClickListener(this);
		rootView.findViewById(R.id.webshell_share_weixin_friend).setVisibility(View.GONE);
		rootView.findViewById(R.id.webshell_share_weixin_timeline)
				.setOnClickListener(this);
		rootView.findViewById(R.id.webshell_share_weixin_timeline).setVisibility(View.GONE);
		rootView.findViewById(R.id.webshell_open_browser).setOnClickListener(
				this);
		rootView.findViewById(R.id.menu_panel).setOnClickListener(this);

		webView = (BaseWebView) rootView.findViewById(R.id.WebView_webshell);
		webViewClient = new WebShellViewClient(webView);
		chromeClient = new WebShellChromeClient(webView);

		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setDomStorageEnabled(true);

		// 修改数据库缓存路径
		webView.getSettings().setDatabaseEnabled(true);
		// HTML5 database storage goes to the app's private "database" directory.
		String dbPath = AppContext.getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webView.getSettings().setDatabasePath(dbPath);
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Taking focus on touch down and up lets inputs inside the page receive the soft keyboard;
		// returning false keeps normal WebView touch handling.
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setWebViewClient(webViewClient);
		webView.requestFocusFromTouch();
		webView.requestFocus();

		webView.setVisibility(View.VISIBLE);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(this);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.ProgressBar_webshell);
		loadingText = (TextView) rootView.findViewById(R.id.Text_webshell_loading);
		errorIcon = (ImageView) rootView.findViewById(R.id.ImageView_webshell_loaderr);
		
		rootView.findViewById(R.id.title_btn_left).setOnClickListener(this);

		refreshButton = (ImageView) rootView
				.findViewById(R.id.ImageButton_webshell_refresh);
		refreshButton.setOnClickListener(this);

		backButton = (ImageView) rootView
				.findViewById(R.id.ImageButton_webshell_back);
		backButton.setOnClickListener(this);

		forwardButton = (ImageView) rootView
				.findViewById(R.id.ImageButton_webshell_forward);
		forwardButton.setOnClickListener(this);

		rootView.findViewById(R.id.ImageButton_webshell_other)
				.setOnClickListener(this);

		titleText = (TextView) rootView.findViewById(R.id.title);
	}

	/**
	 * 加载页面url
	 */
	private void loadPage() {
		StatisticsManager.getInstance().addLog("webtemplate_open");
		// Clearing the error flag before loading lets onPageFinished show this load's content.
		this.loadError = false;
		webView.loadUrl(webUrl);
	}

	/**
	 * 显示加载状态
	 */
	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		loadingText.setText("正在加载...");
		errorIcon.setVisibility(View.GONE);
	}

	/**
	 * 显示页面加载失败状态
	 */
	private void showErrorState() {
		webView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		loadingText.setText("页面加载失败,请点击刷新重试");
		loadingText.setVisibility(View.VISIBLE);
		errorIcon.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示页面内容
	 */
	private void showContent() {
		webView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);
	}

	/**
	 * 取消超时检测
	 */
	synchronized private void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer.purge();
			timeoutTimer = null;
		}
	}

	/**
	 * 启动60秒超时检测
	 */
	private void startTimeout() {
		// Reset before scheduling so a timeout from an earlier load does not block showContent for
		// the new one.
		loadTimedOut = false;

		// Only one timer is kept; any earlier one is cancelled first, so each page load has at
		// most one pending timeout.
		if (timeoutTimer != null) {
			cancelTimeout();
		}

		timeoutTimer = new Timer();
		// After TIMEOUT_MS (60000 ms) without onPageFinished cancelling it, the task marks the
		// load timed out and shows the error state.
		timeoutTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				loadTimedOut = true;

				onLoadFailed();
			}
		}, TIMEOUT_MS);
	}

	// 响应用户的刷新
	private void reloadPage() {
		startTimeout();
		this.loadError = false;
		String url = webView.getUrl();

		// Reloads the WebView's current URL when it has one, otherwise the start URL, so a failed
		// first load can be retried.
		if (url == null || url.equals("")) {
			webView.loadUrl(webUrl);
		} else {
			webView.loadUrl(url);

		}
		showLoading();
	}

	/**
	 * 停止页面加载，复位进度条
	 */
	private void stopLoad() {
		cancelTimeout();
		
		// Exceptions from stopLoading are swallowed so closing the page still continues to goBack.
		try {
			webView.stopLoading();
		} catch (Exception e) {
		}

		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		errorIcon.setVisibility(View.GONE);
	}

	protected void onLoadFailed() {
		try {
			// Called from the Timer thread as well as from WebView callbacks, so the UI change is
			// posted to the UI thread; exceptions, for example when the page is no longer attached
			// to an activity, are ignored.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 如果超时，停止加载数据
					if (loadTimedOut) {
						// Only a timeout stops the WebView; a received error has already ended
						// that load.
						webView.stopLoading();
					}
					showErrorState();
				}
			});
		} catch (Exception e) {

		}
	}

	private void closePage() {
		// 先停止页面内容加载
		stopLoad();
		goBack();
	}

	/**
	 * 注入信息
	 */
	private void injectPageInfo() {
		// Builds a javascript: call passing one JSON string to the page's setInfo; bduss is an
		// empty string when the user is not logged in.
		String retInfoJson = "javascript:setInfo('{\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\",\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\",\"bduss\":\"%s\"";

		retInfoJson = String.format(retInfoJson,PromoteParams.getLocX(), PromoteParams.getLocY(), PromoteParams.getCityCode(),
				SysOSAPIv2.getInstance().getCuid(), PromoteParams.getOs(), PromoteParams.getMb(), PromoteParams.getOv(), PromoteParams.getSv(),
				UserAccount.getInstance().isLogin() ? UserAccount
						.getInstance().getBduss() : "");
		retInfoJson += "}')";

		webView.loadJs(retInfoJson);

	}

	/**
	 * 积分刷新提醒到h5
	 * 
	 * @param call
	 *            结果值
	 */
	private void callRefreshIntegral(int call) {
		// Same fields as injectPageInfo but without bduss, with the navigation result as
		// "success", and sent with loadUrl instead of loadJs.
		String retInfoJson = "javascript:refreshIntegral('{\"loc_x\":\"%d\",\"loc_y\":\"%d\",\"c\":\"%d\",\"cuid\":\"%s\",\"os\":\"%s\",\"mb\":\"%s\",\"ov\":\"%s\",\"sv\":\"%s\",\"success\":\"%d\"";

		retInfoJson = String.format(retInfoJson, PromoteParams.getLocX(), PromoteParams.getLocY(), PromoteParams.getCityCode(),
				SysOSAPIv2.getInstance().getCuid(), PromoteParams.getOs(), PromoteParams.getMb(), PromoteParams.getOv(), PromoteParams.getSv(),
						call);
		retInfoJson += "}')";
		webView.loadUrl(retInfoJson);

	}

	/**
	 * 分享接口回调
	 * 
	 * @param error
	 *            错误编号
	 */
	private void callShareCallback(int error) {
		// With error 0 the final string is "javascript:shareCallback('{\"err_no\":0}')".
		String retInfoJson = "javascript:shareCallback('{\"err_no\":%d";

		retInfoJson = String.format(retInfoJson, error);
		retInfoJson += "}')";
		webView.loadJs(retInfoJson);

	}

	/**
	 * 调整控件高度: 取url中的height参数乘以屏幕密度作为控件高度,
	 * 若不足 ScreenHeight-‘头部栏位高度’ 则取后者
	 * 
	 * @param url
	 */
	private void adjustLayoutHeight(String url) {
		if (rootView != null) {
			// Only "key=value" pairs after "?" are read; a pair like "height=" or "a=b=c" does not
			// split into exactly two parts and is skipped.
			int index = url.indexOf("?");
			if (index >= 0) {
				url = url.substring(index + 1);
				String[] params = url.split("&");
				for (String tmp : params) {
					String[] kv = tmp.split("=");
					if (kv.length != 2) {
						continue;
					}

					if ("height".equals(kv[0])) {
						try {
							int screenHeight = getActivity()
									.getWindowManager().getDefaultDisplay()
									.getHeight();
							int marginHeight = titleBar.getHeight();

							int height = Integer.parseInt(kv[1]);

							ViewGroup.LayoutParams lp = webView
									.getLayoutParams();
							// The height is scaled by screen density, with densities below 1
							// treated as 1; for example height=400 at density 2.0 gives 800 px,
							// and at 0.75 gives 400 px.
							lp.height = (int) Math
									.ceil(height
											* (SysOSAPIv2.getInstance()
													.getDensity() < 1.0F ? 1.0F
													: SysOSAPIv2.getInstance()
															.getDensity()));
							// The WebView is never shorter than the space under the title bar:
							// with a 1280 px screen and 100 px title bar, 800 px becomes 1180 px.
							if (lp.height + marginHeight < screenHeight) {
								lp.height = screenHeight - marginHeight;
							}
							webView.setLayoutParams(lp);

						} catch (Exception e) {
							// A non-numeric height, or any other failure, falls back to filling
							// the space under the title bar.
							fitLayoutToScreen();
						}

					}
				}
			}

		}
	}

	private void fitLayoutToScreen() {
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		// The WebView fills the root view's height minus the title bar and is scrolled back to the
		// top.
		lp.height = rootView.getHeight() - titleBar.getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		webView.setLayoutParams(lp);
		webView.scrollTo(0, 0);
	}

	/**
	 * 用需要保留的页面重置任务栈。
	 * 
	 * 
	 * @param page
	 *            需要保留的page
	 */
	public void resetTaskStack(String page) {
		// The new stack record pairs MapsActivity with the given page name.
		HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(),
				page);
		TaskManagerFactory.getTaskManager().resetStackStatus(record);
	}

	// 处理拦截url请求
	class WebShellViewClient extends BdapiWebViewClient {

		public WebShellViewClient(BaseWebView webView) {
			super(getActivity(), webView);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean ret = false;
			if (url == null) {
				return ret;
			}
			Logger.log("WebShellPage "
					+ " shouldOverrideUrlLoading  url:" + url);

			// isThirdPartyUrl and openInBrowser(url) come from BdapiWebViewClient; matching URLs
			// leave the WebView, and for m.dianping.com this page is also closed.
			if (isThirdPartyUrl(url)) {

				openInBrowser(url);
				if (url.contains("m.dianping.com")) {
					goBack(null);
				}
				ret = true;
			} else if (dispatchPageEvent(PageEvent.ShouldOverrideUrl, url)) {
				ret = true;
			} else {

				// Links to the passport login prefix open the native login screen instead of the
				// web one; onActivityResult then reloads the page.
				if (url.startsWith("http://passport.vendor.example/")) {
					startLogin(false);
					ret = true;
				} else if (url.startsWith("bdapi://naviRefresh")) {
					NaviRefresher.getInstance().refresh();
					UgcTrackReporter.onNaviRefresh();
					ret = true;
				} else {
					// 请求获取当前位置的特殊处理
					if (url.startsWith("bdapi://reg_loc")) {
						LocationManager.getInstance()
								.removeLocationChangeLister(locationListener);
						LocationManager.getInstance().addLocationChangeLister(
								locationListener);
					}

					if (url.startsWith("relayout")) {
						adjustLayoutHeight(url);
						ret = true;
					} else if (super.shouldOverrideUrlLoading(view, url))
						ret = true;
					else {
						// The WebView loads this URL itself, so the flags from any earlier failure
						// are cleared for the new load.
						loadError = false;
						loadTimedOut = false;
					}
				}
			}
			return ret;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Restarts the timeout for navigations made inside the page, since onPageFinished
			// cleared the previous timer.
			if (timeoutTimer == null) {
				startTimeout();
			}

			// The refresh button shows a stop icon while loading; onClick uses the progress bar's
			// visibility to choose between stop and reload.
			refreshButton
					.setImageResource(R.drawable.webshell_stop);

			dispatchPageEvent(PageEvent.PageStarted, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			updateTitle(webView.getTitle());
			
			cancelTimeout();

			refreshButton
					.setImageResource(R.drawable.webshell_refresh);

			// A timeout or received error keeps the error state, even though onPageFinished is
			// still called for the failed load.
			if (!loadTimedOut && !loadError) {
				dispatchPageEvent(PageEvent.PageFinished, url);

				showContent();
			}

			// 清除历史栈
			if (clearHistoryPending && !loadError) {
				webView.clearHistory();
				clearHistoryPending = false;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Both errors and HTTP auth requests count as failures and switch to the error state.
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadError = true;

			onLoadFailed();
		}
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
			loadError = true;

			onLoadFailed();
		}

	}

	class WebShellChromeClient extends BaseWebChromeClient {

		public WebShellChromeClient(BaseWebView webView) {
			super(webView);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 percent the page info is injected if FLAG_INJECT_INFO was set; this may run
			// more than once per page if progress reaches 100 again.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			} else {
				if (injectInfoOnLoad) {
					injectPageInfo();
				}
				progressBar.setVisibility(View.GONE);
			}

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title bar follows the document title as it arrives; onPageFinished sets it again
			// from getTitle.
			titleText.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed unless the WebView is missing. A hidden WebView (error state)
		// closes the page; otherwise WebView history is tried first.
		boolean ret = true;

		if (webView == null) {
			ret = super.onBackPressed();
		} else if (webView.getVisibility() == View.INVISIBLE
				|| webView.getVisibility() == View.GONE) {
			closePage();
			StatisticsManager.getInstance().addLog("webtemplate_close_by_backkey");
		} else {

			if (webView.canGoBack()) {
				webView.goBack();
				StatisticsManager.getInstance().addLog(
						"webtemplate_backward_by_backkey");
			} else {
				closePage();
				StatisticsManager.getInstance().addLog("webtemplate_close_by_backkey");
			}

		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Hides the soft keyboard before leaving. Going back inside the WebView here needs
		// FLAG_BACK_FIRST, unlike the hardware back key, which always tries history first.
		case R.id.title_btn_left:
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (null != imm) {
				imm.hideSoftInputFromWindow(getActivity()
						.getWindow().getDecorView().getWindowToken(), 0);
			}

			if (backFirst && webView != null && webView.canGoBack()) {
				// 如果支持回退，先回退
				webView.goBack();
			} else {
				// 直接关闭页面
				closePage();
				StatisticsManager.getInstance().addLog("webtemplate_close");
			}
			break;
		case R.id.title_btn_right:
			// 更多面板
			toggleMenu();
			break;
		case R.id.ImageButton_webshell_refresh:
			// A visible progress bar means a load is running, so the button stops it instead of
			// reloading.
			if (progressBar.getVisibility() == View.VISIBLE) {
				webView.stopLoading();
				StatisticsManager.getInstance().addLog("webtemplate_refresh_stop");
			} else {
				// 重新加载
				reloadPage();
				StatisticsManager.getInstance().addLog("webtemplate_refresh");
			}
			break;

		case R.id.ImageButton_webshell_back:
			this.loadError = false;
			this.loadTimedOut = false;
			webView.goBack();
			StatisticsManager.getInstance().addLog("webtemplate_backward");
			break;
		case R.id.ImageButton_webshell_forward:
			this.loadError = false;
			this.loadTimedOut = false;
			webView.goForward();
			StatisticsManager.getInstance().addLog("webtemplate_forward");
			break;
		// Falls through: closes the menu, then opens the current page in an external browser like
		// the other button.
		case R.id.webshell_open_browser:
			toggleMenu();
			// 继续执行，用浏览器打开
		case R.id.ImageButton_webshell_other:
			openInBrowser();
			StatisticsManager.getInstance().addLog("webtemplate_jump_out");
			break;
		case R.id.menu_panel:
			toggleMenu();
			break;
		case R.id.webshell_share_weibo:
			toggleMenu();
			String[] weiboShare = getShareTitleAndUrl();
			// A null in either slot means the current URL was empty or malformed, so nothing is
			// shared.
			if (null != weiboShare[0] && null != weiboShare[1]) {
				SinaShareItem sinaShareItem = new SinaShareItem(weiboShare[1],
						weiboShare[0]);
				shareItem(sinaShareItem);
			}
			break;
		case R.id.webshell_share_weixin_friend:
			toggleMenu();
			String[] weixinShare = getShareTitleAndUrl();
			if (null != weixinShare[0] && null != weixinShare[1]) {
				WeixinUrlShareItem weixinShareItem = new WeixinUrlShareItem(
						weixinShare[1], weixinShare[1], weixinShare[0]);
				shareItem(weixinShareItem);
			}
			break;
		case R.id.webshell_share_weixin_timeline:
			toggleMenu();
			String[] weixinTimeLineShare = getShareTitleAndUrl();
			if (null != weixinTimeLineShare[0] && null != weixinTimeLineShare[1]) {
				TimelineUrlShareItem timelineShareItem = new TimelineUrlShareItem(
						weixinTimeLineShare[1], weixinTimeLineShare[1],
						weixinTimeLineShare[0]);
				shareItem(timelineShareItem);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 切换菜单
	 */
	private void toggleMenu() {
		// Shows the more panel when it is GONE, otherwise hides it; tapping the panel itself hides
		// it.
		if (menuPanel.getVisibility() == View.GONE) {
			menuPanel.setVisibility(View.VISIBLE);
		} else {
			menuPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取分享标题和内容
	 * 
	 * @return String[0]为要分享的链接，String[1]为分享标题，如果都为空，表示分享失败
	 */
	private String[] getShareTitleAndUrl() {
		String[] weixinShare = new String[2];
		String url = webView.getUrl();
		// Slot 0 holds the URL cleaned by buildShareUrl and slot 1 the title, which defaults to
		// "示例应用" when the title bar text is empty.
		if (!TextUtils.isEmpty(url) && isValidUrl(url)) {
			String content = "";
			if (titleText != null && !TextUtils.isEmpty(titleText.getText())) {
				content = (String) titleText.getText();
			} else {
				content = "示例应用";
			}
			url = buildShareUrl(url);
			weixinShare[0] = url;
			weixinShare[1] = content;
		} else {
			weixinShare[0] = null;
			weixinShare[1] = null;
		}
		return weixinShare;
	}

	/**
	 * 用浏览器打开
	 */
	private void openInBrowser() {
		String url = webView.getUrl();
		// Falls back to the start URL when the WebView has no current URL; a failure to start an
		// activity is ignored.
		if (url == null || url.equals("")) {
			Uri uri = Uri.parse(webUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(intent);
			} catch (Exception e) {

			}

		} else {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(intent);
			} catch (Exception e) {

			}

		}
	}

	private void shareItem(SocialShareItem item) {
		ShareManager shareManager = new ShareManager();
		shareManager.shareItemDirect(getActivity(), item);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are handed to an external app by viewing the URL; if no activity resolves the
		// intent, or starting it fails, a toast is shown instead.
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			List<ResolveInfo> list = AppContext.getContext()
					.getPackageManager()
					.queryIntentActivities(intent, 0);
			if (list == null || list.size() == 0) {
				MToast.show(AppContext.getContext(), "没有找到可以下载链接的应用.");
				return;
			}
			startActivity(intent);
		} catch (Exception e) {
			MToast.show(AppContext.getContext(), "没有找到可以下载链接的应用.");
		}

	}

	LocationChangeListener locationListener = new LocationChangeListener() {

		@Override
		public CoordType onGetCoordType() {

			return CoordType.CoordType_BD09;
		}

		@Override
		public void onLocationChange(LocationManager.LocData data) {
			// Updates reach the page only when latitude or longitude moved more than 10 degrees
			// since the last push; smaller moves are dropped and the stored values stay unchanged.
			if (Math.abs(lastLatitude - data.latitude) > 10||Math.abs(lastLongitude - data.longitude) > 10) {
				lastLongitude = data.longitude;
				lastLatitude = data.latitude;
			if (data != null && webView != null) {
				// Coordinates are BD09 and rounded to 6 decimals with HALF_DOWN, so a longitude of
				// 116.40421 is sent as "116.404210".
				BigDecimal bdLongitude = new BigDecimal(data.longitude);
				bdLongitude = bdLongitude
						.setScale(COORD_SCALE, BigDecimal.ROUND_HALF_DOWN);
				BigDecimal bdLatitude = new BigDecimal(data.latitude);
				bdLatitude = bdLatitude.setScale(COORD_SCALE,
						BigDecimal.ROUND_HALF_DOWN);

				String retInfoJson = "javascript:onLocationChange({x:" + bdLongitude.toString() + ",y:" + bdLatitude.toString() + "})";

				webView.loadUrl(retInfoJson);
			}
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The performance record for this page type is closed with the resume time, tagged as a
		// web page.
		if (pageType != null) {
			PerformanceMonitor.getInstance().addArg("type", "WebPG");
			PerformanceMonitor.getInstance().addEndTime(pageType,
					System.currentTimeMillis());
		}
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	public boolean shouldOverrideRequestedOrientation() {
		// Returning true makes the page request the orientation given below, portrait.
		return true;
	}

	@Override
	public int getDefaultRequestedOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}
	private boolean isValidUrl(String url) {
		boolean isValidUrl = false;
		try {
			// Validity is only what java.net.URL accepts: a known protocol and parseable syntax.
			new URL(url);
			isValidUrl = true;
		} catch (MalformedURLException e) {
			isValidUrl = false;
		}
		return isValidUrl;
	}
	
	private String buildShareUrl(String url) {
		String shareUrl = url;
		// For a particular fixed campaign URL, only the part before the first "&" is shared.
		if(url.contains("http://map.vendor.example/zt/y2014/gjjdzx/mobile/?") && url.contains("&")) {
			shareUrl = url.split("&")[0];
		}else{
			Uri uri = Uri.parse(url);
			String query = uri.getQuery();
			if(TextUtils.isEmpty(query)){
			    shareUrl = url;
			}else{
				// 去掉手机信息参数后重新拼接链接
				String regEx = "(^|\\?|&+)([^&]+?)=([^&]*)";
				Pattern pat = Pattern.compile(regEx);
				Matcher mat = pat.matcher(query);
				Uri.Builder builder = new Uri.Builder();
				builder.scheme(uri.getScheme());
				builder.encodedAuthority(uri.getHost());
				builder.encodedPath(uri.getPath());
				String phoneInfo = SysOSAPIv2.getInstance().getPhoneInfoUrl();
				while (mat.find()) {
					// A parameter is dropped when its name appears as "name=" at the start of the
					// phone info string or after "?" or "&"; for example "id=5&cuid=x" keeps only
					// id=5 when the phone info contains "&cuid=".
					if(!Pattern.compile("(^|[?&])" + Pattern.quote(mat.group(2)) + "=").matcher(phoneInfo).find()){
						builder.appendQueryParameter(mat.group(2), mat.group(3));
					}
				}
				shareUrl = builder.build().toString();
			}
		}
		return shareUrl;
	}

	private void updateTitle(String title) {
		// Empty titles are ignored so an earlier title stays visible.
		if(!TextUtils.isEmpty(title)) {
			if(titleText != null) {
				titleText.setText(title);
			}
		}
	}

	
	/**
	 * 登录
	 */
	private void startLogin(boolean loginWithSMS) {
		// Without an activity or app context there is nothing to start the login from.
		if (this.getActivity() == null || AppContext.getContext() == null)
			return;

		if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
			Intent intent = new Intent();
			if (loginWithSMS) {
				intent.setClass(getActivity(), SmsLoginActivity.class);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
			}
			Bundle bundle = new Bundle();
			intent.putExtra("fromweb", true);
			// REQUEST_LOGIN (3) ties the result to onActivityResult, which reloads the page.
			startActivityForResult(intent, REQUEST_LOGIN);
		} else {
			MToast.show(AppContext.getContext(), "网络未连接，检查网络后重试");
		}
	}
}
