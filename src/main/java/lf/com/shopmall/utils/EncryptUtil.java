package lf.com.shopmall.utils;

import lf.com.shopmall.YUrl;

/**
 * Request signature: the lower-case hex MD5 of the act name followed by the app key. The server
 * computes the same from the request's act and appkey and refuses the call when they differ.
 */
public class EncryptUtil {

    public static String encryptParams(String act) {
        return STextUtils.get32MD5Str(act + YUrl.APP_KEY);
    }
}
