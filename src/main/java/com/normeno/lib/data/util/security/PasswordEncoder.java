package com.normeno.lib.data.util.security;

import com.normeno.lib.data.net.util.SignOauthUtil;

/**
 * Passwords never travel in clear: they are sent as their MD5.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        return SignOauthUtil.md5(password);
    }
}
