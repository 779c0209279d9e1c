/*
 * Runnable that opens the transfer-to-account page on the home activity; the home page posts it
 * with a 200 ms delay.
 */
package com.baidu.transfer;

class DelayedOpenAccountRunnable implements Runnable {
    final TransferHomePageActivity activity;

    DelayedOpenAccountRunnable(TransferHomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void run() {
        activity.openTransferAccount();
    }
}
