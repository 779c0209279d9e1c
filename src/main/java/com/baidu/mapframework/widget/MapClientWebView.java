/*
 * A compound view that wraps a BaseWebView with loading, error and timeout screens and a 60-second
 * load timer. Callers switch screens with the show* methods and start or cancel the timer around
 * each load. When the timer fires, onLoadTimeout marks a load error, then stops loading and shows
 * the timeout screen with a reload button on the UI thread. The timer task runs on its own thread,
 * so timer changes are guarded by this object's monitor and timedOut is volatile.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

import java.util.Timer;
import java.util.TimerTask;

public class MapClientWebView extends RelativeLayout {

    private boolean loadError = false;

    private BaseWebView webView;

    private ProgressBar progressBar;

    private TextView loadingText;
    private Button reloadButton;

    private ImageView errorImage;
    private TextView errorText;

    /**
     * Must be an Activity, because onLoadTimeout casts it to post UI work.
     */
    private Context context;

    /**
     * 缓存加载目录
     */
    private static final String CACHE_DIR = "/data/data/com.baidu.BaiduMap.pad/cache";

    /**
     * 超时判断
     */
    private Timer timer;
    private volatile boolean timedOut;
    /**
     * 60 000 ms, i.e. 60 seconds.
     */
    private static final int TIMEOUT_MS = 60000;

    public MapClientWebView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MapClientWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public boolean isLoadError() {
        return loadError;
    }

    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
    }

    public static int getTimeoutMs() {
        return TIMEOUT_MS;
    }

    /**
     * Runs on the timer thread, so view work is posted to the activity's UI thread.
     */
    public void onLoadTimeout() {
        loadError = true;
        // Called while the timer task already holds this object's monitor; the synchronized method
        // re-enters it.
        cancelLoadTimer();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MToast.show(context, R.string.load_timeout);
                getWebView().stopLoading();
                showTimeoutError();
            }
        });
    }

    public synchronized void startLoadTimer() {
        // Clears the flag and replaces any running timer, so only the newest load can time out.
        timedOut = false;
        if (timer != null) {
            cancelLoadTimer();
        }
        // The task captures t to check that it is still the current timer.
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (MapClientWebView.this) {
                    // A task whose timer was replaced or cancelled just before it took the lock
                    // returns without acting. Example: startLoadTimer is called again as the old
                    // timer fires.
                    if (timer != t) {
                        return;
                    }
                    timedOut = true;
                    onLoadTimeout();
                }
            }
        }, TIMEOUT_MS);
    }

    public synchronized void cancelLoadTimer() {
        if (timer != null) {
            // cancel stops pending tasks, purge drops them from the queue, and null marks that no
            // timer is running.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**
     * 初始化WebView及各子视图
     */
    private void initViews() {
        // The layout must hold a BaseWebView with id ugc_webview, or the cast below fails.
        LayoutInflater.from(context).inflate(R.layout.map_client_webview, this);
        webView = (BaseWebView) findViewById(R.id.ugc_webview);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // 设置数据库路径
        String databaseDir = context.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        // Points to the app-private "database" directory.
        webView.getSettings().setDatabasePath(databaseDir);

        // 缓存内容
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAppCachePath(CACHE_DIR);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requests focus on down and up so page inputs can take focus. Returns false so
                // the WebView still handles the touch.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 0 is SCROLLBARS_INSIDE_OVERLAY.
        webView.setScrollBarStyle(0);

        // 获得焦点
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocusFromTouch();
        webView.requestFocus();

        progressBar = (ProgressBar) findViewById(R.id.ugc_loading_pbar);
        loadingText = (TextView) findViewById(R.id.ugc_loading_textview);
        errorImage = (ImageView) findViewById(R.id.load_err_img);
        reloadButton = (Button) findViewById(R.id.reload);

        errorText = (TextView) findViewById(R.id.msg_center_err);
        errorText.setText("无法连接服务器。\n请确认网络连接。");
    }

    /**
     * 显示加载中界面
     */
    public void showLoading() {
        // Each show* method sets all six views, so the screens exclude each other whatever the
        // previous state.
        webView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        loadingText.setText(R.string.onloading);
        loadingText.setVisibility(VISIBLE);
        reloadButton.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    /**
     * 显示加载失败界面
     */
    public void showLoadError() {
        // Only the error text is visible; loadingText is updated but stays hidden.
        webView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        loadingText.setText(R.string.load_err);
        loadingText.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
    }

    /**
     * 显示加载超时界面
     */
    public void showTimeoutError() {
        // Only this screen shows the reload button, so a listener from setReloadListener is
        // reachable only after a timeout.
        webView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        loadingText.setText(R.string.load_err);
        loadingText.setVisibility(VISIBLE);
        reloadButton.setVisibility(VISIBLE);
        errorImage.setVisibility(VISIBLE);
        errorText.setVisibility(GONE);
    }

    /**
     * 显示WebView
     */
    public void showWebView() {
        webView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadingText.setVisibility(GONE);
        reloadButton.setVisibility(GONE);
        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
    }

    public BaseWebView getWebView() {
        return this.webView;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.webView.setDownloadListener(downloadListener);
    }

    public void setCacheMode(int mode) {
        this.webView.getSettings().setCacheMode(mode);
    }

    public void setWebChromeClient(WebChromeClient client) {
        this.webView.setWebChromeClient(client);
    }

    public void setWebViewClient(WebViewClient client) {
        this.webView.setWebViewClient(client);
    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public void goBack() {
        this.webView.goBack();
    }

    public void setReloadListener(OnClickListener listener) {
        this.reloadButton.setOnClickListener(listener);
    }
}
