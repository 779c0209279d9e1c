/*
 * Stand-in for the payment SDK's native field cipher (SafePay). Sensitive fields are sent
 * AES-encrypted under a key made once per process; getpw() hands the key, Base64, to the server
 * alongside them.
 */
package com.baidu.android.pay;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SafePay {
    private static final SafePay INSTANCE = new SafePay();
    private final byte[] key = new byte[16];

    private SafePay() {
        new SecureRandom().nextBytes(key);
    }

    public static SafePay getInstance() {
        return INSTANCE;
    }

    /** Base64 of the AES cipher text, or null for null input. */
    public String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(c.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String getpw() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
