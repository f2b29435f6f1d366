/*
 * Stand-in for MPAndroidChart's PieData, which no registry here serves: holds the one data set
 * of a pie. Only the members the app calls, plus the getter PieChart reads.
 */
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    /** Sets the value text size (dp) of the data set. */
    public void setValueTextSize(float sizeDp) {
        if (dataSet != null) {
            dataSet.setValueTextSize(sizeDp);
        }
    }

    /** Sets the value text colour of the data set. */
    public void setValueTextColor(int color) {
        if (dataSet != null) {
            dataSet.setValueTextColor(color);
        }
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
