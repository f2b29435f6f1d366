/*
 * Stand-in for MPAndroidChart's PieChart, which no registry here serves: a FrameLayout (the app
 * adds a child view to it) that draws one slice per entry, in proportion to the entry values
 * and in the data set's colours, starting at the top and going clockwise. A hole in the hole
 * colour sits in the middle, ringed by a translucent circle. Each slice shows its value (or its
 * share of the total, as a percentage) and its label if it has one. With no data it shows the
 * no-data text. There is no touch rotation or selection, no description text and no legend.
 * Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

public class PieChart extends FrameLayout {

    /** Hole radius, as a percentage of the pie radius. */
    private static final float HOLE_RADIUS_PERCENT = 50f;
    /** Alpha of the translucent circle drawn around the hole. */
    private static final int TRANSPARENT_CIRCLE_ALPHA = 100;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private String noDataText = "No chart data available.";
    private boolean usePercentValues = false;
    private float transparentCircleRadius = 55f;
    private int holeColor = Color.WHITE;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** When true, slices show their share of the total (e.g. 7 and 3 show 70% and 30%). */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
        invalidate();
    }

    /** Accepted for the callers; this stand-in does not rotate on touch, so there is no fling. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Radius of the translucent circle around the hole, as a percentage of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    /** Text shown when there is no data; an empty text shows nothing. */
    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** Redraws from the current data; call after changing the data in place. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;

        PieDataSet dataSet = data == null ? null : data.getDataSet();
        if (dataSet == null || dataSet.getEntries().isEmpty()) {
            drawNoDataText(canvas);
            return;
        }
        List<PieEntry> entries = dataSet.getEntries();
        float total = 0f;
        int visibleSlices = 0;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (value > 0f) {
                total += value;
                visibleSlices++;
            }
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (total <= 0f || radius <= 0f) {
            return;
        }

        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float gap = visibleSlices > 1
                ? (float) Math.toDegrees(dp(dataSet.getSliceSpace()) / radius) : 0f;
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (value <= 0f) {
                continue;
            }
            float sweep = value / total * 360f;
            slicePaint.setColor(dataSet.getColor(i));
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, slicePaint);
            angle += sweep;
        }

        float holeRadius = radius * HOLE_RADIUS_PERCENT / 100f;
        float circleRadius = radius * transparentCircleRadius / 100f;
        if (circleRadius > holeRadius) {
            holePaint.setColor(holeColor);
            holePaint.setAlpha(Color.alpha(holeColor) * TRANSPARENT_CIRCLE_ALPHA / 255);
            canvas.drawCircle(centerX, centerY, circleRadius, holePaint);
        }
        holePaint.setColor(holeColor);
        canvas.drawCircle(centerX, centerY, holeRadius, holePaint);

        drawValues(canvas, dataSet, total, centerX, centerY, (radius + Math.max(holeRadius, circleRadius)) / 2f);
    }

    private void drawValues(Canvas canvas, PieDataSet dataSet, float total,
                            float centerX, float centerY, float textRadius) {
        textPaint.setColor(dataSet.getValueTextColor());
        textPaint.setTextSize(dp(dataSet.getValueTextSize()));
        float lineHeight = textPaint.getFontSpacing();
        List<PieEntry> entries = dataSet.getEntries();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float value = entry.getValue();
            if (value <= 0f) {
                continue;
            }
            float sweep = value / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) (textRadius * Math.cos(middle));
            float y = centerY + (float) (textRadius * Math.sin(middle));
            String text = usePercentValues ? format(value / total * 100f) + "%" : format(value);
            String label = entry.getLabel();
            if (label == null || label.length() == 0) {
                canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            } else {
                canvas.drawText(text, x, y, textPaint);
                canvas.drawText(label, x, y + lineHeight, textPaint);
            }
            angle += sweep;
        }
    }

    private void drawNoDataText(Canvas canvas) {
        if (noDataText == null || noDataText.length() == 0) {
            return;
        }
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextSize(dp(12f));
        float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(noDataText, getWidth() / 2f, y, textPaint);
    }

    /** Whole numbers without decimals ("70"), others with one ("66.7"). */
    private static String format(float value) {
        float rounded = Math.round(value * 10f) / 10f;
        if (rounded == Math.rint(rounded)) {
            return String.valueOf((long) rounded);
        }
        return String.format(Locale.US, "%.1f", rounded);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
