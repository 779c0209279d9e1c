package com.baidu.baidumaps.common.app.startup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.baidumaps.promote.operate.OperateManager;
import com.baidu.baidumaps.promote.operate.PopupLayerModel;

/**
 * The operation's popup of the day (OperateManager's popup layer), when one is due; its yes
 * button opens the link it carries.
 */
public class PromoteTip extends DialogTip {
    private PopupLayerModel popup;

    public PromoteTip(Context context) {
        super(context);
    }

    @Override
    boolean shouldWait() {
        popup = OperateManager.getInstance().getPopupLayer();
        return popup != null;
    }

    @Override
    void display() {
        Intent intent = TextUtils.isEmpty(popup.getYesLink()) ? null
                : new Intent(Intent.ACTION_VIEW, Uri.parse(popup.getYesLink()));
        showDialog(popup.getTitle(), null, TextUtils.isEmpty(popup.getYesText()) ? "查看" : popup.getYesText(),
                intent, TextUtils.isEmpty(popup.getNoText()) ? "关闭" : popup.getNoText());
    }
}
