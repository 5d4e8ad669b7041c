package com.normeno.app.saas.utils;

/**
 * AppPreferences under the name most screens use (getInstance() is the same store).
 */
public class SharedPrefManager extends AppPreferences {

    private SharedPrefManager() {
    }
}
