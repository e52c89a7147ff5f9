/*
 * Static string helpers for blank checks, trimming, splitting, digit extraction, account
 * validation and integer parsing. None of them keeps any state.
 */
package com.norvotro.vpn.common.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只含空白
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null、空串或文字 "null"
     */
    public static boolean isNullString(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * 去掉首尾的 edge，例如 trimEdge("#北京#", "#") 为 "北京"
     */
    public static String trimEdge(String str, String edge) {
        String result = str;
        // Removes repeated copies too: trimEdge("##a##", "#") strips both leading marks, then both
        // trailing ones, giving "a". str and edge must not be null.
        while (result.startsWith(edge)) {
            result = result.substring(edge.length());
        }
        while (result.endsWith(edge)) {
            result = result.substring(0, result.length() - edge.length());
        }
        return result;
    }

    /**
     * 只留下数字和点，例如 "线路IP：1.2.3.4" 为 "1.2.3.4"
     * @param defaultValue str 为 null 时的返回值
     */
    public static String extractNumeric(String str, String defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        StringBuilder builder = new StringBuilder();
        for (char c : str.toCharArray()) {
            // A non-null input with no digits or dots gives "", not defaultValue.
            if ((c >= '0' && c <= '9') || c == '.') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * separator 第一次出现之前的部分；没有 separator 时返回整个字符串
     */
    public static String substringBefore(String str, String separator) {
        if (str == null) {
            return null;
        }
        int index = str.indexOf(separator);
        return index < 0 ? str : str.substring(0, index);
    }

    /**
     * 按 separator 拆分，每段去掉首尾空白
     */
    public static String[] splitTrimmed(String str, String separator) {
        // Pattern.quote makes the separator literal, so "a | b" split on "|" gives ["a", "b"];
        // String.split drops trailing empty pieces, so "a,b,," gives two items.
        String[] items = str.split(Pattern.quote(separator));
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    /**
     * 用户名：字母、数字或下划线，长度 4-15
     */
    public static boolean isValidAccount(String account) {
        // matches() must cover the whole string, so "ab" (too short) and "user name" (space) both
        // fail.
        return account != null && account.matches("[A-Za-z0-9_]{4,15}");
    }

    /**
     * 转为整数，不是整数时返回 0
     */
    public static int toIntSafe(String str) {
        try {
            // null (NullPointerException), "12.5", "abc" and values outside the int range are all
            // caught and return 0; " 42 " gives 42 after trim.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
