package com.baidu.baidumaps.promote.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.baidumaps.share.ShareManager;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.item.TimelineImgShareItem;
import com.baidu.baidumaps.share.social.item.TimelineUrlShareItem;
import com.baidu.baidumaps.share.social.item.WeixinImgShareItem;
import com.baidu.baidumaps.share.social.item.WeixinUrlShareItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Shares one operation share target picked in OperateShareHelper's chooser: a link with its title
 * and text, or, for contentType "image", a picture of the view's top (height in dp).
 */
public class WalkNaviModel {

    public static void share(Map<String, String> item, View view, Context context, long shareId) {
        boolean friend = "friend".equals(item.get("src"));
        SocialShareItem shareItem;
        if ("image".equals(item.get("contentType")) && view != null) {
            String image = snapshot(view, context, item.get("height"));
            if (image == null) {
                return;
            }
            shareItem = friend ? new TimelineImgShareItem(image) : new WeixinImgShareItem(image);
        } else if (friend) {
            shareItem = new TimelineUrlShareItem(item.get("title"), item.get("text"), item.get("url"),
                    item.get("imageSource"), true);
        } else {
            shareItem = new WeixinUrlShareItem(item.get("title"), item.get("text"), item.get("url"),
                    item.get("imageSource"), true);
        }
        ShareManager manager = new ShareManager();
        manager.setShareId(shareId);
        manager.shareItemDirect(context, shareItem);
    }

    /** The view's top part as a PNG in the cache folder, as a file: URI; null when it can't be drawn. */
    private static String snapshot(View view, Context context, String heightDp) {
        int height = view.getHeight();
        try {
            int limit = (int) (Integer.parseInt(heightDp) * context.getResources().getDisplayMetrics().density);
            height = Math.min(height, limit);
        } catch (NumberFormatException e) {
            // the whole view
        }
        if (view.getWidth() <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "operate_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return "file:" + file.getAbsolutePath();
    }
}
