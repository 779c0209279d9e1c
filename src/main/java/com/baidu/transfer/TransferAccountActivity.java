/*
 * Builds the account-transfer form in code: the payee account from the cached
 * "request_id_transfer" TransferRequest, an amount field, a phone field and a Next button that
 * starts disabled. The phone field has an icon that either clears it or opens the contact picker.
 * Next copies the amount and phone into the shared request and opens
 * TransferAccountConfirmActivity, which reads the same cached request. A picked contact fills the
 * phone field directly when it yields exactly two entries, or opens dialog 17 for a choice when it
 * yields more.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.SelectNumberDialog;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.CheckUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;

/**
 * Transfer to a wallet account: the amount and the phone to notify, then the confirm page. A
 * finished transfer (result 241 RESULT_OK) closes this page with RESULT_OK.
 */
public class TransferAccountActivity extends PluginBeanActivity implements View.OnClickListener {
    /**
     * Request code for the contact picker, kept apart from 241 (used for the confirm page) so
     * onActivityResult can tell the two results apart.
     */
    private static final int CONTACT_PHONE = 100;

    TextView payeeView;
    EditText accountInput;
    EditText amountInput;
    ImageView clearIcon;
    Button nextButton;
    boolean amountFilled;
    boolean phoneFilled;
    /**
     * Decides what the icon does: true means it clears the phone field, false means it opens the
     * contact picker.
     */
    boolean clearIconShown;
    /**
     * Entries read from the picked contact, kept in a field because dialog 17 is filled from them
     * later in onPrepareDialog.
     */
    ArrayList<String> contactPhones;
    TransferRequest transferRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the request already being cached under "request_id_transfer"; this page and
        // the confirm page both edit that same object.
        transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        payeeView = new TextView(mAct);
        payeeView.setText(transferRequest.mAccount);
        amountInput = new EditText(mAct);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.addTextChangedListener(new AccountAmountWatcher(this));
        LinearLayout phoneRow = new LinearLayout(mAct);
        accountInput = new EditText(mAct);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.addTextChangedListener(new AccountPhoneWatcher(this));
        accountInput.setOnFocusChangeListener(new AccountFocusChangeListener(this));
        clearIcon = new ImageView(mAct);
        clearIcon.setImageDrawable(ResUtils.getDrawable(mAct, "wallet_base_contacts_icon"));
        clearIcon.setOnClickListener(this);
        phoneRow.addView(accountInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        phoneRow.addView(clearIcon);
        nextButton = new Button(mAct);
        nextButton.setText(ResUtils.getString(mAct, "next"));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        root.addView(payeeView);
        root.addView(amountInput);
        root.addView(phoneRow);
        root.addView(nextButton);
        mAct.setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            transferRequest.mPayAmount = amountInput.getText().toString();
            transferRequest.mPayeeMobile = accountInput.getText().toString();
            Intent intent = new Intent(mAct, TransferAccountConfirmActivity.class);
            // Load flag is 0 when the transfer runs as a plugin and 2 otherwise; every page in
            // this flow passes the same flag on.
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
            startActivityForResult(intent, 241);
        } else if (v == clearIcon) {
            if (clearIconShown) {
                accountInput.setText("");
            } else {
                mAct.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), CONTACT_PHONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 241 && resultCode == Activity.RESULT_OK) {
            mAct.setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == CONTACT_PHONE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            contactPhones = PhoneUtils.getPhoneContacts(data.getData(), mAct);
            // A null result or fewer than two entries counts as an unusable contact and only shows
            // a toast.
            if (contactPhones == null || contactPhones.size() < 2) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));
            } else if (contactPhones.size() == 2) {
                // With exactly two entries the second is taken as the number. Spaces are stripped
                // first, so "1 23 45" becomes "12345" before the mobile check.
                String phone = contactPhones.get(1).replace(" ", "");
                if (CheckUtils.isMobileAvailable(phone)) {
                    accountInput.setText(phone);
                } else {
                    GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_select_correct_phonenumber"));
                }
            } else {
                // More than two entries let the user choose: onCreateDialog builds dialog 17, and
                // onPrepareDialog gives it contactPhones.
                GlobalUtils.safeShowDialog(mAct, 17, "");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return id == 17 ? new SelectNumberDialog(mAct) : super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 17) {
            SelectNumberDialog numbers = (SelectNumberDialog) dialog;
            // Sets the dialog's list from the latest pick; the item listener handles the chosen
            // number.
            numbers.setData(contactPhones);
            numbers.setOnItemClickListener(new AccountContactItemClickListener(this));
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }
}
