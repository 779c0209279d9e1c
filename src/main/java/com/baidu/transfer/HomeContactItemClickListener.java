/*
 * Fills the home page account field from a picked contact number and immediately queries the payee
 * account for it; numbers that fail the mobile check get a toast instead.
 */
package com.baidu.transfer;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class HomeContactItemClickListener implements AdapterView.OnItemClickListener {
    
    final TransferHomePageActivity activity;
    
    HomeContactItemClickListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }

 // 选择通讯录联系人后带到填写手机号中
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Index 0 is skipped, and the upper bound keeps get() inside contacts.
        if (position > 0 && position < activity.contacts.size()) {
            String tmp = activity.contacts.get(position);
            // A stored "123 456" becomes "123456" here.
            tmp = tmp.replace(" ", "");
            if (CheckUtils.isMobileAvailable(tmp)) {
                activity.accountInput.setText(tmp);
                Selection.setSelection(activity.accountInput.getEditableText(), tmp.length());
                // The query uses the same space-free number that was just placed in the field.
                activity.queryPayeeAccount(tmp);
            } else {
                GlobalUtils.toast(activity.mAct, ResUtils.getString(activity.mAct,"wallet_select_correct_phonenumber"));
            }
        }
    }

}
