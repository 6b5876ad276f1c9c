/*
 * Finds a card's issuing bank by matching the card number's start against a table of
 * identification prefixes, keeping the longest matching prefix. Each table row is a prefix
 * followed by "bank.card name.card type".
 */
package com.pritanex.utils;

/**
 * 文本工具
 */
public class StringUtils {

    /** 常见银行卡的发卡行识别码（卡号开头几位）及对应 "银行.卡名.卡种" */
    private static final String[][] BANK_BINS = {
            { "622202", "中国工商银行.牡丹灵通卡.借记卡" },
            { "622208", "中国工商银行.牡丹灵通卡.借记卡" },
            { "955880", "中国工商银行.牡丹灵通卡.借记卡" },
            { "621226", "中国工商银行.借记卡.借记卡" },
            { "622848", "中国农业银行.金穗通宝卡.借记卡" },
            { "95599", "中国农业银行.金穗借记卡.借记卡" },
            { "456351", "中国银行.长城电子借记卡.借记卡" },
            { "601382", "中国银行.长城电子借记卡.借记卡" },
            { "436742", "中国建设银行.龙卡储蓄卡.借记卡" },
            { "622700", "中国建设银行.龙卡储蓄卡.借记卡" },
            { "621700", "中国建设银行.借记卡.借记卡" },
            { "622260", "交通银行.太平洋借记卡.借记卡" },
            { "622262", "交通银行.太平洋借记卡.借记卡" },
            { "622588", "招商银行.一卡通.借记卡" },
            { "95555", "招商银行.一卡通.借记卡" },
            { "622188", "中国邮政储蓄银行.绿卡通.借记卡" },
            { "622909", "兴业银行.借记卡.借记卡" },
    };

    /**
     * 按卡号开头的发卡行识别码查银行，返回 "银行.卡名.卡种"，如 "中国工商银行.牡丹灵通卡.借记卡"；
     * 识别码不在表中时返回 ""
     *
     * @param cardNumber 卡号的字符
     * @param offset     卡号在数组中开始的位置
     */
    public static String getBankInfo(char[] cardNumber, int offset) {
        // A null array, a negative offset, or an offset at or past the end answers "" before new
        // String could throw for an out-of-range start.
        if (cardNumber == null || offset < 0 || offset >= cardNumber.length) {
            return "";
        }
        // Everything from offset to the end is taken and the spaces are removed, so "6222 0212
        // 3456" matches the prefix "622202"; only space characters are removed.
        String number = new String(cardNumber, offset, cardNumber.length - offset).replace(" ", "");
        String info = "";
        int matchedLength = 0;
        for (String[] bin : BANK_BINS) {
            // 取最长的匹配，识别码长短不一
            if (number.startsWith(bin[0]) && bin[0].length() > matchedLength) {
                matchedLength = bin[0].length();
                info = bin[1];
            }
        }
        return info;
    }
}
