package com.normeno.app.saas.utils.overlay.rom;

/**
 * Tells the vendor ROMs with their own floating-window permission apart. Their identities are
 * blanked in this code base, so no device is recognised and the standard check applies.
 */
public class RomChecker {

    public static boolean isFirstRom() {
        return false;
    }

    public static boolean isSecondRom() {
        return false;
    }

    public static boolean isThirdRom() {
        return false;
    }

    public static boolean isFourthRom() {
        return false;
    }

    public static boolean isFifthRom() {
        return false;
    }
}
