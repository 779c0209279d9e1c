/*
 * Shows the cached transfer request's account and amount, collects a reason, and on submit creates
 * the account-transfer order with bean 7 behind loading dialog 0. TransferAccountActivity finishes
 * in turn when it receives this page's RESULT_OK. Any state other than paid, or a failure, only
 * shows a toast and leaves the page open.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.transfer.beans.TransferAccountOrderBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Confirms a transfer to a wallet account and creates its order (bean 7). A paid order finishes
 * the transfer: "event_key_transfer_finished" is posted and the page closes with RESULT_OK. The
 * guide link opens the transfer guide.
 */
public class TransferAccountConfirmActivity extends PluginBeanActivity {
    static final String TAG = "TransferAccountConfirmActivity";
    TextView summary;
    EditText reasonInput;
    Button submitButton;
    TextView guideView;
    TransferRequest transferRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        summary = new TextView(mAct);
        // The amount goes through the "scan_code_pay_price" format string, so an mPayAmount of
        // "12.5" appears wherever that string places its placeholder.
        summary.setText(transferRequest.mAccount + "\n" + String.format(ResUtils.getString(mAct, "scan_code_pay_price"), transferRequest.mPayAmount));
        reasonInput = new EditText(mAct);
        submitButton = new Button(mAct);
        submitButton.setText(ResUtils.getString(mAct, "ebpay_confirm"));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        guideView = new TextView(mAct);
        guideView.setText(ResUtils.getString(mAct, "transfer_guide"));
        guideView.setOnClickListener(new TransferGuideClickListener(this));
        root.addView(summary);
        root.addView(reasonInput);
        root.addView(submitButton);
        root.addView(guideView);
        mAct.setContentView(root);
    }

    /**
     * Writes the reason into the shared request before bean 7 runs; the bean itself is given no
     * fields here.
     */
    final void submit() {
        transferRequest.mPayeeReason = reasonInput.getText().toString();
        GlobalUtils.safeShowDialog(mAct, 0, "");
        TransferAccountOrderBean bean = (TransferAccountOrderBean) TransferBeanFactory.getInstance().getBean(mAct, 7, TAG);
        bean.setResponseCallback(this);
        bean.execBean();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        // Dismisses the dialog first, so both the success path and the failure path leave no
        // spinner behind.
        GlobalUtils.safeDismissDialog(mAct, 0);
        TransferAccountOrderResponse order = (TransferAccountOrderResponse) response;
        // A null response, or any pay_state other than "0", counts as a failed payment.
        if (order != null && "0".equals(order.pay_state)) {
            EventBus.getInstance().post(new EventBus.Event("event_key_transfer_finished", order.order_no));
            mAct.setResult(Activity.RESULT_OK);
            finish();
        } else {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct, "ebpay_pay_fail"));
        }
    }

    @Override
    public void handleFailure(int beanId, int errorCode, String msg) {
        // Server or network failures show the bean's message as given.
        GlobalUtils.safeDismissDialog(mAct, 0);
        GlobalUtils.toast(mAct, msg);
    }

    @Override
    public void onDestroy() {
        // Drops the beans registered under this page's TAG.
        BeanManager.getInstance().removeAllBeans(TAG);
    }
}
