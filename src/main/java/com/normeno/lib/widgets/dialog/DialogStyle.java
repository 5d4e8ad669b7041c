/*
 * Holds the text color resource ids that DialogBuilder applies; -1 means unset.
 */
package com.normeno.lib.widgets.dialog;

/**
 * Describe : 统一DialogStyle
 * </p>
 */
public class DialogStyle {
    public int titleColor = -1;
    public int secondContentColor = -1;
    public int buttonColor = -1;
}
