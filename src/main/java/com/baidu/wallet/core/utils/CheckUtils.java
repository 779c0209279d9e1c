package com.baidu.wallet.core.utils;

public final class CheckUtils {
    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileAvailable(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
