package com.baidu.mapframework.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseEntity;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.statistics.UserdataLogStatistics;
import com.baidu.mapframework.widget.BaseWebChromeClient;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.BdapiWebViewClient;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.util.Logger;

import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled" })
public class ComWebView extends BaseWebView {

	private static final String CONSOLE_LOG_EXPIRE_KEY = "ConsoleLogExpire";
	// Lifetime of a cached probe result, in days; converted to milliseconds as 30 * 24 * 3600 *
	// 1000 = 2,592,000,000.
	private static final long CONSOLE_LOG_PERIOD = 30L;
	private static final String CONSOLE_LOG_STATUS_KEY = "ConsoleLogStatus";
	// Values stored under CONSOLE_LOG_STATUS_KEY; STATUS_UNKNOWN, also the default when the key is
	// missing, forces a new probe.
	private static final int STATUS_UNKNOWN = 0;
	private static final int STATUS_CONSOLE_LOG = 1;
	private static final int STATUS_URL = 2;
	private static final int MSG_CONSOLE_LOG_DETECTED = 204;
	private static final int MSG_CONSOLE_LOG_TIMEOUT = 205;
	// Public codes that listeners receive through dispatchMessage; the handler maps each internal
	// request code onto one of these.
	public static final int MSG_COMWEBVIEW_CHANGE_PAGE = 102;
	public static final int MSG_COMWEBVIEW_WEB_PAGE_READY = 104;
	public static final int MSG_COMWEBVIEW_WIDGET = 103;
	public static final int MSG_NEED_REFRESH = 105;

	private static final int MSG_USE_CONSOLE_LOG_CACHED = 206;
	private static final int MSG_USE_URL_CACHED = 207;

	private static final String ENTRANCE_PARAM_KEY = "entranceParam";
	private static final String CONSOLE_LOG_VALUE = "consoleLog";
	private static final String URL_VALUE = "url";
	public static final String SCHEME_FILE = "file://";

	public static final String WEBTEMPLETE_ACTION = "com_loadview_error";
	public static final String WEBTEMPLETE_COMID = "src_name";
	public static final String WEBTEMPLETE_DESC = "desc";
	public static final String WEBTEMPLETE_URL = "url";
	public static final String WEBTEMPLETE_CODE = "code";

	// Load states held in loadStatus, which notifyShareResult writes and enableJavaScript returns.
	static final int STATE_IDLE = 0;
	static final int STATE_LOADING = 1;
	static final int STATE_LOADED = 2;
	static final int STATE_FAILED = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_DESTROYED = 5;
	static final int STATE_RESUMED = 6;

	// Codes that commands post to the handler they are given in ComCommand.init.
	static final int MSG_CALL_JS = 200;
	static final int MSG_CHANGE_PAGE_REQUEST = 201;
	static final int MSG_WIDGET_REQUEST = 202;
	static final int MSG_WEB_PAGE_READY_REQUEST = 203;
	static final int MSG_NEED_REFRESH_REQUEST = 208;

	private static final String MESSAGE_SEPARATOR = "_MESSAGE_SEPERATOR_";
	private static final String BDSCHEME_PREFIX = "bdscheme://";
	private static final String MESSAGE_SEMAPHORE_PREFIX = "_MESSAGE_SEMAPHORE_";
	private static final String MESSAGE_QUEUE_PREFIX = "_MESSAGE_QUEUE_";

	// Shared by all instances and filled by the first successful websdk query, so later pages skip
	// the lookup.
	private static String webSdkPath = null;
	private static Preferences preferences = Preferences.build(
			AppContext.getContext(), "Preferences_ComWebView");

	// Static, so the latest probe result decides the channel that every instance asks JavaScript
	// to use in analyzeProtocol.
	private static String consoleMode = CONSOLE_LOG_VALUE;

	private String comId;
	private String url;
	private String launchParam;
	// Set by checkConsoleLogStatus and read later by the handler, so cached expiry times count
	// from the check, not from when the probe answered.
	long currentTime;
	long expireTime;

	private String tag = "ComWebView";

	private int loadStatus = STATE_IDLE;

	private String requestBody = "";
	private String niftime = "";
	private String startTime = "";
	public String mComdId = "";

	private boolean jsReady = false;

	// A set, so registering the same listener twice still yields one callback per message.
	private HashSet<ComWebViewListener> listeners = new HashSet<ComWebViewListener>();
	private boolean sdkLoaded = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CONSOLE_LOG_DETECTED:
				// The probe posts both a detection and a timeout message; each case skips when the
				// other result is already stored, so the first one handled wins and the later one
				// is ignored.
				if (preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_UNKNOWN)
						!= STATUS_URL) {
					preferences.putInt(CONSOLE_LOG_STATUS_KEY, STATUS_CONSOLE_LOG);
					// For example, a check at time t stores an expiry of t + 2,592,000,000 ms.
					preferences.putLong(CONSOLE_LOG_EXPIRE_KEY,
							currentTime + CONSOLE_LOG_PERIOD * 24L * 3600L * 1000L);
					consoleMode = CONSOLE_LOG_VALUE;
					ConsoleLogCallback callback = (ConsoleLogCallback) msg.obj;
					callback.onConsoleLogReady();
				}
				break;

			case MSG_CONSOLE_LOG_TIMEOUT:
				if (preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_UNKNOWN)
						!= STATUS_CONSOLE_LOG) {
					preferences.putInt(CONSOLE_LOG_STATUS_KEY, STATUS_URL);
					preferences.putLong(CONSOLE_LOG_EXPIRE_KEY,
							currentTime + CONSOLE_LOG_PERIOD * 24L * 3600L * 1000L);
					consoleMode = URL_VALUE;
					ConsoleLogCallback callback = (ConsoleLogCallback) msg.obj;
					callback.onUrlFallback();
				}
				break;

			case MSG_USE_CONSOLE_LOG_CACHED:
				consoleMode = CONSOLE_LOG_VALUE;
				ConsoleLogCallback callback = (ConsoleLogCallback) msg.obj;
				callback.onConsoleLogReady();
				break;

			case MSG_USE_URL_CACHED:
				consoleMode = URL_VALUE;
				callback = (ConsoleLogCallback) msg.obj;
				callback.onUrlFallback();
				break;

			// The string is a JSON payload from a command, passed to BMapComBridge.notify in the
			// page.
			case MSG_CALL_JS:
				String callbackMessage = (String) msg.obj;
				evaluateBridgeCall(callbackMessage);
				break;

			// Each request is re-sent under its public code with the same JSON payload, so
			// listeners only see the MSG_COMWEBVIEW_* and MSG_NEED_REFRESH values.
			case MSG_CHANGE_PAGE_REQUEST:
				JSONObject param = (JSONObject) msg.obj;
				Message changePageMsg = new Message();
				changePageMsg.what = MSG_COMWEBVIEW_CHANGE_PAGE;
				changePageMsg.obj = param;
				ComWebView.this.dispatchMessage(changePageMsg);
				break;

			case MSG_WIDGET_REQUEST:
				Message widgetMsg = new Message();
				widgetMsg.what = MSG_COMWEBVIEW_WIDGET;
				JSONObject widgetParams = (JSONObject) msg.obj;
				widgetMsg.obj = widgetParams;
				ComWebView.this.dispatchMessage(widgetMsg);
				break;

			case MSG_WEB_PAGE_READY_REQUEST:
				JSONObject webPageReadyMsgParam = (JSONObject) msg.obj;
				Message webPageReadyMsg = new Message();
				webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
				webPageReadyMsg.obj = webPageReadyMsgParam;
				ComWebView.this.dispatchMessage(webPageReadyMsg);
				break;

			case MSG_NEED_REFRESH_REQUEST:
				JSONObject freshParam = (JSONObject) msg.obj;
				Message needRefreshMsg = new Message();
				needRefreshMsg.what = MSG_NEED_REFRESH;
				needRefreshMsg.obj = freshParam;
				ComWebView.this.dispatchMessage(needRefreshMsg);
				break;

			default:
				break;
			}
		}
	};

	private ComWebChromeClient chromeClient = new ComWebChromeClient(this);

	private WebViewClient webViewClient = new ComWebViewClient(this);

	public ComWebView(Context context) {
		super(context);
		initWebView();
	}

	void notifyShareResult(int status) {
		loadStatus = status;
	}

	public boolean getJSReadyStatus() {
		return jsReady;
	}

	int enableJavaScript() {
		return loadStatus;
	}

	// jsonStr is pasted into the script unquoted, so it must already be valid JavaScript such as
	// JSON object text; API 19 and up uses evaluateJavascript, older levels a javascript: URL, and
	// any exception is dropped.
	private void evaluateBridgeCall(String jsonStr) {
		if (jsonStr != null) {
			try {
				if (Build.VERSION.SDK_INT >= 19){
					evaluateJavascript("(function(){BMapComBridge.notify(" + jsonStr + ");})();", null);
				} else {
					loadUrl("javascript:BMapComBridge.notify(" + jsonStr + ");");
				}
			} catch (Exception e) {
			}
		}
	}
	// Listeners must not register or unregister from inside the callback, because the set is being
	// iterated.
	private void dispatchMessage(Message msg) {
		for (ComWebViewListener listener : listeners) {
			listener.onComWebViewMessage(msg);
		}
	}

	// A cached status is used only while now <= expiry and it is not unknown; e.g. a stored
	// STATUS_URL with a future expiry posts MSG_USE_URL_CACHED. Cached results also go through the
	// handler, so the callback never runs inside this call.
	private void checkConsoleLogStatus(final ConsoleLogCallback callback) {
		currentTime = System.currentTimeMillis();
		expireTime = preferences.getLong(CONSOLE_LOG_EXPIRE_KEY, 0L);
		int consoleLogStatus = preferences.getInt(CONSOLE_LOG_STATUS_KEY, STATUS_UNKNOWN);
		if (currentTime <= expireTime && consoleLogStatus != STATUS_UNKNOWN) {
			if (consoleLogStatus == STATUS_CONSOLE_LOG) {
				Message msg = new Message();
				msg.what = MSG_USE_CONSOLE_LOG_CACHED;
				msg.obj = callback;
				handler.sendMessage(msg);
			} else if (consoleLogStatus == STATUS_URL) {
				Message msg = new Message();
				msg.what = MSG_USE_URL_CACHED;
				msg.obj = callback;
				handler.sendMessage(msg);
			}
		}
		else {
			// Clearing the stale status first lets both the detection and timeout cases in the
			// handler pass their checks until one of them stores a result.
			preferences.removeKey(CONSOLE_LOG_STATUS_KEY);

			// Create new webview to test console.log
			WebView testWebView = new WebView(AppContext.getContext());
			testWebView.getSettings().setJavaScriptEnabled(true);
			WebChromeClient testWebChromeClient = new WebChromeClient() {
				@Override
				@SuppressLint("NewApi")
				public boolean onConsoleMessage(ConsoleMessage consoleMessage)
				{
					Message msg = new Message();
					msg.what = MSG_CONSOLE_LOG_DETECTED;
					msg.obj = callback;
					handler.sendMessage(msg);
					return super.onConsoleMessage(consoleMessage);
				}
			};
			testWebView.setWebChromeClient(testWebChromeClient);
			if (Build.VERSION.SDK_INT >= 19){
				testWebView.evaluateJavascript("(function(){console.log('testConsoleLog');})();", null);
			} else {
				testWebView.loadUrl("javascript:console.log('testConsoleLog')");
			}

			// Posted unconditionally; if no console message is handled within 10,000 ms the URL
			// fallback is stored.
			Message msg = new Message();
			msg.what = MSG_CONSOLE_LOG_TIMEOUT;
			msg.obj = callback;
			handler.sendMessageDelayed(msg, 10000L);
		}
	}

	// If any settings call throws, the method returns before the clients are attached, so the view
	// then has no bridge handling.
	private void initWebView() {
		try {
			getSettings().setAllowFileAccess(true);
			getSettings().setJavaScriptEnabled(true);
			getSettings().setDomStorageEnabled(true);
			if (android.os.Build.VERSION.SDK_INT >= 19) {
				getSettings().setAllowFileAccessFromFileURLs(true);
				// File pages may read other file URLs but are denied access to other origins.
				getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
			return;
		}
		setWebChromeClient(chromeClient);
		setWebViewClient(webViewClient);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	private void loadWebSdkPath() {
		if (webSdkPath != null) {
			loadWebSDK();
		} else {
			ComRequest request =
					new DefaultComRequestFactory().newComRequest("websdk", "QUERY");
			ComBaseParams parameters = new ComBaseParams();
			parameters.setParameter("qt", "WebSDKPath");
			request.setParams(parameters);

			ComResponseHandler<?> responseHandler = new ComResponseHandler<Object>() {

				@Override
				public Object handleResponse(ComResponse response) {
					ComResponseEntity responseEntity = response.getResponseEntity();
					ResponseEntityType entityType = responseEntity.getEntityType();

					if (entityType == ResponseEntityType.JSON_STRING) {
						String contentJson = (String) responseEntity.getEntityContentObject();
						JSONObject content;
						try {
							content = new JSONObject(contentJson);
							webSdkPath = SCHEME_FILE + content.getString("result");
							loadWebSDK();
						} catch (JSONException e) {
						}
					}

					return null;
				}
			};

			try {
				ComponentManager.getComponentManager().request(request, responseHandler);
			} catch (ComException e) {
				Logger.logException(ComWebView.class.getSimpleName(),
						"exception", e);
			}
		}
	}

	// Stored values are sent into the page by setData once JavaScript reports funCallReady.
	public void setRequestData(String body, String niftime, String starttime, String comid) {
		requestBody = body;
		this.niftime = niftime;
		this.startTime = starttime;
		mComdId = comid;
	}

	// body, niftime and startTime go into the call as raw JavaScript expressions; only the
	// component id is quoted, e.g. "abc" becomes "\"abc\"". The four-argument form is used only
	// when startTime is non-empty, and an empty body sends nothing.
	public void setData(String body) {
		if (!TextUtils.isEmpty(body)) {
			if (!TextUtils.isEmpty(startTime)) {
				String comname = "\"" + mComdId + "\"";
				loadUrl(String.format("javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s,%s)", body, comname, niftime, startTime));
			} else {
				String comname = "\"" + mComdId + "\"";
				loadUrl(String.format("javascript:BMapCom&&BMapCom.Kernel.fetch(%s,%s,%s)", body, comname, niftime));
			}
		}
	}

	// Resets jsReady until the new page reports funCallReady; needReloadWebSDK clears sdkLoaded so
	// the SDK is injected again after the next page finish. In URL mode the page is loaded only on
	// API 19, 20 or 21; on other levels nothing is loaded.
	public void launch(String comId, String url, String param, boolean needReloadWebSDK) {
		this.comId = comId;
		this.launchParam = param;
		this.url = url;
		jsReady = false;
		if (needReloadWebSDK) {
			sdkLoaded = false;
		}
		checkConsoleLogStatus(new ConsoleLogCallback() {

			@Override
			public void onConsoleLogReady() {
				loadUrl(ComWebView.this.url);
			}

			@Override
			public void onUrlFallback() {
				if (Build.VERSION.SDK_INT == 19
						|| Build.VERSION.SDK_INT == 21
						|| Build.VERSION.SDK_INT == 20) {
					loadUrl(ComWebView.this.url);
				}
			}
		});
	}

	public void launch(String comId, String url, boolean needReloadWebSDK) {
		launch(comId, url, null, needReloadWebSDK);
	}

	public void registerListener(ComWebViewListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(ComWebViewListener listener) {
		listeners.remove(listener);
	}

	// split takes a regex, but the separator holds only letters and underscores, so it matches
	// literally; empty pieces are rejected in handleJsMessage.
	private void dispatchJsMessageQueue(String messageQueue) {
		if (!TextUtils.isEmpty(messageQueue)) {
			if (messageQueue.contains(MESSAGE_SEPARATOR)) {
				String[] jsMsgs = messageQueue.split(MESSAGE_SEPARATOR);
				for (int i = 0; i < jsMsgs.length; i++) {
					handleJsMessage(jsMsgs[i]);
				}
			} else {
				String jsMsg = messageQueue;
				handleJsMessage(jsMsg);
			}
		}
	}

	// Messages failing JsMessageValidator are dropped. funCallReady marks JavaScript ready and
	// pushes the stored request body; a null command from the factory means nothing else runs for
	// that function name.
	private void handleJsMessage(String jsMsg) {
		Logger.log(tag, "parseJSMessage:" + jsMsg);
		if (!TextUtils.isEmpty(jsMsg) && JsMessageValidator.isValid(jsMsg)) {
			ComCommand command = ComCommandFactory.create(comId, ComCommand.parseFunctionName(jsMsg));
			String fun = ComCommand.parseFunctionName(jsMsg);

			if ("funCallReady".equals(fun)) {
				jsReady = true;
				setData(requestBody);
			}

			if (command != null) {
				command.init(comId, this, jsMsg, handler);
				command.execute();
			}
		}
	}



	public boolean analyzeProtocol(WebView view, String url) {
		boolean analyzed = false;
		if (url.startsWith(BDSCHEME_PREFIX)) {
			url = url.replace(BDSCHEME_PREFIX, "");
			if (url.startsWith(MESSAGE_SEMAPHORE_PREFIX)) {
				if (Build.VERSION.SDK_INT >= 19){
					// A semaphore asks JavaScript to hand over its queue; consoleMode tells it
					// whether to reply through console output or through a queue URL.
					view.evaluateJavascript("(function(){BMapComBridge.getMessage(\"" + consoleMode + "\");})();", null);
				} else {
					view.loadUrl("javascript:BMapComBridge.getMessage(\"" + consoleMode + "\");");
				}
            } else if (url.startsWith(MESSAGE_QUEUE_PREFIX)) {
                url = url.replace(MESSAGE_QUEUE_PREFIX, "");
                try {
                    // The queue arrives URL-encoded, e.g. "a%20b" decodes to "a b"; decoding
                    // errors are dropped.
                    String messageQueue = URLDecoder.decode(url, "UTF-8");
                    dispatchJsMessageQueue(messageQueue);
                } catch (Exception e){
                }
            }
			analyzed = true;
		}
		return analyzed;
	}

	// A no-op while sdkLoaded is set. The boot script appends sdk.js from webSdkPath, then on load
	// configures the path, appends main.js relative to the page, and on its load notifies
	// webSdkReady.
	public void loadWebSDK() {
		if (!sdkLoaded) {
			if (UserAccount.getInstance().isLogin()) {
				UserAccount.getInstance().webLogin(AppContext.getContext(), UserAccount.getInstance().getBduss());
			}
			String sdkBootCode =
					"(function(){var sdkElement=document.createElement('script');"
					+ "sdkElement.src='" + webSdkPath + "/sdk.js';"
					+ "sdkElement.onload=function(){"
					+ "BMapCom.config('webSDKPath', '" + webSdkPath + "' + '/');"
					+ "var mainElement=document.createElement('script');"
					+ "mainElement.src='main.js';"
					+ "mainElement.onload=function(){"
					+ "BMapCom.Kernel.notify('webSdkReady');};"
					+ "document.head.appendChild(mainElement);};"
					+ "document.head.appendChild(sdkElement);})();";
			if (Build.VERSION.SDK_INT >= 19) {
				// On API 19 and up sdkLoaded is set only when evaluation reports back, so a second
				// call before that injects the script again; on older levels it is set at once.
				evaluateJavascript(sdkBootCode, new ValueCallback(){
					@Override
					public void onReceiveValue(Object value) {
						onSdkLoaded((String) value);
					}
					public void onSdkLoaded(String value) {
						sdkLoaded = true;
					}
				});
			} else {
				loadUrl("javascript:" + sdkBootCode);
				sdkLoaded = true;
			}
		}
	}

	// A non-null argument replaces the parameter given to launch; a null one resends the stored
	// value. Text that is not valid JSON sends nothing.
	public void sendEntranceParam(String entranceParam) {
		if (entranceParam != null) {
			launchParam = entranceParam;
		}
		try {
			JSONObject jsonParam = launchParam == null ? null : new JSONObject(launchParam);
			sendMessageToJSRuntime(ENTRANCE_PARAM_KEY, jsonParam);
		} catch (JSONException e) {
		}
	}

	// Wraps the event, e.g. ("entranceParam", null) becomes
	// {"invokeEvent":"entranceParam","param":{}}, and sends it through BMapComBridge.notify.
	public void sendMessageToJSRuntime(String invokeEvent, JSONObject param) {
		JSONObject job = new JSONObject();
		JSONObject object = param == null ? new JSONObject() : param;
		try {
			job.put("invokeEvent", invokeEvent);
			job.put("param", object);
		} catch (JSONException e) {
			Logger.logException(ComWebView.class.getSimpleName(), "exception", e);
		}
		String jsonString = job.toString();
		Logger.log(tag, "sendMessageToJSRuntime:" + jsonString);
		evaluateBridgeCall(jsonString);
	}

	// Receives the outcome of checkConsoleLogStatus: onConsoleLogReady for the console channel,
	// onUrlFallback for the URL channel.
	private interface ConsoleLogCallback {
		void onConsoleLogReady();
		void onUrlFallback();
	}

	final class ComWebViewClient extends BdapiWebViewClient {

		public ComWebViewClient(BaseWebView baseWebView) {
			super(ComWebView.this.mContext, baseWebView);
		}

		/**
		 * Bridge URLs are consumed here first; only other URLs reach the base client.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isAnalyzed = ComWebView.this.analyzeProtocol(view, url);
			if (!isAnalyzed) {
				isAnalyzed = super.shouldOverrideUrlLoading(view, url);
			}
			return isAnalyzed;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			// Failing URLs are also run through the bridge parser; other errors are logged to
			// statistics with description, URL and code.
			boolean isAnalyzed = ComWebView.this.analyzeProtocol(view, failingUrl);
			if (!isAnalyzed) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				UserdataLogStatistics.getInstance()
						.addArg(WEBTEMPLETE_DESC, description);
				UserdataLogStatistics.getInstance()
						.addArg(WEBTEMPLETE_URL, failingUrl);
				UserdataLogStatistics.getInstance()
						.addArg(WEBTEMPLETE_CODE, errorCode);
			    UserdataLogStatistics.getInstance().addRecord(WEBTEMPLETE_ACTION);
			}
			// Sent in every case with a null payload, so listeners must accept a ready message
			// without parameters.
			Message webPageReadyMsg = new Message();
			webPageReadyMsg.what = MSG_COMWEBVIEW_WEB_PAGE_READY;
			ComWebView.this.dispatchMessage(webPageReadyMsg);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Starts SDK path lookup and injection after each finished page.
			ComWebView.this.loadWebSdkPath();
		}

	}

	final class ComWebChromeClient extends BaseWebChromeClient {
		public ComWebChromeClient(BaseWebView baseWebView) {
			super(baseWebView);
		}

		/**
		 * Left empty, so page titles are not handled.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
		}

		@Override
		@SuppressLint("NewApi")
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Every console line is treated as a possible message queue; ordinary log lines are
			// dropped by JsMessageValidator in handleJsMessage.
			String consoleMsg = consoleMessage.message();
			ComWebView.this.dispatchJsMessageQueue(consoleMsg);
			return super.onConsoleMessage(consoleMessage);
		}
	}

}
