/*
 * Validates mobile and ID card numbers with regular expressions that must match the whole string.
 * Null or empty input always gives false.
 */
package com.sytanix.jzface.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 格式校验: 手机号、身份证号
 */
public class Validator {

    // 11 位, 1 开头, 第二位 3~9
    private static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";

    // 15 位数字, 或 17 位数字加一位数字/X
    private static final String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)";

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isIDCard(String idCard) {
        // Pattern.matches must cover the whole string, so leading or trailing spaces make the
        // check fail.
        return !TextUtils.isEmpty(idCard) && Pattern.matches(REGEX_ID_CARD, idCard);
    }
}
