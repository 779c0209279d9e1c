/*
 * Holds a date and time with no zone, filled either from text by a regular expression or from a
 * Calendar for the current moment in a given zone. Both constructors fill the same six immutable
 * fields. format rebuilds text from those fields by swapping each token for its value from value,
 * and toString is just format with a fixed pattern.
 */
package com.baidu.mapframework.commonlib.date;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A calendar date and time of day, without zone, read from text such as "2016-05-04 08:30:00"
 * (separators optional) and written with format tokens YYYY, MM, M, DD, D, hh, h, mm, ss
 * (hh is 0-23).
 */
public final class DateTime {

    /**
     * Dashes, the date-time separator and colons are each optional, and the whole time or just its
     * seconds may be missing. find() is used, so other text may surround the date. Example:
     * "20160504 0830" gives 2016-05-04 08:30:00.
     */
    private static final Pattern TEXT = Pattern.compile(
            "(\\d{4})-?(\\d{2})-?(\\d{2})(?:[ T]?(\\d{2}):?(\\d{2})(?::?(\\d{2}))?)?");
    /**
     * Longer tokens come before their one-letter prefixes (MM before M, DD before D, hh before h),
     * because format takes the first entry that matches at each position.
     */
    private static final String[] TOKENS = {"YYYY", "MM", "M", "DD", "D", "hh", "h", "mm", "ss"};

    private final int year;
    private final int month;
    private final int day;
    private final int hour;
    private final int minute;
    private final int second;

    /**
     * @throws IllegalArgumentException when the text holds no date
     */
    public DateTime(String text) {
        // A null text is matched as empty, so it fails below with the same exception as unparsable
        // text.
        Matcher m = TEXT.matcher(text == null ? "" : text.trim());
        if (!m.find()) {
            throw new IllegalArgumentException("not a date: " + text);
        }
        year = Integer.parseInt(m.group(1));
        month = Integer.parseInt(m.group(2));
        day = Integer.parseInt(m.group(3));
        // Missing time groups become zero, so a date-only text means midnight.
        hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
    }

    private DateTime(Calendar c, boolean withTime) {
        year = c.get(Calendar.YEAR);
        // Calendar months count from 0, so January becomes 1.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        // today passes false, which drops the time of day to 00:00:00.
        hour = withTime ? c.get(Calendar.HOUR_OF_DAY) : 0;
        minute = withTime ? c.get(Calendar.MINUTE) : 0;
        second = withTime ? c.get(Calendar.SECOND) : 0;
    }

    public static DateTime now(TimeZone zone) {
        return new DateTime(Calendar.getInstance(zone), true);
    }

    public static DateTime today(TimeZone zone) {
        return new DateTime(Calendar.getInstance(zone), false);
    }

    public String format(String pattern) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        // Scans left to right. At each position the first matching token is replaced by its value
        // and skipped, and any other character is copied as is. Example: "M/D h:mm" for 2016-05-04
        // 08:05 gives "5/4 8:05".
        while (i < pattern.length()) {
            String token = null;
            for (String t : TOKENS) {
                if (pattern.startsWith(t, i)) {
                    token = t;
                    break;
                }
            }
            if (token == null) {
                out.append(pattern.charAt(i++));
            } else {
                out.append(value(token));
                i += token.length();
            }
        }
        return out.toString();
    }

    private String value(String token) {
        switch (token) {
            case "YYYY":
                return String.format("%04d", year);
            case "MM":
                return String.format("%02d", month);
            case "M":
                return String.valueOf(month);
            case "DD":
                return String.format("%02d", day);
            case "D":
                return String.valueOf(day);
            case "hh":
                return String.format("%02d", hour);
            case "h":
                return String.valueOf(hour);
            case "mm":
                return String.format("%02d", minute);
            // Only "ss" can reach here, since format passes nothing but entries of TOKENS and the
            // other eight are handled above.
            default:
                return String.format("%02d", second);
        }
    }

    @Override
    public String toString() {
        return format("YYYY-MM-DD hh:mm:ss");
    }
}
