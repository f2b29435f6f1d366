/*
 * Shows a web page inside the app. The "webUrl" extra is loaded into the WebView and the
 * "activityName" extra becomes the header title. Both come from the starting intent, so a caller
 * has to set them before starting this screen.
 */
package com.lanridor.pilotexams.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.utils.MyTextViewBold;

/**
 * Description : Shows the page "webUrl" under the title "activityName".
 */
public class WebActivity extends BaseActivity {

    private ImageView imgBack;
    private MyTextViewBold txtTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();
        txtTitle.setText(getIntent().getStringExtra("activityName"));
        // A plain WebViewClient keeps links clicked on the page inside this WebView instead of
        // handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole screen; the WebView's own page history is not walked back
                // first.
                finish();
            }
        });
    }

    private void getIds() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (MyTextViewBold) findViewById(R.id.txtTitle);
        webView = (WebView) findViewById(R.id.webView);
    }
}
