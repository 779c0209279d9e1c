/*
 * Format checks for email, phone and card input, plus fen-to-yuan formatting.
 */
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;

public final class StringUtils {
    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isPhoneNumber(String s) {
        return CheckUtils.isMobileAvailable(s);
    }

    /** 12 to 19 digits. */
    public static boolean isBankCardNumber(String s) {
        // Spaces are removed first, so 1234 5678 9012 counts as 12 digits.
        return s != null && s.replace(" ", "").matches("\\d{12,19}");
    }

    /** Fen to yuan with two decimals: "1234" gives "12.34"; null for a non-number. */
    public static String fen2Yuan(String fen) {
        try {
            // ROUND_DOWN truncates, so 1234.5 fen gives 12.34; null or non-numeric input fails
            // inside BigDecimal and yields null.
            return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
