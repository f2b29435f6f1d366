/*
 * Steps through the string array intro_slides one text at a time, then hands over to
 * LoginActivity. currentSlide indexes the array; showSlide renders the current entry, and onClick
 * either advances the index or leaves for login.
 */
package com.lanridor.pilotexams.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.utils.MyTextView;

/**
 * Description : The intro slides a new user sees before logging in.
 */
public class IntroSlider extends BaseActivity implements View.OnClickListener {

    private MyTextView txtSlide;
    private Button btnNext, btnSkip;
    private String[] slides;
    /**
     * Starts at 0, so the array must hold at least one slide or the first showSlide call fails.
     */
    private int currentSlide = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_slider);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();
        slides = getResources().getStringArray(R.array.intro_slides);
        showSlide();
    }

    private void getIds() {
        txtSlide = (MyTextView) findViewById(R.id.txtSlide);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnNext.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    private void showSlide() {
        txtSlide.setText(slides[currentSlide]);
        // On the last index the button reads "Start". With 3 slides, index 2 shows "Start" while
        // indices 0 and 1 show "Next".
        btnNext.setText(currentSlide == slides.length - 1 ? "Start" : "Next");
    }

    @Override
    public void onClick(View view) {
        // Skip, or Next on the last slide, falls through to the else branch. With 3 slides,
        // pressing Next at index 2 opens login.
        if (view.getId() == R.id.btnNext && currentSlide < slides.length - 1) {
            currentSlide++;
            showSlide();
        } else {
            startActivity(new Intent(IntroSlider.this, LoginActivity.class));
            // finish drops the intro from the back stack, so Back from login does not return here.
            finish();
        }
    }
}
