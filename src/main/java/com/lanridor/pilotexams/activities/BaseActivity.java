/*
 * Base screen that sets up shared helpers in onCreate. It relaxes the StrictMode thread policy to
 * permit every operation on the main thread, creates a DataManager and a SharedPreferenceManager
 * bound to this activity, caches the display metrics, and loads the CenturyGothic font from
 * assets. Subclasses must call super.onCreate before using any of these fields.
 */
package com.lanridor.pilotexams.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.pilotexams.data.DataManager;
import com.lanridor.pilotexams.utils.SharedPreferenceManager;

public class BaseActivity extends AppCompatActivity {
    public DataManager dataManager;
    public SharedPreferenceManager prefManager;
    public Typeface normalTypeface;
    public DisplayMetrics metrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lets subclasses run disk and network work on the main thread without
        // StrictMode reporting it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);

        dataManager = new DataManager(BaseActivity.this);
        prefManager = new SharedPreferenceManager(BaseActivity.this);
        metrices = getResources().getDisplayMetrics();

        /***** Creating the font used by the screens *****/
        normalTypeface = Typeface.createFromAsset(getAssets(), "CenturyGothic.ttf");
    }
}
