package com.normeno.lib.data.util.security;

import com.normeno.lib.data.net.sign.SignUtils;

/**
 * Passwords never travel in clear: they are sent as their lower-case hex MD5 (UTF-8).
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            return SignUtils.sign(password, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
