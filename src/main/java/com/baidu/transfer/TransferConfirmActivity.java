/*
 * Builds the confirm form in code from the cached "request_id_transfer" request and writes the
 * payee fields back into it on submit. The bank label is rebuilt in onResume rather than onCreate,
 * so it updates again each time the user returns from BankSearchActivity. The phone row's icon
 * either clears the field or opens the contact picker. A contact with two or more entries opens
 * number dialog 17. Submit runs checkRequestValidity first and only then creates the order behind
 * loading dialog 0.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.transfer.beans.TransferBankcardOrderBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.eventbus.EventBus;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;

/**
 * Confirms a card transfer: the holder's name, the bank (picked in BankSearchActivity when the card
 * was not recognised), the phone to notify and a reason; then creates the order (bean 1). A paid
 * order finishes the transfer as on the account page.
 */
public class TransferConfirmActivity extends PluginBeanActivity implements View.OnClickListener {
    static final String TAG = "TransferConfirmActivity";
    /**
     * Contact picker request code; onActivityResult acts only on this code and, for any other
     * result, only resets contactsClicked.
     */
    private static final int CONTACT_PHONE = 100;
    EditText nameInput;
    TextView bankView;
    EditText payeeInput;
    ImageView payeeIcon;
    EditText reasonInput;
    Button submitButton;
    /**
     * Chooses the icon's action: true clears the phone field, false opens the contact picker.
     */
    boolean deleteIconShown;
    /**
     * True from the picker launch until any activity result arrives.
     */
    boolean contactsClicked;
    /**
     * Numbers from the last picked contact, read by onPrepareDialog to fill dialog 17.
     */
    ArrayList contactNumbers;
    TransferRequest transferRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(mAct);
        nameInput.setText(transferRequest.mPayeeName);
        bankView = new TextView(mAct);
        bankView.setOnClickListener(this);
        LinearLayout phoneRow = new LinearLayout(mAct);
        payeeInput = new EditText(mAct);
        payeeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        payeeInput.addTextChangedListener(new ClearIconTextWatcher(this));
        payeeInput.setOnFocusChangeListener(new ClearIconFocusListener(this));
        payeeIcon = new ImageView(mAct);
        payeeIcon.setImageResource(ResUtils.drawable(mAct, "wallet_base_contacts_icon"));
        payeeIcon.setOnClickListener(this);
        payeeIcon.setOnFocusChangeListener(new ConfirmInputFocusListener(this));
        phoneRow.addView(payeeInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        phoneRow.addView(payeeIcon);
        reasonInput = new EditText(mAct);
        submitButton = new Button(mAct);
        submitButton.setText(ResUtils.getString(mAct, "ebpay_confirm"));
        submitButton.setOnClickListener(this);
        root.addView(nameInput);
        root.addView(bankView);
        root.addView(phoneRow);
        root.addView(reasonInput);
        root.addView(submitButton);
        mAct.setContentView(root);
    }

    @Override
    public void onResume() {
        // An empty or null bank name shows the "choose_bank" prompt instead.
        bankView.setText(TextUtils.isEmpty(transferRequest.mPayeeBankName)
                ? ResUtils.getString(mAct, "choose_bank") : transferRequest.mPayeeBankName);
    }

    @Override
    public void onClick(View v) {
        if (v == bankView) {
            Intent intent = new Intent(mAct, BankSearchActivity.class);
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
            // Started without awaiting a result, so nothing here reads a reply; the label is
            // re-read from the request in onResume.
            startActivity(intent);
        } else if (v == payeeIcon) {
            if (deleteIconShown) {
                payeeInput.setText("");
            } else {
                contactsClicked = true;
                mAct.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PHONE);
            }
        } else if (v == submitButton) {
            // The name is trimmed, but the phone and reason are stored as typed. All three are
            // written before validation, so a rejected submit still leaves them in the request.
            transferRequest.mPayeeName = nameInput.getText().toString().trim();
            transferRequest.mPayeeMobile = payeeInput.getText().toString();
            transferRequest.mPayeeReason = reasonInput.getText().toString();
            // An invalid request stops here with the "complete_payee" toast, and no bean call or
            // dialog follows.
            if (!transferRequest.checkRequestValidity()) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "complete_payee"));
                return;
            }
            GlobalUtils.safeShowDialog(mAct, 0, "");
            TransferBankcardOrderBean bean = (TransferBankcardOrderBean) TransferBeanFactory.getInstance().getBean(mAct, 1, TAG);
            bean.setResponseCallback(this);
            bean.execBean();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset for every result, whatever its request code or outcome.
        contactsClicked = false;
        if (requestCode == CONTACT_PHONE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            contactNumbers = PhoneUtils.getPhoneContacts(data.getData(), mAct);
            // Unlike the account page, two entries also open the chooser here; one entry, no
            // entries or a null result only show a toast.
            if (contactNumbers != null && contactNumbers.size() > 1) {
                GlobalUtils.safeShowDialog(mAct, 17, "");
            } else {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return id == 17 ? new SelectNumberDialog(mAct) : super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        // Gives the reused dialog the latest contact's numbers and a listener that handles the
        // chosen one.
        if (id == 17) {
            ((SelectNumberDialog) dialog).setData(contactNumbers);
            ((SelectNumberDialog) dialog).setOnItemClickListener(new ContactItemClickListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        TransferBankcardOrderResponse order = (TransferBankcardOrderResponse) response;
        // Success needs a non-null response with pay_state "0". It then posts the finished event
        // with the order number and returns RESULT_OK to the page that opened this one.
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
        // The loading dialog is dismissed before the message toast, so a failed order leaves the
        // form open for another try.
        GlobalUtils.safeDismissDialog(mAct, 0);
        GlobalUtils.toast(mAct, msg);
    }

    @Override
    public void onDestroy() {
        // Removes the beans registered under this page's TAG, including the order bean.
        BeanManager.getInstance().removeAllBeans(TAG);
    }
}
