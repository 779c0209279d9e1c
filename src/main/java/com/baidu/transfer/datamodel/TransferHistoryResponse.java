/*
 * Reply holding the payees of earlier transfers, for the history list.
 */
package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class TransferHistoryResponse implements Serializable {
    public Payee[] payee;
}
