/*
 * Shows a share dialog for operation content described by JSON. shareFromJson turns each
 * "shareList" entry into a ShareItem, drops Weibo targets and adds one dialog entry for each
 * remaining WeChat or timeline target. On selection it hands the chosen item's field map to
 * WalkNaviModel.share. Malformed JSON, an empty list or an unknown target shows an error toast
 * instead of the dialog.
 */
package com.baidu.baidumaps.promote.operate;

import android.content.Context;
import android.view.View;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;
import com.baidu.mapframework.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperateShareHelper {
    /**
     * 解析 "shareList" 中的分享目标并弹出分享面板
     */

    public static void shareFromJson(String jsonString, View view, Context context, long shareId) {
        try {
            JSONObject jData = new JSONObject(jsonString);
            JSONArray array = jData.optJSONArray("shareList");
            // optJSONArray returns null when the key is absent or not an array, so both cases end
            // here with an error toast.
            if ( null == array || array.length() == 0) {
                MToast.show(context, "抱歉，数据错误，分享失败");
                return;
            }

            List<ShareItem> itemList = new ArrayList<ShareItem>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                ShareItem baseItem = new ShareItem(object);
                // An unrecognised shareTo value makes the constructor throw NullPointerException.
                // The catch below turns it into the error toast, which aborts the whole share
                // rather than skipping that entry.
                if(baseItem != null && !baseItem.source.equals("weibo"))
                    itemList.add(baseItem);
            }

            if (itemList.size() == 0) {
                MToast.show(context, "十分抱歉，数据错误，分享失败");
                return;
            }


            ShareManager helper = new ShareManager();
            helper.setShareId(shareId);
            addShareTargets(helper, itemList);
            final List<ShareItem> shareItemList = itemList;

            helper.showShareDialogWithListener(context, new ShareManager.OnShareSelectListener() {
                @Override
                public void onShareItemSelected(int index, SocialShareItem socialItem) {
                    // The dialog row index is used as an index into shareItemList.
                    ShareItem myItem = shareItemList.get(index);
                    WalkNaviModel.share(myItem.toMap(), view, context, shareId);
                }
            });

        } catch (JSONException e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        } catch (NullPointerException e) {
            MToast.show(context, "十分抱歉，数据错误，分享失败！");
        }
    }

    private static void addShareTargets(ShareManager helper, List<ShareItem> list) {
        // Every item left here is weixin or friend, so exactly one dialog entry is added per item,
        // in list order. This keeps the selected index aligned with shareItemList.
        for (int i = 0; i < list.size(); ++i) {
            if (list.get(i).source.equals("weixin"))
                helper.addItem(new WeixinUrlShareItem(""));
            else if (list.get(i).source.equals("friend"))
                helper.addItem(new TimelineUrlShareItem(""));
        }

    }


    private static class ShareItem {
        public final String source; // weixin, friend, weibo
        public final String title;
        public final String text;
        public final String url;
        public final String imageSource;
        public final String contentType;

        public ShareItem(String src, String t, String txt, String u, String c, String i) {
            // Normalises the incoming target name to the short form used elsewhere: weixin stays
            // weixin, weixin_friend becomes friend and sina_weibo becomes weibo.
            if(src.equals("weixin"))
                src = "weixin";
            else if(src.equals("weixin_friend"))
                src = "friend";
            else if(src.equals("sina_weibo"))
                src = "weibo";
            else throw new NullPointerException();

            source = src;
            title = t;
            text = txt;
            url = u;

            contentType = c;
            imageSource = i;
        }

        public ShareItem(JSONObject object) throws NullPointerException {
            // optString does not return null for a missing key, so an absent shareTo reaches the
            // name check and is rejected there.
            this(object.optString("shareTo"), object.optString("title"),
                    object.optString("content"), object.optString("url"),
                    object.optString("contentType"), object.optString("imageSource"));
        }

        public HashMap<String, String> toMap() {
            // Builds the parameter map that WalkNaviModel.share receives. height and haveQr are
            // fixed values, and the rest copy this item's fields.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("src", source);
            map.put("title", title);
            map.put("text", text);
            map.put("url", url);
            map.put("height", "332");

            map.put("contentType", contentType);
            map.put("imageSource", imageSource);
            map.put("haveQr", "0");

            return map;
        }

    }
}
