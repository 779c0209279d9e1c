/*
 * Reply carrying the supported banks, each with code, name and index letter.
 */
package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class SupportBankResponse implements Serializable {
    public Bank[] banks;
}
