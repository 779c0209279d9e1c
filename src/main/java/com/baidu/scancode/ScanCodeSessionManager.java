package com.baidu.scancode;

import android.content.Context;

import com.baidu.scancode.datamodel.OpenScanCodeResponse;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The opened pay code (seed and channels) and whether the password was given this session. */
public final class ScanCodeSessionManager {
    private static final ScanCodeSessionManager INSTANCE = new ScanCodeSessionManager();
    private boolean pwdVerified;
    private OpenScanCodeResponse code;

    public static ScanCodeSessionManager getInstance() {
        return INSTANCE;
    }

    public void setPwdVerified(boolean verified) {
        pwdVerified = verified;
    }

    public boolean isPwdVerified() {
        return pwdVerified;
    }

    /** When the pay code was last unlocked, in milliseconds as text. */
    public void saveLastTime(Context context, String time) {
        context.getSharedPreferences("scancode", Context.MODE_PRIVATE).edit().putString("last_time", time).apply();
    }

    public void setCode(OpenScanCodeResponse code) {
        this.code = code;
    }

    public OpenScanCodeResponse getCode() {
        return code;
    }

    /** The 18-digit code of a minute: "28" and 16 digits of the HMAC of the minute under the seed. */
    public static String codeAt(String seed, long millis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), "HmacSHA1"));
            byte[] h = mac.doFinal(String.valueOf(millis / 60000L).getBytes("UTF-8"));
            long value = ByteBuffer.wrap(h).getLong() & Long.MAX_VALUE;
            return "28" + String.format("%016d", value % 10000000000000000L);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
