/*
 * Parses trimmed text into int, double or long and answers 0 for null or unparsable text, so
 * callers cannot tell a real "0" from a failure.
 */
package com.pritanex.utils;

/**
 * 数字解析：文本转数字，空值或格式不对时返回0，不抛异常
 */
public class NumberUtils {

    /**
     * 解析整数，如 "12" 得 12；空值或非整数文本得 0
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // " 12 " gives 12 after trimming. "12.0" and "3000000000", which is beyond the int
            // range, both throw here and give 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 解析小数，如 "42.7" 得 42.7；空值或格式不对得 0
     */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Exponent forms parse too, e.g. "1e3" gives 1000.0; "NaN" and "Infinity" come back as
            // those values, not as 0.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 解析长整数（消息id等）；空值或格式不对得 0
     */
    public static long toLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            // Text beyond the long range fails to parse and gives 0, like any other malformed id.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
