/*
 * Turns numeric text into display strings and numbers. For the String-taking methods, bad input is
 * never an error: toDecimal trims the text and gives zero when it is null or not a number. Money
 * is rounded half up to two decimals. A quantity is first rounded to three decimals, and then
 * formatNumber removes its trailing zeros. Mobile-number and Chinese-character checks use
 * precompiled patterns.
 */
package com.example.kingnew.common.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 数字与文字的格式工具。金额（formatMoney/formatAmount/formatPrice）保留两位小数，
 * 数量（formatQuantity）最多三位小数、去掉末尾的 0；不是数字的文字按 0 处理。
 */
public class FormatUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /** 金额，两位小数，如 "12.50"。 */
    public static String formatMoney(String money) {
        // Examples: " 12.5 " gives "12.50", "1.005" gives "1.01", and "abc" gives "0.00".
        return toDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatMoney(double money) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 formats as "0.10" and
        // not from its binary expansion.
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    public static String formatPrice(String price) {
        return formatMoney(price);
    }

    /** 数量，最多三位小数，去掉末尾的 0，如 "2.5"。 */
    public static String formatQuantity(String quantity) {
        // Examples: "2.5000" becomes 2.500 and then "2.5"; "1.23456" becomes 1.235; "0.0001"
        // rounds to 0.000 and then "0".
        return formatNumber(toDecimal(quantity).setScale(3, RoundingMode.HALF_UP).toPlainString());
    }

    /** 去掉末尾的 0，如 "10.0" 为 "10"。 */
    public static String formatNumber(String number) {
        BigDecimal value = toDecimal(number);
        // Zero of any scale, such as "0.000", returns "0" directly. Other values use
        // toPlainString, so "100", which stripTrailingZeros holds as 1E+2, still prints "100".
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /** 文字转数字，空的或不是数字时为 0。 */
    public static double parseDouble(String text) {
        return toDecimal(text).doubleValue();
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    public static int toInt(String text) {
        // The cast truncates toward zero, so "2.9" gives 2 and "-2.9" gives -2; values beyond the
        // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int) parseDouble(text);
    }

    /** null 或 "" 为空。 */
    public static boolean isEmpty(Object value) {
        // Checks any object by its toString, and text made only of spaces does not count as empty.
        return value == null || value.toString().length() == 0;
    }

    /** 去掉首尾空白，null 为 ""。 */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /** 11 位、以 1 开头的手机号。 */
    public static boolean isMobileNumber(String text) {
        // Surrounding spaces are trimmed before matching, so a valid number padded with spaces
        // still passes.
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean containsChinese(String text) {
        // find() accepts a single character in the basic CJK range anywhere in the text.
        return text != null && CHINESE.matcher(text).find();
    }

    private static BigDecimal toDecimal(String text) {
        try {
            // The trim lets " 3 " parse. A null throws on trim and, like non-numeric text, ends in
            // the catch below.
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
