package com.baidu.baidumaps.ugc.report;

import com.baidu.mapframework.common.upload.UploadListener;
import com.baidu.mapframework.common.upload.UploadManager;
import com.baidu.platform.comapi.navi.NaviEvent;

import de.greenrobot.event.EventBus;

/**
 * Reports a finished car navigation (its length and where it ended) as the user's contribution;
 * the outcome is posted as NaviEvent CAR_NAVI, 1 taken or 0 not. A refresh asked for by the
 * points page sends the last report again.
 */
public class UgcTrackReporter {

    /** Kind of a navigation report. */
    public static final int TYPE_CAR_NAVI = 2;

    private static UploadManager.UploadParams last;

    public static void report(int distance, double x, double y) {
        UploadManager.UploadParams params = new UploadManager.UploadParams();
        params.name = "car_navi";
        params.type = TYPE_CAR_NAVI;
        params.extra = String.valueOf(distance);
        params.longitude = (float) x;
        params.latitude = (float) y;
        send(params);
    }

    public static void onNaviRefresh() {
        if (last != null) {
            send(last);
        }
    }

    private static void send(UploadManager.UploadParams params) {
        last = params;
        UploadManager.getInstance().upload(params, new UploadListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new NaviEvent(NaviEvent.Type.CAR_NAVI, 1));
            }

            @Override
            public void onFailure(int code) {
                EventBus.getDefault().post(new NaviEvent(NaviEvent.Type.CAR_NAVI, 0));
            }
        });
    }
}
