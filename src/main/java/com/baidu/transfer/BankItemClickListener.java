package com.baidu.transfer;

import android.view.View;

import com.baidu.transfer.cache.TransferConfigCache;
import com.baidu.transfer.datamodel.Bank;

/**
 * Picking a bank stores its code and display name in TransferConfigCache and closes the search
 * page.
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
            TransferConfigCache.getInstance().setCardHolderName(bank.bank_code);
            TransferConfigCache.getInstance().setCardNumber(bank.display_name);
            adapter.activity.finish();
        }
    }
}
