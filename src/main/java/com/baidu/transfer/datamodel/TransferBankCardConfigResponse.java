package com.baidu.transfer.datamodel;

import java.io.Serializable;

/** Limits of card transfers, in yuan. */
public class TransferBankCardConfigResponse implements Serializable {
    public String single_max_amount;
    public String fee_desc;
}
