package com.baidu.transfer.datamodel;

import java.io.Serializable;

/** The bank a card number belongs to. */
public class IdentifyBankResponse implements Serializable {
    public String bank_code;
    public String bank_name;
}
