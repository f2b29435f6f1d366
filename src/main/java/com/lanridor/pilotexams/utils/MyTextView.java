/*
 * A text view that, in both the code constructor and the layout-inflation constructor, replaces
 * its typeface with a font file from the app's assets.
 */
package com.lanridor.pilotexams.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's font.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The asset is loaded afresh for every view created.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "CenturyGothic.ttf"));
    }
}
