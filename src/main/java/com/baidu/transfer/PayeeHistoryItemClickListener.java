/*
 * Fills the home page account field from a tapped history payee and starts the next step. Bank
 * card payees get a prefilled transfer request and open the bank card page. Other payees start an
 * account lookup whose response opens the account page. Either way a runnable built with this
 * listener is posted 200 ms later.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.os.Handler;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.transfer.datamodel.Payee;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.List;

/**
 * 历史收款人列表的点击监听
 */
class PayeeHistoryItemClickListener implements AdapterView.OnItemClickListener {

    final TransferHomePageActivity activity;

    /**
     * The same list handed to the adapter in handleResponse, so a clicked position indexes the
     * payee shown in that row.
     */
    final List payees;


    PayeeHistoryItemClickListener(TransferHomePageActivity homePageActivity, List history) {
        activity = homePageActivity;
        payees = history;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Payee payee = (Payee) payees.get(position);
        activity.accountInput.setText(payee.recv_card_num);
        // Cursor moves to the end of the filled number.
        Selection.setSelection(activity.accountInput.getEditableText(), payee.recv_card_num.length());
        activity.payee = payee;
        // recv_type "1" marks a bank card; any other value, not only "10" as in submitPayee, takes
        // the account lookup path.
        if ("1".equals(payee.recv_type)) {// 银行卡
            activity.transferRequest = new TransferRequest();
            activity.transferRequest.mAccount = payee.recv_card_num;
            activity.transferRequest.mPayeeBankCode = payee.recv_bank_code;
            activity.transferRequest.mPayeeBankName = payee.recv_bank_name;
            activity.transferRequest.mPayeeName = payee.recv_name;
            activity.transferRequest.mIdTpl = payee.id_tpl;
            // Cached under the request's own id. Result code 241 makes the home page finish when
            // the bank card page returns OK.
            BeanRequestCache.getInstance().addBeanRequestToCache(activity.transferRequest.getRequestId(), activity.transferRequest);
            Intent intent = new Intent(activity.mAct, TransferBankCardActivity.class);
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ?
                    0 : 2);
            activity.startActivityForResult(intent, 241);
        } else {//钱包账户
            // Set before the lookup so handleResponse opens the account page directly instead of
            // checking the payee's type.
            activity.historyItemClicked = true;
            activity.queryPayeeAccount(payee.recv_card_num);
        }
        new Handler().postDelayed(new HomeArrowResetRunnable(this), 200);
    }
}
