package com.baidu.paysdk.datamodel;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;

import java.io.Serializable;

/** The user's wallet state: account and bound cards. */
public class DirectPayContentResponse implements Serializable {
    public User user;
    public Pay pay;

    public static class User implements Serializable {
        public Account account;
        /** "1" when the user has a mobile payment password. */
        public String has_mobile_pwd;

        /** The wallet sends plain text here; nothing to decrypt. */
        public void decrypt() {
        }
    }

    public static class Account implements Serializable {
        public String recv_create_time;
    }

    public static class Pay implements Serializable {
        public EasyPay easypay;
    }

    public static class EasyPay implements Serializable {
        public BindCard[] bind_card_arr;

        public void decrypt() {
        }
    }

    public static class BindCard implements Serializable {
        public String bank_name;
        public String card_no;
    }

    public void storeResponse(Context context) {
        PayDataCache.getInstance().setPayResponse(this);
    }
}
