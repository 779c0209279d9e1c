/*
 * Hosts a WebView page that shows a web form built from a URL passed in the page arguments, with
 * POI and device details appended as query parameters and also handed to the page's JavaScript
 * once loading completes. onCreateView keeps one root layout across visits, and onViewCreated
 * reads the arguments, wires the views and then loads the URL, in that order, because loading
 * needs the WebView and error view that initViews looks up. Links with the bdapi scheme let the
 * page close this screen or open a map point picker. The picked point is reverse-geocoded and its
 * address is sent back through a JavaScript callback. File chooser results are downsampled, saved
 * to the media store and returned to the page.
 */
package com.baidu.baidumaps.poi.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.task.SelectPointTask;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.mapframework.common.search.SearchHandle;
import com.baidu.mapframework.common.search.SearchManager2;
import com.baidu.mapframework.widget.BaseWebChromeClient;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.mapframework.widget.BdapiWebViewClient;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.query.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.result.JsonResult;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.RouteResultError;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.ResultHelper;
import com.baidu.platform.comapi.util.Logger;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class PoiErrorReportPage extends BaseGPSOffPage implements View.OnClickListener {

    /**
     * Kept after navigating away so a returning visit can reuse the same layout. It is cleared
     * only in onDestroyView.
     */
    private View rootView;
    private TextView errorView;
    private BaseWebView webView;
    private RelativeLayout waitingAlertLayout;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    private BaseWebChromeClient webChromeClient;
    /**
     * Last point returned by the point picker. Its integer coordinates are what gets
     * reverse-geocoded.
     */
    private Point selectedPoint = null;
    /**
     * Set by the timeout handler and checked in onPageFinished, so a page that finishes after the
     * timeout fired stays hidden behind the error view.
     */
    private boolean timedOut = false;

    private String title;
    private String url;
    private String postData;
    private String poiName;
    private String poiAddress;
    private String poiTel;
    private String uid;
    private String cuid;
    private String mobileType;
    private String mobileVersion;
    private String mobileOs;
    private String appVersion;
    private String channel;

    /**
     * Handle of the running reverse-geocode search, kept so that cancelling the progress dialog
     * can cancel it.
     */
    private SearchHandle searchHandle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When navigating back to a retained layout, its views and WebView history are kept instead
        // of being rebuilt and reloaded. A freshly inflated layout is always set up.
        if (!isNavigateBack() || rootView.findViewById(R.id.webview) != webView) {
            Bundle arguments = getPageArguments();
            if (arguments != null) {
                readArguments(arguments);
            }
            initViews();
            loadPageUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so a retained root is detached from its old container
        // before it is returned for re-attaching.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.report_error_webview, container, false);
        } else {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Relies on initViews having run, since it touches errorView and webView.
     */
    private void loadPageUrl() {
        timedOut = false;
        NetworkInfo ni = NetworkUtil.getActiveNetworkInfo(BaiduMapApplication.getInstance().getApplicationContext());
        // With no active network, the page is never requested and only the error view shows.
        if (ni == null) {
            showErrorView();
        } else {
            hideErrorView();
            try {
                // Query parameters are appended only when post data exists. A plain URL loads
                // unchanged.
                if (postData == null) {
                    webView.loadUrl(url);
                } else {
                    if (url.contains("?")) {
                        if (url.endsWith("?") || url.endsWith("&") || postData.startsWith("&")) {
                            url += postData;
                        } else {
                            url += "&" + postData;
                        }
                    } else {
                        url += "?" + postData;
                    }
                    // The url field itself is rewritten here, so the appended form is what stays
                    // stored afterwards.
                    url += buildQueryParams();
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                Logger.log("PoiErrorReportPage", e.getMessage());
            }
        }
    }

    /**
     * title, url and post_data may stay null. Every other POI and device field is forced to an
     * empty string, which buildQueryParams and submitCorrectedPoi depend on.
     */
    private void readArguments(Bundle bundle) {
        title = bundle.getString("title");
        url = bundle.getString("url");
        postData = bundle.getString("post_data");
        poiName = bundle.getString("poiname") == null ? "" : bundle.getString("poiname");
        poiAddress = bundle.getString("poiaddress") == null ? "" : bundle.getString("poiaddress");
        poiTel = bundle.getString("poitel") == null ? "" : bundle.getString("poitel");
        cuid = bundle.getString("mobile_cuid") == null ? "" : bundle.getString("mobile_cuid");
        mobileType = bundle.getString("mobile_type") == null ? "" : bundle.getString("mobile_type");
        mobileVersion = bundle.getString("mobile_version") == null ? "" : bundle.getString("mobile_version");
        mobileOs = bundle.getString("mobile_os") == null ? "" : bundle.getString("mobile_os");
        uid = bundle.getString("uid") == null ? "" : bundle.getString("uid");
        appVersion = orEmpty(SysOSAPIv2.getInstance().getVersionName());
        channel = orEmpty(SysOSAPIv2.getInstance().getChannel());
    }

    /**
     * Each pair starts with "&", so the result can follow the post data directly. Values are UTF-8
     * URL-encoded, so a name like "A&B" is sent as "A%26B".
     */
    private String buildQueryParams() {
        return new StringBuilder()
            .append("&poiname=").append(encodeParam(poiName))
            .append("&poiaddress=").append(encodeParam(poiAddress))
            .append("&poitel=").append(encodeParam(poiTel))
            .append("&uid=").append(encodeParam(uid))
            .append("&cuid=").append(encodeParam(cuid))
            .append("&mobile_type=").append(encodeParam(mobileType))
            .append("&mobile_version=").append(encodeParam(mobileVersion))
            .append("&mobile_os=").append(encodeParam(mobileOs))
            .append("&app_version=").append(encodeParam(appVersion))
            .append("&channel=").append(encodeParam(channel))
            .toString();
    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch returning
            // the raw value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private String orEmpty(String value) {
        return value == null ? "" : value;
    }

    // Escapes a value for a JSON string that sits inside a single-quoted JavaScript literal.
    private static String escapeForJs(String value) {
        if (value == null) {
            return null;
        }
        // The first pass makes the value a valid JSON string body. The second pass escapes that
        // JSON text again for the single-quoted JS literal. For example, a"b becomes a\"b and then
        // a\\"b, and it's becomes it\'s. A newline becomes \n and then \\n, so JS yields \n and
        // JSON yields the newline.
        String json = value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
        return json.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @SuppressLint("NewApi")
    private void initViews() {
        errorView = (TextView) rootView.findViewById(R.id.error);
        webView = (BaseWebView) rootView.findViewById(R.id.webview);
        waitingAlertLayout = (RelativeLayout) rootView.findViewById(R.id.waiting_alert);
        leftButton = (Button) rootView.findViewById(R.id.title_btn_left);
        rightButton = (Button) rootView.findViewById(R.id.title_btn_right);
        titleView = (TextView) rootView.findViewById(R.id.title);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        if (title != null) {
            titleView.setText(title);
        }

        // A new page load starts with the timeout flag cleared.
        timedOut = false;
        // Shows the error view when a page has not finished loading within the timeout
        final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                timedOut = true;
                webView.stopLoading();
                showErrorView();
            }
        };

        // Progress reaching 100 triggers the injection of POI details. This can happen once for
        // each page the WebView finishes, not only the first.
        webChromeClient = new BaseWebChromeClient(webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    submitCorrectedPoi();
                }
            }
        };
        webChromeClient.setParentActivity(getActivity());
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new BdapiWebViewClient(getActivity(), webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                waitingAlertLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // Message 1 fires after 30 seconds unless onPageFinished removes it first. The
                // spinner stays visible and the WebView stays hidden until then.
                timeoutHandler.sendEmptyMessageDelayed(1, 30000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!timedOut) {
                    timeoutHandler.removeMessages(1);
                    waitingAlertLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    if (titleView != null && view != null && view.getTitle() != null) {
                        titleView.setText(view.getTitle());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            // Returning true for every URL means the outcome is decided by these branches or the
            // base client, not by the WebView's default navigation.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://")) {
                    webView.loadUrl(url);
                } else if (url.startsWith("bdapi://goback")) {
                    PoiErrorReportPage.this.goBack();
                } else if (url.startsWith("bdapi://selpoint")) {
                    openPointSelector(PoiErrorReportPage.this.getActivity());
                } else if (super.shouldOverrideUrlLoading(view, url)) {
                }
                return true;
            }
        });
        // Touches request focus for the WebView so that form inputs in the page can take keyboard
        // input. Returning false lets the WebView still handle the touch itself.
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
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void openPointSelector(Context context) {
        if (context != null) {
            Intent mapIntent = new Intent(context, SelectPointTask.class);
            mapIntent.putExtra("pt_sel_type", 7);
            // Request code 1001 is matched in onActivityResult to read the picked coordinates.
            startActivityForResult(mapIntent, 1001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 111 and 112 belong to the web page's file chooser. Whenever the chooser
        // callback is pending, it must receive a value or be cleared, so a cancelled pick resolves
        // it with null.
        if (intent == null && resultCode != Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                case 112:
                    if (webChromeClient.getUploadMessage() != null) {
                        clearUploadMessage();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 111:
                    if (webChromeClient != null && webChromeClient.getUploadMessage() != null) {
                        // A failed or cancelled pick passes a null URI. compressAndInsertImage
                        // returns null for it, so the page still gets its callback.
                        Uri result = intent != null && resultCode == Activity.RESULT_OK
                                ? intent.getData()
                                : null;
                        new ImageUploadTask().execute(new Uri[]{result});
                    }
                    break;
                case 112:
                    if (webChromeClient != null && webChromeClient.getUploadMessage() != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Code 112 has no data URI of its own and uses the photo URI saved
                            // earlier on the chrome client.
                            new ImageUploadTask().execute(new Uri[]{webChromeClient.getSavedPhotoUri()});
                        } else {
                            clearUploadMessage();
                        }
                    }
                    break;
                case 1001:
                    if (intent == null) {
                        break;
                    }
                    // Missing extras default to 0. getIntX and getIntY then drop any fraction
                    // before the search.
                    selectedPoint = new Point(intent.getDoubleExtra("ptx", 0), intent.getDoubleExtra("pty", 0));
                    searchAtPoint(selectedPoint.getIntX(), selectedPoint.getIntY());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends null to the page's file chooser callback and drops it, so the page is not left
     * waiting.
     */
    private void clearUploadMessage() {
        webChromeClient.getUploadMessage().onReceiveValue(null);
        webChromeClient.setUploadMessage(null);
    }

    /**
     * Runs on the ImageUploadTask background thread. A failed decode leaves the bitmap null, and a
     * null path from insertImage yields a null URI.
     */
    private Uri compressAndInsertImage(Uri imageUri) {
        Uri result = null;
        if (imageUri == null || getActivity() == null || getActivity().getContentResolver() == null || imageUri == null) {
            return result;
        }
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(getActivity().getContentResolver(), imageUri);
        } catch (Exception e) {
        }
        String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, null, null);
        result = path == null ? null : Uri.parse(path);
        return result;
    }

    /**
     * The stream is opened twice: once to read only the dimensions, and again to decode with the
     * sample size.
     */
    private Bitmap decodeSampledBitmap(ContentResolver contentResolver, Uri imageUri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = contentResolver.openInputStream(imageUri);
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        options.inJustDecodeBounds = false;
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        float hh = 900f;
        float ww = 900f;
        // Downsample so that the longer side is scaled towards 900 pixels
        int sampleSize = 1;
        // Example: a 3000x2000 image gives (int)(3000/900) = 3. Images whose longer side is 900 or
        // less, or whose sides are equal, keep 1. A failed bounds read leaves negative sizes,
        // which also keep 1.
        if (originalWidth > originalHeight && originalWidth > ww) {
            sampleSize = (int) (options.outWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {
            sampleSize = (int) (options.outHeight / hh);
        }
        // Guards against a zero result from the integer cast.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        InputStream sampledInput = contentResolver.openInputStream(imageUri);
        Bitmap result;
        try {
            result = BitmapFactory.decodeStream(sampledInput, null, options);
        } finally {
            if (sampledInput != null) {
                sampledInput.close();
            }
        }
        return result;
    }

    private void searchAtPoint(int x, int y) {
        // Cancelling this dialog runs searchCancelListener, which cancels the search through
        // searchHandle.
        MProgressDialog.show(getActivity(), null, "正在搜索您所需的信息...", searchCancelListener);
        Point point = new Point(x, y);
        ReverseGeoCodeSearchParams param = new ReverseGeoCodeSearchParams();
        param.setPoint(point);
        Map<String, Integer> extParam = new HashMap<String, Integer>();
        extParam.put("bt", 2);
        param.setExtParams(extParam);
        // The returned handle is stored so that cancelling the dialog can stop this search.
        searchHandle = SearchManager2.getInstance().search(param, searchListener);
    }

    private void callbackSelectPoint(double x, double y, String address) {
        // Coordinates use %f, so 116.404 is written as "116.404000". The address is escaped for
        // the single-quoted literal, the same way as in submitCorrectedPoi.
        String js = String.format("javascript:selPointCallback('{\"x\":\"%f\",\"y\":\"%f\",\"addr\":\"%s\"}')", x, y, escapeForJs(address));
        if (webView != null) {
            webView.loadJs(js);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // While the WebView is hidden, during loading or on the error view, back leaves the page
        // instead of stepping through the WebView's history.
        if (webView == null || webView.getVisibility() == View.INVISIBLE || webView.getVisibility() == View.GONE) {
            result = super.onBackPressed();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                result = true;
            } else {
                result = super.onBackPressed();
            }
        }
        return result;
    }

    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        waitingAlertLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    private void hideErrorView() {
        errorView.setVisibility(View.GONE);
    }

    private void submitCorrectedPoi() {
        // The JSON object is wrapped in a single-quoted JS string, which is why every value goes
        // through escapeForJs.
        String jsfunc = "javascript:correctPOIInfo('{"
                + "\"poiname\":\"%s\","
                + "\"poiaddress\":\"%s\","
                + "\"poitel\":\"%s\","
                + "\"cuid\":\"%s\","
                + "\"mobile_type\":\"%s\","
                + "\"mobile_version\":\"%s\","
                + "\"mobile_os\":\"%s\","
                + "\"uid\":\"%s\","
                + "\"app_version\":\"%s\","
                + "\"channel\":\"%s\""
                + "}')";
        jsfunc = String.format(jsfunc, escapeForJs(poiName), escapeForJs(poiAddress), escapeForJs(poiTel),
                escapeForJs(cuid), escapeForJs(mobileType), escapeForJs(mobileVersion), escapeForJs(mobileOs),
                escapeForJs(uid), escapeForJs(appVersion), escapeForJs(channel));
        webView.loadUrl(jsfunc);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_left:
                // Mirrors onBackPressed, but closes the page with goBack instead of the base back
                // handling.
                if (webView == null || webView.getVisibility() == View.INVISIBLE || webView.getVisibility() == View.GONE) {
                    goBack();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        goBack();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView then inflates a new layout. Its WebView differs from the stored
        // field, so onViewCreated sets everything up again.
        rootView = null;
    }

    @Override
    public String getPageLogTag() {
        return "StationPRPG";
    }

    /**
     * Shows a progress dialog, compresses and stores the image off the main thread, then hands the
     * resulting URI, possibly null, to the page's file chooser callback.
     */
    private class ImageUploadTask extends AsyncTask<Uri, Integer, Uri> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            MProgressDialog.show(getActivity(), null, "正在加载图片...", uploadCancelListener);
        }

        @Override
        protected Uri doInBackground(Uri... params) {
            return compressAndInsertImage(params[0]);
        }

        @Override
        protected void onPostExecute(Uri result) {
            super.onPostExecute(result);
            MProgressDialog.dismiss();
            // The callback is cleared along with the saved photo URI, so a later chooser request
            // starts without leftover state.
            webChromeClient.getUploadMessage().onReceiveValue(result);
            webChromeClient.setUploadMessage(null);
            webChromeClient.setSavedPhotoUri(null);
        }
    }

    DialogInterface.OnCancelListener uploadCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };

    SearchCallback searchListener = new SearchCallback() {
        @Override
        public void onSearchResult(RouteResultBase result) {
            MProgressDialog.dismiss();
            // An error result only shows a toast. The page's point callback is not invoked.
            if (result instanceof RouteResultError) {
                MToast.show(getActivity(), "暂时无法获取选点的位置，请确保网络通畅后重试。");
            } else if (result.getRequestType() == 44 && result instanceof JsonResult) {
                JsonResult reverseResult = (JsonResult) result;
                AddrResult addrResult = new AddrResult();
                addrResult.setRequestId(reverseResult.getRequestId());
                if (ResultHelper.parseStringToAddrResult(reverseResult.getJsonString(), addrResult)) {
                    Bundle bundle = JNITools.MC2BD09LL(addrResult.getPoint().getDoubleX(), addrResult.getPoint().getDoubleY());
                    if (bundle != null) {
                        double x = bundle.getDouble("LLx");
                        double y = bundle.getDouble("LLy");
                        callbackSelectPoint(x, y, addrResult.address);
                    }
                }
            }
        }
    };

    DialogInterface.OnCancelListener searchCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // The handle is null if no search has started yet.
            if (searchHandle != null) {
                searchHandle.cancel();
            }
        }
    };
}
