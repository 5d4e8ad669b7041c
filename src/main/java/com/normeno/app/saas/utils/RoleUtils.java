package com.normeno.app.saas.utils;

/**
 * What the signed-in role may see.
 */
public class RoleUtils {

    /**
     * The available quantity (stock not held by other documents) is shown to every role; the app
     * has no setting that hides it.
     */
    public static boolean showAvailableStock() {
        return true;
    }
}
