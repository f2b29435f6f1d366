/*
 * Stand-in for DecoView's DecoView, which no registry here serves: a View that draws each added
 * series as a ring, one arc stroke starting at the top and going clockwise, filled to the
 * series' current value within its min/max range. All rings share one radius and are drawn in
 * the order they were added, so a later ring covers an earlier one. Events apply at once, with
 * no animation: a value event moves the series to its value and shows it, an effect event
 * shows it. executeReset puts every series back to its initial value and visibility.
 * Only the members the app calls.
 */
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    /** Ring thickness, as a fraction of the view's smaller side. */
    private static final float LINE_WIDTH_FRACTION = 0.1f;

    private final List<Series> seriesList = new ArrayList<Series>();
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DecoView(Context context) {
        this(context, null);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /** Adds a ring at its initial value and visibility; returns its index for events. */
    public int addSeries(SeriesItem item) {
        seriesList.add(new Series(item));
        invalidate();
        return seriesList.size() - 1;
    }

    /** Applies the event to the series at its index at once; an unknown index is ignored. */
    public void addEvent(DecoEvent event) {
        int index = event.getIndex();
        if (index < 0 || index >= seriesList.size()) {
            return;
        }
        Series series = seriesList.get(index);
        if (event.getEffectType() == null) {
            series.value = series.clamp(event.getEndPosition());
        }
        series.visible = true;
        invalidate();
    }

    /** Puts every series back to its initial value and visibility. */
    public void executeReset() {
        for (int i = 0; i < seriesList.size(); i++) {
            seriesList.get(i).reset();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0f) {
            return;
        }
        float lineWidth = size * LINE_WIDTH_FRACTION;
        float radius = (size - lineWidth) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        ringPaint.setStrokeWidth(lineWidth);

        for (int i = 0; i < seriesList.size(); i++) {
            Series series = seriesList.get(i);
            float sweep = series.fraction() * 360f;
            if (!series.visible || sweep <= 0f) {
                continue;
            }
            ringPaint.setColor(series.item.getColor());
            canvas.drawArc(oval, 270f, sweep, false, ringPaint);
        }
    }

    /** A series and its current state. */
    private static class Series {

        final SeriesItem item;
        float value;
        boolean visible;

        Series(SeriesItem item) {
            this.item = item;
            reset();
        }

        void reset() {
            value = clamp(item.getInitialValue());
            visible = item.getInitialVisibility();
        }

        float clamp(float v) {
            float low = Math.min(item.getMinValue(), item.getMaxValue());
            float high = Math.max(item.getMinValue(), item.getMaxValue());
            if (Float.isNaN(v)) {
                return low;
            }
            return Math.max(low, Math.min(high, v));
        }

        /** How much of the ring is filled, from 0 to 1. */
        float fraction() {
            float range = item.getMaxValue() - item.getMinValue();
            if (range == 0f) {
                return 0f;
            }
            return Math.max(0f, Math.min(1f, (value - item.getMinValue()) / range));
        }
    }
}
