/*
 * Uses the same asset font as MyTextView but applies the bold style, in both the code constructor
 * and the layout-inflation constructor.
 */
package com.lanridor.pilotexams.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the bold style of the app's font.
 */
public class MyTextViewBold extends AppCompatTextView {

    public MyTextViewBold(Context context) {
        super(context);
        init();
    }

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // When given a style argument, TextView fakes bold if the font file has no bold weight of
        // its own.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "CenturyGothic.ttf"), Typeface.BOLD);
    }
}
