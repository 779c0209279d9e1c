/*
 * Builds share text and share items for footprint records and shows a share dialog, either through
 * ShareManager or through its own alert dialog. shareBitmap turns a local image path into a file
 * string for two image items. shareTrack picks title and content strings by the record's type,
 * using formatTime and emptyIfNull, then adds two URL items that point at the given link.
 * shareExplore turns explore statistics into one text that two URL items share. All methods are
 * static and keep no state between calls.
 */
package com.baidu.baidumaps.track.model;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.baidumaps.share.social.view.ShareSelectDialogAdapter;
import com.baidu.baidumaps.track.navi.TrackNaviModel;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.entity.pb.TrackExplore;
import com.baidu.mapframework.common.account.UserAccount;

import java.util.ArrayList;

/**
 * mist的分享工具类
 */
public class MistShareHelper {

    /**
     * Returns false and shows nothing when the path is null or empty; otherwise it always shows
     * the dialog and returns true.
     */
    public static boolean shareBitmap(final Context context, final String bitmapFilePath) {
        boolean ok = false;
        if (!TextUtils.isEmpty(bitmapFilePath)) {

            // username stays "" when nobody is logged in or the display name is empty, so the %s
            // prefix below disappears; a display name X gives the prefix "我是X ".
            String username = "";
            if (UserAccount.getInstance().isLogin()) {
                username = UserAccount.getInstance().getDisplayName();
                if (TextUtils.isEmpty(username)) {
                    username = "";
                } else {
                    username = "我是" + username + " ";
                }
            }

            final String wxText = String.format("%s这是我的足迹地图，我的精彩让你知道。快来百度地图，开始你的足迹之旅吧。", username);

            final String wxImg = "file:/" + bitmapFilePath;
            ok = true;

            // Both items get the same image string, one for the chat target and one for the
            // timeline target.
            ShareManager sm = new ShareManager();
            WeixinImgShareItem item = new WeixinImgShareItem(wxImg);
            sm.addItem(item);
            TimelineImgShareItem item2 = new TimelineImgShareItem(wxImg);
            sm.addItem(item2);
            sm.showShareDialog(context);
        }

        return ok;
    }

    /**
     * Treats null and "" alike as "", so joining district and street never yields the text "null".
     */
    private static String emptyIfNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * The double quote mark must be replaced before the single one, or each of its quotes would
     * become 分. Example: "0'45''" becomes "0分45秒", then "45秒". Only a leading "0分" is removed.
     */
    private static String formatTime(String s) {
        // A null or empty duration gives "" instead of a NullPointerException from replace.
        if (TextUtils.isEmpty(s)) return "";
        s = s.replace("''", "秒")
                .replace("'", "分")
                .replaceFirst("^0分", "");

        return s;
    }

    /**
     * Fills two title and content pairs, one for the chat URL item and one for the timeline URL
     * item, and then gives the same url to both. An unknown data type or navi type returns false
     * before any dialog is shown. So does any exception while reading the model, such as a null
     * summary.
     */
    public static boolean shareTrack(final Context context, final String url, Object data) {
        String wxUrlTitle = "", wxUrlContent = "";
        String wxTextUrlTitle = "", wxTextUrlContent = "";
        boolean ok = false;

        try {
            if (data instanceof LocationModel) {
                LocationModel loc = (LocationModel) data;

                // With no nearby POI name, district plus street is used instead; district "A区"
                // with a null street gives the title "我在A区".
                String nearPoiName = loc.getLocation().getNearPoiName();
                if (TextUtils.isEmpty(nearPoiName)) {
                    nearPoiName =
                            emptyIfNull(loc.getLocation().getDistrict()) +
                                    emptyIfNull(loc.getLocation().getStreet());
                }
                wxUrlTitle = wxTextUrlTitle = "我在" + nearPoiName;
                wxUrlContent = "我使用百度地图，我在这里。";
                wxTextUrlContent = "我使用百度地图，我在这里。";
                ok = true;
            } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.CAR) {

                TrackNaviModel naviModel = (TrackNaviModel) data;
                ok = true;

                String.format("我使用百度地图%s%s公里，用时%s，平均速度%s公里/小时，最高速度%s公里/小时，获得%s称号。@百度地图 ",
                        "#驾车导航#行驶",
                        naviModel.carSummary.distance,
                        formatTime(naviModel.carSummary.duration),
                        naviModel.carSummary.avgSpeed,
                        naviModel.carSummary.maxSpeed,
                        naviModel.carSummary.model.getCarNavi().getTitle());
                // The title comes from the car navi record inside carSummary.model. Durations pass
                // through formatTime, so "12'30''" reads "12分30秒".
                wxUrlTitle = "我驾车获得" + naviModel.carSummary.model.getCarNavi().getTitle() + "称号";

                wxUrlContent = String.format("%s%s公里，%s，获得%s称号",
                        "行驶",
                        naviModel.carSummary.distance,
                        formatTime(naviModel.carSummary.duration),
                        naviModel.carSummary.model.getCarNavi().getTitle());
                wxTextUrlTitle = String.format("%s%s公里，%s，获得%s称号",
                        "我驾车行驶",
                        naviModel.carSummary.distance,
                        formatTime(naviModel.carSummary.duration),
                        naviModel.carSummary.model.getCarNavi().getTitle());

                wxTextUrlContent = "这么厉害的称号，一定要分享给朋友哦。";
            } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.WALK) {
                TrackNaviModel naviModel = (TrackNaviModel) data;
                ok = true;

                String.format("我使用百度地图%s%s公里，用时%s，平均速度%s公里/小时，消耗%s卡路里，获得%s称号。@百度地图 ",
                        "#步行导航#行走",
                        naviModel.walkSummary.distance,
                        formatTime(naviModel.walkSummary.duration),
                        naviModel.walkSummary.avgSpeed,
                        naviModel.walkSummary.calorie,
                        naviModel.walkSummary.model.getWalkNavi().getTitle());
                // Same shape as the car branch, but the title is read from the walk navi record
                // and the text says the user walked.
                wxUrlTitle = "我步行获得" + naviModel.walkSummary.model.getWalkNavi().getTitle() + "称号";

                wxUrlContent = String.format("%s%s公里，%s，获得%s称号",
                        "行走",
                        naviModel.walkSummary.distance,
                        formatTime(naviModel.walkSummary.duration),
                        naviModel.walkSummary.model.getWalkNavi().getTitle());
                wxTextUrlTitle = String.format("%s%s公里，%s，获得%s称号",
                        "我步行行走",
                        naviModel.walkSummary.distance,
                        formatTime(naviModel.walkSummary.duration),
                        naviModel.walkSummary.model.getWalkNavi().getTitle());
                wxTextUrlContent = "这么厉害的称号，一定要分享给朋友哦。";
            } else if (data instanceof TrackNaviModel && ((TrackNaviModel) data).type == TrackNaviModel.NaviType.CUSTOM) {
                TrackNaviModel naviModel = (TrackNaviModel) data;
                ok = true;

                String.format("我使用百度地图#足迹追踪#记录%s公里，用时%s，平均速度%s公里/小时。@百度地图 ",
                        naviModel.customSummary.distance,
                        formatTime(naviModel.customSummary.duration),
                        naviModel.customSummary.avgSpeed);
                // The custom branch has no earned title. The chat title is fixed, and both
                // description strings show only distance and duration.
                wxUrlTitle = "足迹追踪";
                wxUrlContent = String.format("记录轨迹%s公里，用时%s",
                        naviModel.customSummary.distance,
                        formatTime(naviModel.customSummary.duration));
                wxTextUrlTitle =
                        String.format("记录轨迹%s公里，用时%s",
                                naviModel.customSummary.distance,
                                formatTime(naviModel.customSummary.duration));
                wxTextUrlContent = "这么厉害的称号，一定要分享给朋友哦。";
            } else {
                return false;
            }
        } catch (Exception e) {
            // The catch keeps null fields in a model from reaching the share dialog; the caller
            // sees false.
            return false;
        }

        // 微信
        ShareManager sm = new ShareManager();
        // R.drawable.ic_launcher_promote is the thumbnail for both URL items.
        WeixinUrlShareItem item = new WeixinUrlShareItem(wxUrlTitle, wxUrlContent, url,
                R.drawable.ic_launcher_promote);
        sm.addItem(item);

        TimelineUrlShareItem item2 = new TimelineUrlShareItem(wxTextUrlTitle, wxTextUrlContent, url,
                R.drawable.ic_launcher_promote);
        sm.addItem(item2);
        sm.showShareDialog(context);

        // Always true here, because every path that would leave ok false has already returned.
        return ok;
    }

    /**
     * Unlike the other methods, this builds its own item list and alert dialog, and shares the
     * tapped item straight through a new ShareManager. It returns true whatever the user picks.
     */
    public static boolean shareExplore(final Context context, final String url, TrackExplore data) {
        String title = "我已探索的世界";
        String content;

        int distance = 0;
        try {
            // Adds 500 before dividing by 1000, which rounds to the nearest thousand: "1499" gives
            // 1 and "1500" gives 2. A null or non-numeric distance throws, is caught, and leaves
            // 0.
            distance = (Integer.valueOf(data.getDistance()) + 500) / 1000;
        } catch (Exception e) {
        }

        // Title and content are the same for both items; 3 cities, 20 points and a distance of
        // "1500" read "…探索了3座城市，留下了20个足迹，走过了2公里的旅程。".
        content = String.format("百度地图伴我探索了%d座城市，留下了%d个足迹，走过了%d公里的旅程。", data.getCityNum(), data.getPointNum(), distance);
        // The list is final because the click listener reads it; the tapped position is used
        // directly as an index into it.
        final ArrayList<SocialShareItem> list = new ArrayList<SocialShareItem>();
        WeixinUrlShareItem item = new WeixinUrlShareItem(title, content,
                url, R.drawable.ic_launcher_promote);
        list.add(item);
        TimelineUrlShareItem item2 = new TimelineUrlShareItem(title, content,
                url, R.drawable.ic_launcher_promote);
        list.add(item2);

        ShareSelectDialogAdapter shareSelectDialogAdapter =
                new ShareSelectDialogAdapter(context, list);
        new BMAlertDialog.Builder(context).setTitle("分享方式").setAdapter(
                shareSelectDialogAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        ShareManager sm = new ShareManager();
                        // Each tap shares only the chosen item, without going through a second
                        // dialog.
                        sm.shareItemDirect(context, list.get(position));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling does nothing beyond closing the dialog.
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                    }
                }).show();

        return true;
    }
}
