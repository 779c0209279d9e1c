/*
 * Moves focus between its own view and the payee input on the confirm page. Gaining focus takes
 * the input out of touch focus and hides the delete icon; losing it hands focus back to the input.
 */
package com.baidu.transfer;

import android.view.View;

/**
 * 焦点变化时切换收款人输入框的可编辑状态
 */
class PayeeFocusChangeListener implements View.OnFocusChangeListener {
    final TransferConfirmActivity activity;

    PayeeFocusChangeListener(TransferConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Resetting contactsClicked stops ClearIconFocusListener from treating a later focus
            // loss as a contacts click.
            activity.contactsClicked = false;
            activity.payeeInput.clearFocus();
            activity.payeeInput.setFocusableInTouchMode(false);
            // 隐藏清除按钮
            if (activity.deleteIconShown) {
                activity.payeeIcon.setVisibility(View.GONE);
                activity.deleteIconShown = false;
            }
        } else {
            activity.payeeInput.setFocusableInTouchMode(true);
            activity.payeeInput.requestFocusFromTouch();
        }
    }

}
