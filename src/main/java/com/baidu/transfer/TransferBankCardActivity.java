/*
 * Builds the bank-card transfer form around the cached "request_id_transfer" request. On start it
 * fetches the card config (bean 2, stored in TransferConfigCache). When no bank code is cached
 * yet, it also identifies the bank of the prefilled card (bean 4). onCardNumberChanged clears the
 * cached bank and starts a new lookup once the number passes StringUtils.isBankCardNumber. Next is
 * enabled only when that check passes and the amount is not empty. Next marks the request as type
 * 1 and opens TransferConfirmActivity.
 */
package com.baidu.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.transfer.beans.BankCardConfigBean;
import com.baidu.transfer.beans.IdentifyBankBean;
import com.baidu.transfer.beans.TransferBeanFactory;
import com.baidu.transfer.cache.TransferConfigCache;
import com.baidu.transfer.datamodel.IdentifyBankResponse;
import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

/**
 * Transfer to a bank card: the card number (its bank is looked up, bean 4) and the amount, then
 * the confirm page. The card limits come with bean 2.
 */
public class TransferBankCardActivity extends PluginBeanActivity implements View.OnClickListener {
    static final String TAG = "TransferBankCardActivity";
    EditText cardNumberInput;
    ImageView cardNumberClearButton;
    ImageView clearIcon;
    TextView bankView;
    EditText amountInput;
    Button nextButton;
    /**
     * Starts as the prefilled card number, read back from the field after setText.
     */
    String lastCardNumber = "";
    String lastAmount = "";
    boolean amountUpdating;
    /**
     * True only while onCreate writes the prefilled card number.
     */
    boolean skipTextChange;
    TransferRequest transferRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transferRequest = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout cardRow = new LinearLayout(mAct);
        cardNumberInput = new EditText(mAct);
        cardNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumberClearButton = new ImageView(mAct);
        cardNumberClearButton.setImageDrawable(ResUtils.getDrawable(mAct, "wallet_base_delete"));
        cardNumberClearButton.setVisibility(View.GONE);
        cardNumberClearButton.setOnClickListener(this);
        clearIcon = cardNumberClearButton;
        cardRow.addView(cardNumberInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        cardRow.addView(cardNumberClearButton);
        bankView = new TextView(mAct);
        amountInput = new EditText(mAct);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        nextButton = new Button(mAct);
        nextButton.setText(ResUtils.getString(mAct, "next"));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        root.addView(cardRow);
        root.addView(bankView);
        root.addView(amountInput);
        root.addView(nextButton);
        mAct.setContentView(root);
        // The prefill happens before the text watcher is attached below, so it does not reach
        // onCardNumberChanged and does not wipe the cached bank name.
        skipTextChange = true;
        cardNumberInput.setText(transferRequest.mAccount);
        lastCardNumber = cardNumberInput.getText().toString();
        skipTextChange = false;
        // Shows the bank name already in the request, if there is one; a later lookup overwrites
        // it in handleResponse.
        bankView.setText(transferRequest.mPayeeBankName);
        cardNumberInput.addTextChangedListener(new BankCardTextWatcher(this));
        cardNumberInput.setOnFocusChangeListener(new BankCardFocusListener(this));
        amountInput.addTextChangedListener(new BankCardAmountWatcher(this));
        BankCardConfigBean config = (BankCardConfigBean) TransferBeanFactory.getInstance().getBean(mAct, 2, TAG);
        config.setResponseCallback(this);
        config.execBean();
        // Only an empty or null bank code triggers a lookup, so a request that arrives with its
        // bank already known keeps it.
        if (TextUtils.isEmpty(transferRequest.mPayeeBankCode)) {
            identifyBank(transferRequest.mAccount);
        }
    }

    private void identifyBank(String cardNumber) {
        IdentifyBankBean bean = (IdentifyBankBean) TransferBeanFactory.getInstance().getBean(mAct, 4, TAG);
        // The card number is set on the bean before execBean. Every bean here shares TAG, so
        // onDestroy removes them together.
        bean.cardNo = cardNumber;
        bean.setResponseCallback(this);
        bean.execBean();
    }

    private void updateNext() {
        nextButton.setEnabled(StringUtils.isBankCardNumber(cardNumberInput.getText().toString())
                && !TextUtils.isEmpty(amountInput.getText().toString()));
    }

    /** A changed, complete card number has its bank looked up again. */
    final void onCardNumberChanged(String before, String after) {
        // An unchanged number only refreshes the button. A changed number drops the bank code and
        // name at once, so the old bank is not carried to the confirm page while a lookup is
        // pending or while the number is incomplete.
        if (!after.equals(before)) {
            transferRequest.mPayeeBankCode = null;
            transferRequest.mPayeeBankName = null;
            bankView.setText("");
            if (StringUtils.isBankCardNumber(after)) {
                identifyBank(after);
            }
        }
        updateNext();
    }

    final void onAmountChanged(String before, String after) {
        updateNext();
    }

    @Override
    public void handleResponse(int beanId, Object response, String msg) {
        // Both beans answer here and are told apart by response type. A response of any other type
        // is ignored, and neither path touches a dialog.
        if (response instanceof IdentifyBankResponse) {
            IdentifyBankResponse bank = (IdentifyBankResponse) response;
            transferRequest.mPayeeBankCode = bank.bank_code;
            transferRequest.mPayeeBankName = bank.bank_name;
            bankView.setText(bank.bank_name);
        } else if (response instanceof TransferBankCardConfigResponse) {
            TransferConfigCache.getInstance().setBankConfig((TransferBankCardConfigResponse) response);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cardNumberClearButton) {
            cardNumberInput.setText("");
        } else if (v == nextButton) {
            // The field's current text replaces mAccount, so an edited card number is what the
            // confirm page receives.
            transferRequest.mAccount = cardNumberInput.getText().toString();
            transferRequest.mPayAmount = amountInput.getText().toString();
            transferRequest.mTransferType = 1;
            Intent intent = new Intent(mAct, TransferConfirmActivity.class);
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isTransferPlugin ? 0 : 2);
            startActivityForResult(intent, 241);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished transfer reported by the confirm page also closes this page with RESULT_OK,
        // passing the success back to whatever opened it.
        if (requestCode == 241 && resultCode == Activity.RESULT_OK) {
            mAct.setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        BeanManager.getInstance().removeAllBeans(TAG);
    }
}
