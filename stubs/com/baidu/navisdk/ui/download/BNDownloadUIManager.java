package com.baidu.navisdk.ui.download;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

/**
 * Stand-in for the navigation SDK's offline data page: a back button and one row a province,
 * each downloading that province's data when pressed.
 */
public class BNDownloadUIManager {

    static final String[] PROVINCES = {"北京", "上海", "广东"};

    private static BNDownloadUIManager sInstance;
    private static boolean sPaused;

    private LinearLayout mView;
    private View.OnClickListener mBackListener;

    public static synchronized BNDownloadUIManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BNDownloadUIManager();
        }
        return sInstance;
    }

    public static void pauseAllDownload() {
        sPaused = true;
    }

    public void createView(Activity activity) {
        sPaused = false;
        mView = new LinearLayout(activity);
        mView.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onClick(v);
                }
            }
        });
        mView.addView(back);
        for (final String province : PROVINCES) {
            final Button row = new Button(activity);
            row.setText(province + (BNOfflineDataManager.getInstance().isDownloaded(province) ? " 已下载" : " 下载"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sPaused) {
                        return;
                    }
                    BNDownloadNotifyManager.getInstance().showProgress(province, 0);
                    boolean ok = BNOfflineDataManager.getInstance().download(province);
                    BNDownloadNotifyManager.getInstance().showProgress(province, ok ? 100 : 0);
                    row.setText(province + (ok ? " 已下载" : " 下载失败"));
                }
            });
            mView.addView(row);
        }
    }

    public boolean isViewCreated() {
        return mView != null;
    }

    public View getView() {
        return mView;
    }

    public void remmoveParentView() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void destroyView() {
        mView = null;
        mBackListener = null;
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void updateStyle(boolean day) {
        if (mView != null) {
            mView.setBackgroundColor(day ? Color.WHITE : Color.rgb(0x20, 0x26, 0x30));
        }
    }
}
