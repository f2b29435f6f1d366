/*
 * Stand-in for MPAndroidChart's PieEntry, which no registry here serves: one slice of a pie,
 * a value and a label. Only the members the app calls, plus the getters PieChart reads.
 */
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
