/*
 * Checks a password's length first, then makes one pass over its characters, sorting each into
 * digit, letter or symbol.
 */
package com.normeno.lib.log;

/**
 * Password rule: 6 to 16 digits, letters or symbols, of at least two of these kinds.
 */
public class PasswordUtils {

    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16) {
            return false;
        }
        boolean digit = false, letter = false, symbol = false;
        for (char c : password.toCharArray()) {
            // A space, a control character or anything past '~' (non-ASCII such as 'é') rejects
            // the whole password.
            if (c <= ' ' || c > '~') {
                return false;
            } else if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            } else {
                symbol = true;
            }
        }
        // For example, "abc123" has two kinds and passes, while "abcdef" has one and fails.
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (symbol ? 1 : 0) >= 2;
    }
}
