package com.baidu.wallet.base.datamodel;

import android.text.TextUtils;

/** What a transfer is made of, shared by the transfer screens under "request_id_transfer". */
public class TransferRequest {
    /** 1 bank card, 2 wallet account. */
    public int mTransferType;
    public String mAccount;
    public String mPayAmount;
    public String mPayeeBankCode;
    public String mPayeeBankName;
    public String mPayeeName;
    public String mPayeeMobile;
    public String mPayeeReason;
    public String mPayee_type;
    public String mIdTpl;

    public String getRequestId() {
        return "request_id_transfer";
    }

    /** A card transfer needs the card, the amount, the bank and the payee's name. */
    public boolean checkRequestValidity() {
        return !TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPayAmount)
                && !TextUtils.isEmpty(mPayeeBankCode) && !TextUtils.isEmpty(mPayeeName);
    }
}
