package com.normeno.app.saas;

/**
 * The build's constants, which the Gradle build generated. This is the release build of the
 * production flavour, the one the app's own literals stand for ("defaultprod", "release").
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "defaultprod";
}
