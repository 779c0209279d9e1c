package com.baidu.transfer.datamodel;

import java.io.Serializable;

public class TransferAccountConfigResponse implements Serializable {
    public PayeeInfo payee_info;

    /** payee_recv_type: "1" wallet account, "2" account without wallet, "3" no passport account. */
    public static class PayeeInfo implements Serializable {
        public String payee_recv_type;
        public String payee_true_name;
        public String payee_username;
    }
}
