package lf.com.shopmall.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks the form of user input.
 */
public class RegexUtils {

    /**
     * name@domain.tld, e.g. "abc.d_e@mail.example.com".
     */
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9][A-Za-z0-9._%+-]*@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /**
     * Eleven digits starting with 1 and a second digit 3 to 9, e.g. "13812345678".
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    public static boolean checkMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }
}
