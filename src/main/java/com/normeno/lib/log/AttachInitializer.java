package com.normeno.lib.log;

/**
 * Set-up that runs while the application is attached, before any content provider or onCreate;
 * the lib has nothing to prepare at that point.
 */
public class AttachInitializer {

    public static void init() {
    }
}
