/*
 * Checks rules in a fixed order: length, then spaces, then letters and digits. The first rule that
 * fails shows its toast and returns false.
 */
package com.sytanix.jzface.utils;

import android.text.TextUtils;

/**
 * 新密码校验: 6~16 个字符, 同时包含字母和数字, 不含空格; 不合格时自己提示
 */
public class PasswordVerifyUtil {

    public static boolean isPasswordOk(String password) {
        if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
            ToastUtil.showToast("密码长度必须为 6~16个字符");
            return false;
        }
        if (password.contains(" ")) {
            ToastUtil.showToast("密码不能包含空格");
            return false;
        }
        // Letters must be ASCII: "密码12345" has digits but no a-z or A-Z, so it fails.
        if (!password.matches(".*[a-zA-Z].*") || !password.matches(".*[0-9].*")) {
            ToastUtil.showToast("密码过于简单，须同时包含字母和数字");
            return false;
        }
        return true;
    }
}
