package com.baidu.transfer;

import android.view.View;

import com.baidu.transfer.datamodel.Bank;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

/**
 * Picking a bank stores its code and display name as the payee's bank of the transfer request and
 * closes the search page.
 */
class BankItemClickListener implements View.OnClickListener {
    final BankSearchActivity.BankItemAdapter adapter;
    final int position;

    BankItemClickListener(BankSearchActivity.BankItemAdapter itemAdapter, int position) {
        this.adapter = itemAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Positions at or past the current list size are ignored, in case the list shrank after
        // the row was bound.
        if (position < adapter.activity.banks.size()) {
            Bank bank = (Bank) adapter.activity.banks.get(position);
            TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
            request.mPayeeBankCode = bank.bank_code;
            request.mPayeeBankName = bank.display_name;
            adapter.activity.finish();
        }
    }
}
