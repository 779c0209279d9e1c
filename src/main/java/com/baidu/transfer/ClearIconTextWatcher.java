/*
 * Swaps the payee icon between delete and contacts images as the payee text changes, with
 * deleteIconShown recording which image is set.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 根据收款人输入内容切换清除和联系人图标
 */
class ClearIconTextWatcher implements TextWatcher {

    final TransferConfirmActivity activity;

    ClearIconTextWatcher(TransferConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 编辑框中有内容时，清除按钮显示
        if (s.toString().length() > 0) {
            // Only a focused field switches to the delete image; if the field has text but no
            // focus, the icon is hidden instead.
            if (!activity.deleteIconShown && activity.payeeInput.isFocused()) {
                activity.deleteIconShown = true;
                activity.payeeIcon.setImageResource(ResUtils.drawable(activity.mAct, "wallet_base_delete"));
            } else if (!activity.payeeInput.isFocused()) {
                activity.payeeIcon.setVisibility(View.GONE);
            }
        } else if (activity.deleteIconShown) {
            // Clearing the text restores the contacts image only when the delete image was
            // showing; an empty field with the flag already false is left alone.
            activity.deleteIconShown = false;
            activity.payeeIcon.setImageResource(ResUtils.drawable(activity.mAct, "wallet_base_contacts_icon"));
        }
    }
}
