/*
 * Input checks; the validators return false for null rather than throwing.
 */
package com.ellerio.jnexpertapp.util;

import java.util.regex.Pattern;

public class StringUtil {

    /** null 或空串 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 11 位、以 1 开头的手机号 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** 密码 6 到 20 位，与注册页的要求一致 */
    public static boolean isPswOk(String psw) {
        return psw != null && psw.length() >= 6 && psw.length() <= 20;
    }
}
