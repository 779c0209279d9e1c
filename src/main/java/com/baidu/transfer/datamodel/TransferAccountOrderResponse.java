/*
 * Reply to an account transfer order: its order number and payment state.
 */
package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class TransferAccountOrderResponse implements Serializable {
    public String order_no;
    /** "0" paid. */
    public String pay_state;
}
