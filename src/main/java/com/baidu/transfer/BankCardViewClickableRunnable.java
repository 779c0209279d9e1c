/*
 * Makes the stored view clickable again when run; whoever schedules it decides when clicks resume.
 */
package com.baidu.transfer;

import android.view.View;

class BankCardViewClickableRunnable implements Runnable {

    final TransferBankCardActivity activity;
    final View view;
    
    BankCardViewClickableRunnable(TransferBankCardActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    } 
    
    @Override
    public void run() {
        view.setClickable(true);
         
    }

}
