/*
 * Shows or hides the payee delete icon on the confirm page when its view's focus changes.
 * deleteIconShown records the icon's state, so the icon is only toggled when that state actually
 * differs.
 */
package com.baidu.transfer;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 根据焦点变化控制收款人清除按钮的显示
 */
class ClearIconFocusListener implements View.OnFocusChangeListener {
    final TransferConfirmActivity activity;

    ClearIconFocusListener(TransferConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        // 之前点击了联系人，焦点也是在联系人按钮，但是其实最后还是在收款人输入框
        if (!b & activity.contactsClicked) {
            // A focus loss that follows a contacts click is treated as still focused, and focus is
            // pulled onto the payee icon instead.
            activity.payeeIcon.requestFocusFromTouch();
            b = true;
        }
        if (!b && activity.deleteIconShown) {
            activity.deleteIconShown = false;
            activity.payeeIcon.setVisibility(View.GONE);
        } else if (b && !TextUtils.isEmpty(activity.payeeInput.getText()) && !activity.deleteIconShown) {
            activity.deleteIconShown = true;
            activity.payeeIcon.setVisibility(View.VISIBLE);
            activity.payeeIcon.setImageDrawable(ResUtils.getDrawable(activity.mAct, "wallet_base_delete"));
        }
    }
}
