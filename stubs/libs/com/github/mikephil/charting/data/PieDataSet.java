/*
 * Stand-in for MPAndroidChart's PieDataSet, which no registry here serves: the entries of a pie
 * with their slice colours and value text style. Only the members the app calls, plus the
 * getters PieChart reads.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private int[] colors = new int[]{Color.rgb(140, 234, 255)};
    private float sliceSpace = 0f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;

    /** The label names the set in a legend, which this stand-in does not draw. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
    }

    /** Gap between neighbouring slices, in dp. */
    public void setSliceSpace(float spaceDp) {
        sliceSpace = Math.max(0f, spaceDp);
    }

    /** Accepted for the callers; this stand-in has no touch selection, so nothing shifts out. */
    public void setSelectionShift(float shiftDp) {
    }

    /** Slice colours in entry order; with fewer colours than entries they repeat. */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** Value text size, in dp. */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
