/*
 * Holds two mutable static string keys shared across the app.
 */
package com.normeno.app.saas.constant;

public class OperationKeys {
    public static String changeTypeKey = "changeType";
    public static String systemOperationKey = "systemoperation";
}
