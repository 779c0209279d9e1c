/*
 * Clickable text span for the user rule link. A click opens WebViewActivity with the rule URL from
 * ScanCodeUrlProvider and a title key. When drawn, the text takes the link color with no
 * underline.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.scancode.ScanCodeUrlProvider;
import com.baidu.wallet.core.utils.ResUtils;

class UserRuleSpan extends ClickableSpan
{

    UserRuleSpan(OpenScanCodeActivity openscancodeactivity)
    {
        super();
        activity = openscancodeactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(activity.mAct, WebViewActivity.class);
        intent.putExtra("webview_title", "scan_code_user_rule");
        intent.putExtra("jump_url", ScanCodeUrlProvider.getUserRuleUrl(activity.mAct));
        activity.startActivity(intent);
    }

    public void updateDrawState(TextPaint textpaint)
    {
        // Not calling super replaces ClickableSpan's default link style, so only this color and
        // the removed underline apply.
        textpaint.setColor(ResUtils.getColor(activity.getActivity(), "ebpay_text_link_nomal"));
        textpaint.setUnderlineText(false);
    }

    final OpenScanCodeActivity activity;
}
