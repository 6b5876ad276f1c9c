/*
 * Checks an 18-character ID number in this order: length, then the first 17 digits (building the
 * weighted sum as it goes), then the province prefix, then a strict birth date, and finally the
 * check character picked by the sum modulo 11. The instance holds no state beyond the constants,
 * so one instance can serve any number of checks.
 */
package com.pritanex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验：地区码、出生日期、校验码
 */
public class IdCardValidator {

    /** 省级地区码（号码前两位） */
    private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
            + "50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /** 前17位各位的加权因子 */
    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /** 加权和除以11的余数对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 号码是否有效：18位，前17位为数字，地区码存在，出生日期真实且不晚于今天，末位校验码正确（X大小写均可）
     */
    public boolean isValid(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        // Uppercasing lets a lowercase final x match the 'X' in CHECK_CODES.
        String id = idCard.toUpperCase(Locale.US);
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // Wrapping the two digits in commas makes only a whole table entry match, e.g. "11" is
        // found as ",11," while "10" is rejected.
        if (!PROVINCE_CODES.contains("," + id.substring(0, 2) + ",")) {
            return false;
        }
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        if (!isBirthday(id.substring(6, 14))) {
            return false;
        }
        // The remainder indexes CHECK_CODES: a remainder of 0 needs '1', 2 needs 'X', and 10 needs
        // '2'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    /** yyyyMMdd是真实存在的日期，在1900年之后且不晚于今天 */
    private boolean isBirthday(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as "20160230", which lenient parsing would
        // roll into March.
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            // Both strings are eight digits, so comparing the text orders them by date. Today's
            // date parses to midnight, which is not after the current instant, so it is accepted.
            return text.compareTo("19000101") >= 0 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
