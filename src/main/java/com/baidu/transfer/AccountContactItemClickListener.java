/*
 * Copies a picked address-book number into the account field when it passes the mobile check, and
 * otherwise shows a toast asking for a correct number.
 */
package com.baidu.transfer;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class AccountContactItemClickListener implements AdapterView.OnItemClickListener {
    
    final TransferAccountActivity activity;
    
    AccountContactItemClickListener(TransferAccountActivity activity) {
        this.activity = activity;
    }

 // 选择通讯录联系人后带到填写手机号中
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Position 0 is never taken, and the upper bound keeps get() inside contactPhones.
        if (position > 0 && position < activity.contactPhones.size()) {
            String tmp = activity.contactPhones.get(position);
            // Strips spaces before validation, so "123 456" becomes "123456".
            tmp = tmp.replace(" ", "");
            if (CheckUtils.isMobileAvailable(tmp)) {
                activity.accountInput.setText(tmp);
                // The cursor goes to the end of the inserted number.
                Selection.setSelection(activity.accountInput.getEditableText(), tmp.length());
            } else {
                
                GlobalUtils.toast(activity.mAct, ResUtils.getString(activity.mAct,"wallet_select_correct_phonenumber"));
            }
        }
    }

}
