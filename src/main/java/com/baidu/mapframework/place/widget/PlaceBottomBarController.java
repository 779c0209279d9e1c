/*
 * Runs the actions of a place-detail bottom bar for one POI: favoriting, photo upload, text and
 * voice error reports, comments and sharing. Both init overloads store the PoiDetailInfo that
 * every action reads, and most actions return without effect while it is null. Favoriting runs on
 * a background AsyncTask and hands its result to the callback. Sharing takes two steps: share()
 * starts a share-URL search and shows a progress dialog, then a SearchModel notification reaching
 * update builds the share bundle, shares it and dismisses the dialog. Sina authorization results
 * must be passed through handleSinaCallback to the ShareTools instance that update creates.
 */
package com.baidu.mapframework.place.widget;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.PoiPicUploadHelper;
import com.baidu.baidumaps.common.util.ViewUtils;
import com.baidu.baidumaps.poi.util.BusVehicleTypes;
import com.baidu.baidumaps.poi.page.PlaceCommentEditPage;
import com.baidu.baidumaps.poi.page.PoiErrorReportPage;
import com.baidu.baidumaps.ugc.erroreport.page.VoiceErrorReportPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.place.PlaceUtils;
import com.baidu.mapframework.provider.search.controller.PoiDetailShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchModel;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.statistics.StatisticsManager;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.Logger;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * <p>Desc: 地点详情底部bar
 */
public class PlaceBottomBarController implements Observer {
    private static final boolean isDebug = false;
    /**
     * Sent to the comment page under the key "placedeepurl" in goToCommentPage.
     */
    private static final String PLACE_DEEP_DETAIL_URL = "page=pages/comment.html";

    /** POI详情信息 */
    private PoiDetailInfo mPoiDetailInfo;

    /**
     * Gets the favorite sync result in onPostExecute, on the main thread; while null, that result
     * is dropped.
     */
    @SuppressWarnings("rawtypes")
    private IPlaceBottomBarCallback callback;

    public void setCallback(@SuppressWarnings("rawtypes") IPlaceBottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Sent as "qid" to the comment page; only the two-argument init sets it, and it starts as an
     * empty string.
     */
    private String mQid = "";

    /**
     * Replaces the POI but keeps any query id set by an earlier two-argument init.
     */
    public void init(PoiDetailInfo poiDetailInfo) {
        this.mPoiDetailInfo = poiDetailInfo;
    }

    public void init(PoiDetailInfo poiDetailInfo,String qid){
        this.mPoiDetailInfo = poiDetailInfo;
        this.mQid = qid;
    }

    /**
     * Returns false when no POI is set; otherwise PlaceUtils decides.
     */
    public boolean isHaveFav() {
        boolean ret = false;
        if (mPoiDetailInfo != null) {
            ret = PlaceUtils.isHaveFav(mPoiDetailInfo);
        }
        return ret;
    }

    /**
     * Uses a new task on each call because an AsyncTask instance can be executed only once; the
     * add-or-delete runs off the main thread.
     */
    public void doFav() {
        BacksyncFavStatus backsyncFavStatus = new BacksyncFavStatus();
        backsyncFavStatus.execute();
    }

    public void goToCapture(int redirect_type) {
        // Photo upload needs the POI uid, so nothing happens without it.
        if (null == mPoiDetailInfo || null == mPoiDetailInfo.uid) {
            return;
        }

        Logger.d("************", "CommentBaropenPicUploadComponent");
        // 日志
        StatisticsManager.getInstance().addLog("PoiDPG.picBt");

        // Falls back to an empty string when the POI has no src_name.
        String srcName = getSrcNameFromPoiDetail(mPoiDetailInfo);

        PoiPicUploadHelper.openPicUpload(mPoiDetailInfo.uid, srcName, redirect_type);
    }


    /**
     * POI详情,纠错
     */
    public void goToReportError() {
        if (null == mPoiDetailInfo) {
            return;
        }
        // The report page URL is built from the POI uid; the request body comes from ViewUtils.
        String url = ViewUtils.getReportErrorUrl(mPoiDetailInfo.uid);
        String postData = ViewUtils.getReportErrorPostData();
        Bundle args = new Bundle();
        args.putString("title", AppContext.getContext()
                .getString(R.string.poi_bug_report));
        args.putString("url", url);
        args.putString("post_data", postData);
        args.putString("uid", mPoiDetailInfo.uid);
        args.putString("poiname", mPoiDetailInfo.name);
        args.putString("poiaddress", mPoiDetailInfo.addr);
        args.putString("poitel", mPoiDetailInfo.tel);
        args.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
        args.putString("mobile_type",
                SysOSAPIv2.getInstance().getPhoneType());
        args.putString("mobile_version",
                SysOSAPIv2.getInstance().getVersionName());
        args.putString("mobile_os",
                SysOSAPIv2.getInstance().getOSVersion());
        // Only this overload passes the login credential to the report page.
        args.putString("passport_uid",
                UserAccount.getInstance().getBduss());
        ControlLogStatistics.getInstance().addArg("uid", mPoiDetailInfo.uid);
        // The "cat" statistics argument is added only when the deep detail exists, has a place
        // parameter map and that map contains src_name.
        if(mPoiDetailInfo.getDeepDetail()!=null&&mPoiDetailInfo.getDeepDetail().placeParam!=null
                &&mPoiDetailInfo.getDeepDetail().placeParam.containsKey("src_name")){
            ControlLogStatistics.getInstance().addArg("cat",
                    (String) mPoiDetailInfo.getDeepDetail().placeParam.get("src_name"));
        }
        ControlLogStatistics.getInstance().addLog("PoiDPG.errRecovery");
        // Opens the error report page in the app's page stack with the bundle built above.
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContext(),
                PoiErrorReportPage.class.getName(), args);
    }

    /**
     *
     * <p>描述：POI详情,纠错
     */
    public void goToReportError(String url){
        if (null == mPoiDetailInfo) {
            return;
        }
        // Appends the caller's path segment to a fixed base and ends it with '?'; for example, a
        // segment "abc" gives the base followed by "abc?".
        String reportUrl = "http://i.maps.example/api/page/poicorrect/" + url + "?";
        String postData = ViewUtils.getReportErrorPostData();
        Bundle args = new Bundle();
        args.putString("title", AppContext.getContext()
                .getString(R.string.poi_bug_report));
        args.putString("url", reportUrl);
        args.putString("post_data", postData);
        args.putString("uid", mPoiDetailInfo.uid);
        args.putString("poiname", mPoiDetailInfo.name);
        args.putString("poiaddress", mPoiDetailInfo.addr);
        args.putString("poitel", mPoiDetailInfo.tel);
        args.putString("mobile_cuid", SysOSAPIv2.getInstance().getCuid());
        args.putString("mobile_type",
                SysOSAPIv2.getInstance().getPhoneType());
        args.putString("mobile_version",
                SysOSAPIv2.getInstance().getVersionName());
        args.putString("mobile_os",
                SysOSAPIv2.getInstance().getOSVersion());

        ControlLogStatistics.getInstance().addArg("uid", mPoiDetailInfo.uid);
        if(mPoiDetailInfo.getDeepDetail()!=null&&mPoiDetailInfo.getDeepDetail().placeParam!=null
                &&mPoiDetailInfo.getDeepDetail().placeParam.containsKey("src_name")){
            ControlLogStatistics.getInstance().addArg("cat",
                    (String) mPoiDetailInfo.getDeepDetail().placeParam.get("src_name"));
        }
        ControlLogStatistics.getInstance().addLog("PoiDPG.errRecovery");
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContext(),
                PoiErrorReportPage.class.getName(), args);
    }

    /**
     * 语音纠错
     */
    public void goToVoiceReportError() {
        if (null == mPoiDetailInfo) {
            return;
        }
        String uid = mPoiDetailInfo.uid;
        String poiName = mPoiDetailInfo.name;
        // The voice report page needs both uid and name, so a toast is shown instead when either
        // is null or empty.
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(poiName)){
            MToast.show(TaskManagerFactory.getTaskManager().getContext(), "稍后再试");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("poi_name", poiName);
        TaskManagerFactory.getTaskManager().navigateTo(
                TaskManagerFactory.getTaskManager().getContext(),
                VoiceErrorReportPage.class.getName(), bundle);
    }

    /**
     * 评论
     */
    public void goToCommentPage() {
        if (null == mPoiDetailInfo) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", mPoiDetailInfo.uid);
        bundle.putString("tel", mPoiDetailInfo.tel);
        bundle.putString("poi_name", mPoiDetailInfo.name);
        // The POI location is sent as integer x and y coordinates.
        bundle.putInt("loc_x", mPoiDetailInfo.geo.getIntX());
        bundle.putInt("loc_y", mPoiDetailInfo.geo.getIntY());
        bundle.putString("place_name", getSrcNameFromPoiDetail(mPoiDetailInfo));
        bundle.putString("placedeepurl", PLACE_DEEP_DETAIL_URL);
        bundle.putString("qid", mQid);
        // This flag is set through isFromComponent(boolean) and is false until then.
        bundle.putBoolean("isFromComponent",isFromComponent);

        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager()
                .getContext(), PlaceCommentEditPage.class.getName(), bundle);
    }
    /**
     * Reads src_name from the deep detail's place parameters. Each missing level, whether POI,
     * deep detail, map or value, gives an empty string; for example, a map holding src_name →
     * "hotel" gives "hotel".
     */
    private static String getSrcNameFromPoiDetail(PoiDetailInfo poiDetailInfo) {
        String value = "";
        if (null == poiDetailInfo) {
            return value;
        }

        PoiDetailInfo.DeepDetail deepDetail = poiDetailInfo.getDeepDetail();
        if (null == deepDetail) {
            return value;
        }

        HashMap<String, Object> placeParam = deepDetail.placeParam;
        // A key that is present but mapped to null also yields the empty string.
        if (null == placeParam || null == placeParam.get("src_name")) {
            return value;
        }
        return (String) placeParam.get("src_name");
    }

    public void share() {
        if (null == mPoiDetailInfo) {
            return;
        }
        // 优先使用uid进行搜索分享url
        if (!TextUtils.isEmpty(mPoiDetailInfo.uid)) {
            // A nonzero result is taken to mean the search started, so the dialog waits for update
            // to dismiss it.
            int auth = SearchManager.getInstance().poiDetailShareUrlSearch(
                    new PoiDetailShareUrlSearchWrapper(mPoiDetailInfo.uid));
            if (auth != 0) {
                MProgressDialog.show((FragmentActivity) TaskManagerFactory
                        .getTaskManager().getContext(), null,
                        "正在准备分享，请稍候...");
                return;
            }
        }

        // uid失败时使用反地理编码进行搜索分享url
        int auth = SearchManager.getInstance().poiRGCShareUrlSearch(
                new PoiRGCShareUrlSearchWrapper(mPoiDetailInfo.geo,
                        mPoiDetailInfo.name, mPoiDetailInfo.addr));
        if (auth != 0) {
            MProgressDialog.show((FragmentActivity) TaskManagerFactory
                    .getTaskManager().getContext(), null,
                    "正在准备分享，请稍候...");
            return;
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification data must be an Integer; null or another type makes this unboxing cast
        // throw.
        int what = (Integer) data;
        // Notifications from other observables are ignored, and the dialog is not dismissed for
        // them.
        if (observable instanceof SearchModel) {
            switch (what) {
                // 分享url搜索结果返回
                case 7:
                    if (null != mPoiDetailInfo) {
                        // Builds the share content from the current POI only.
                        Bundle bundle = BusVehicleTypes
                                .buildShareBundle(mPoiDetailInfo,
                                        null,
                                        false, null, null);
                        // Created lazily on the first share and then reused, so handleSinaCallback
                        // can reach the same instance later.
                        if (null == mShareTool) {
                            mShareTool = new ShareTools(TaskManagerFactory
                                    .getTaskManager().getContext(),
                                    2);
                        }
                        if (bundle != null) {
                            mShareTool.share(bundle);
                        }
                    }
                    break;
                default:
                    break;

            }
            // The dialog is dismissed for every SearchModel code, not only the share result.
            MProgressDialog.dismiss();
        }
    }

    /**
     * Before the first share result arrives there is no ShareTools, so the callback is ignored.
     */
    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        if (null != mShareTool) {
            mShareTool.onSinaAuthorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Inner class, so it reads the controller's current POI and callback when it runs, not when it
     * is created.
     */
    private class BacksyncFavStatus extends AsyncTask<Void, Void, String> {
        public BacksyncFavStatus() {
            super();
        }

        @Override
        protected String doInBackground(Void... params) {
            String retmsg = "";
            try {
                // Any exception leaves the result as an empty string, which is still passed to the
                // callback.
                retmsg = PlaceUtils.addOrDelFav(mPoiDetailInfo);
            } catch (Exception e) {
            }
            return retmsg;
        }

        @Override
        protected void onPostExecute(String result) {
            if (null != callback) {
                callback.onFavSyncDone(result);
            }
        }
    }

    /** 分享工具 */
    private ShareTools mShareTool = null;

    private boolean isFromComponent = false ;
    public void isFromComponent(boolean fromComponent){
        isFromComponent = fromComponent;
    }

}
