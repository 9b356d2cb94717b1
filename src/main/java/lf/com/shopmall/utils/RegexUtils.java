package lf.com.shopmall.utils;

import android.text.TextUtils;

/**
 * Checks the form of user input, by the rules STextUtils already holds.
 */
public class RegexUtils {

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && STextUtils.isValidEmail(email);
    }

    public static boolean checkMobile(String mobile) {
        return STextUtils.isPhoneNumber(mobile);
    }
}
