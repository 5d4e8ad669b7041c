package com.normeno.lib.data.net.util;

import com.normeno.lib.data.net.sign.SignUtils;

public class SignOauthUtil {

    /**
     * Lower-case hex MD5 of the text (UTF-8).
     */
    public static String md5(String text) {
        try {
            return SignUtils.sign(text, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
