package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normeno.lib.data.util.security.PasswordEncoder;
import com.normeno.lib.log.PasswordUtils;

import org.junit.Test;

/**
 * The new-password rule (6 to 16 printable characters of at least two kinds among digits, letters
 * and symbols) and the form a password travels in (lower-case hex MD5).
 */
public class PasswordRuleTest {

    @Test
    public void passwordNeedsSixToSixteenCharactersOfTwoKinds() {
        assertTrue(PasswordUtils.isValidPassword("abc123"));
        assertTrue(PasswordUtils.isValidPassword("123456#"));
        assertTrue(PasswordUtils.isValidPassword("abcdefghijklmn1!"));
        assertFalse(PasswordUtils.isValidPassword("abc12"));
        assertFalse(PasswordUtils.isValidPassword("abcdefghijklmno12"));
        assertFalse(PasswordUtils.isValidPassword("12345678"));
        assertFalse(PasswordUtils.isValidPassword("abc 123"));
        assertFalse(PasswordUtils.isValidPassword("密码abc123"));
        assertFalse(PasswordUtils.isValidPassword(null));

        assertEquals("e10adc3949ba59abbe56e057f20f883e", PasswordEncoder.encode("123456"));
    }
}
