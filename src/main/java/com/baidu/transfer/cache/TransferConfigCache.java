/*
 * Holds, for the whole process and created lazily by getInstance, the interbank config response
 * and the card holder name and card number entered so far. isComplete is true only when both card
 * fields are non-empty, and clear resets those two fields but keeps the bank config.
 */
package com.baidu.transfer.cache;

import android.text.TextUtils;

import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;

public final class TransferConfigCache {

    private TransferBankCardConfigResponse bankConfig;

    private static TransferConfigCache instance = null;

    private String cardHolderName;

    private String cardNumber;

    private TransferConfigCache() {

    }

    /**
     * The first call creates the instance, and later calls return it.
     */
    public static TransferConfigCache getInstance() {
        if (null == instance) {
            instance = new TransferConfigCache();
        }
        return instance;
    }

    public void setBankConfig(TransferBankCardConfigResponse response) {
        bankConfig = response;
    }

    public void setCardNumber(String n) {

        cardNumber = n;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardHolderName(String n) {
        cardHolderName = n;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public boolean isComplete() {
        // A holder name paired with an empty card number, or either field null, gives false.
        return (!TextUtils.isEmpty(cardHolderName) && !TextUtils.isEmpty(cardNumber));
    }

    public void clear() {
        cardHolderName = null;
        cardNumber = null;
    }

    public TransferBankCardConfigResponse getBankConfig() {
        return bankConfig;
    }

}
