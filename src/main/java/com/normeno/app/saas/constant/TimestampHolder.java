/*
 * Holds one public static timestamp any class can read or overwrite.
 */
package com.normeno.app.saas.constant;

public class TimestampHolder {

    public static long lastTimestamp;

}
