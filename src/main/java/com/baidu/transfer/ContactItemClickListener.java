/*
 * Handles picking one of a contact's numbers on the confirm page, putting a valid mobile number
 * into the payee input or showing a toast otherwise.
 */
package com.baidu.transfer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * 对确认页面联系人选择的监听
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final TransferConfirmActivity activity;

    ContactItemClickListener(TransferConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Index 0 of contactNumbers is never taken as a number, so only positions 1 to size minus
        // 1 are handled and others are ignored.
        if (position <= 0 || position >= activity.contactNumbers.size()) {
            return;
        }
        String contact = ((String) activity.contactNumbers.get(position)).replace(" ", "");// 去除空格
        if (CheckUtils.isMobileAvailable(contact)) {
            activity.payeeInput.setText(contact);
            // Cursor goes after the last character, e.g. index 11 for an 11-digit number.
            activity.payeeInput.setSelection(contact.length());
        } else {
            GlobalUtils.toast(activity.mAct,
                    ResUtils.getString(activity.mAct, "wallet_select_correct_phonenumber"));// 选择不是手机联系数据
        }
    }
}
