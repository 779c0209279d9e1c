package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;

/**
 * Stand-in for the navigation SDK's route plan observer: it tells the user when planning fails
 * and, when the failure is for want of offline data, hands on to the download page.
 */
public class RoutePlanObserver implements BNObserver {

    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }

    /** Failure code for a plan that needs offline data the device lacks. */
    public static final int ERROR_NO_OFFLINE_DATA = 3;

    private final Activity mActivity;
    private final IJumpToDownloadListener mListener;

    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object arg) {
        if (type != 1 || event != BNRoutePlaner.MSG_FAIL) {
            return;
        }
        if (arg instanceof Integer && (Integer) arg == ERROR_NO_OFFLINE_DATA && mListener != null) {
            mListener.onJumpToDownloadOfflineData();
        } else if (mActivity != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, "路线规划失败", Toast.LENGTH_SHORT).show();
        }
    }
}
