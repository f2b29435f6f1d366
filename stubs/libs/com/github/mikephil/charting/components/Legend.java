/*
 * Stand-in for MPAndroidChart's Legend, which no registry here serves: the chart's legend
 * switch. The app only turns it off, and PieChart draws no legend.
 */
package com.github.mikephil.charting.components;

public class Legend {

    /** Accepted for the callers; this stand-in never draws a legend. */
    public void setEnabled(boolean enabled) {
    }
}
