/*
 * Holds a label and a selected flag for one date option; the label is set only by the
 * constructors, while the flag can change through setSelected and defaults to false.
 */
package com.normeno.app.saas.widget.popwindow;

public class DateItem {
    public DateItem(String label) {
        this.label = label;
    }

    private String label;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DateItem() {
    }

    public DateItem(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
