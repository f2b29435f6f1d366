/*
 * Stand-in for MPAndroidChart's Description, which no registry here serves: the chart's
 * description switch. The app only turns it on and off and never sets a text, so there is
 * nothing to show either way and PieChart draws no description.
 */
package com.github.mikephil.charting.components;

public class Description {

    /** Accepted for the callers; with no description text, enabled or not shows nothing. */
    public void setEnabled(boolean enabled) {
    }
}
