/*
 * Shows one image full screen, loaded from the "imagePath" extra of the starting intent; the back
 * icon finishes the activity.
 */
package com.lanridor.pilotexams.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;

/**
 * Description : The question image at "imagePath", full screen.
 */
public class ImageDetail extends BaseActivity {

    private ImageView imgBack, imgDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        // Lets the window draw its own system-bar backgrounds on API 21 and later, where these
        // flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgDetail = (ImageView) findViewById(R.id.imgDetail);
        // Glide loads the image off the main thread and ties the request to this activity's
        // lifecycle, so the load stops when the screen is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("imagePath")).into(imgDetail);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
