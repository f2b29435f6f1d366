/*
 * Shows the outcome of a payment: it reads a transaction id, an amount and a status string from
 * the launching intent and stamps the current time. It then styles the header, icon, button text
 * and title green for "success" and red for anything else. Both the button and the back key leave
 * by opening DashboardActivity with fromCart false and finishing this screen.
 */
package com.lanridor.pilotexams.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.pilotexams.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SuccessActivity extends AppCompatActivity {
    private String time, date, status;
    private TextView txtDate, txtSuccess, txtTransactionId, txtAmount, txtPackageName
            , txtSession, txtReadFAQ, txtCallMeBack, txtAppointmentDateTime, txtPackageDetails;
    private ImageView imgPackage, imgSucess;
    private Button btnGoHome;
    private RelativeLayout lytTop;
    private boolean isPhisioTherapy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // On API 21 and up, the window draws its own system bar backgrounds and the navigation bar
        // is no longer translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Must run after setContentView, because findViewById searches the inflated layout and
        // every later line in onCreate uses these fields.
        getIds();
        // Gives day/month/four-digit year and 24-hour hour:minute in the device's default locale
        // and time zone. It is the moment the screen opens, not a time sent by the caller.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String dateString = formatter.format(new Date());

        // Amount arrives in the smallest currency unit
        String amount = String.valueOf(Float.parseFloat(getIntent().getStringExtra("txtAmount")) / 100);
        txtDate.setText(dateString);

        txtTransactionId.setText(getIntent().getStringExtra("txtTransactionId"));
        // The amount was divided as a float, so an extra of "12550" shows as 125.5 after the Rs
        // string, and "12500" shows as 125.0.
        txtAmount.setText(getResources().getString(R.string.Rs) + " " + amount);
        txtTransactionId.setText(getIntent().getStringExtra("txtTransactionId"));
        // The comparison is exact and case-sensitive: only "success" gets the green layout, while
        // "Success" or "failed" get the red one. The status extra must be present.
        status = getIntent().getStringExtra("status");
        if (status.equals("success")) {
            lytTop.setBackgroundResource(R.color.ButtonBackGreen);
            imgSucess.setImageResource(R.drawable.ic_tick_white);
            btnGoHome.setText("DONE");
            txtSuccess.setText("Transaction Successful");
        } else {
            lytTop.setBackgroundResource(R.color.ButtonRed);
            imgSucess.setImageResource(R.drawable.ic_cancel_payment);
            btnGoHome.setText("BACK");
            txtSuccess.setText("Transaction Fail");
        }
        btnGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessActivity.this, DashboardActivity.class);
                intent.putExtra("fromCart", false);
                // CLEAR_TOP removes activities above an existing dashboard instead of stacking a
                // new one, and finish() drops this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SuccessActivity.this, DashboardActivity.class);
        intent.putExtra("fromCart", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void getIds() {
        txtDate = findViewById(R.id.txtDate);
        txtSuccess = findViewById(R.id.txtSuccess);
        txtTransactionId = findViewById(R.id.txtTransactionId);
        txtAmount = findViewById(R.id.txtAmount);
        txtPackageName = findViewById(R.id.txtPackageName);
        txtSession = findViewById(R.id.txtSession);
        txtReadFAQ = findViewById(R.id.txtReadFAQ);
        txtCallMeBack = findViewById(R.id.txtCallMeBack);
        imgPackage = findViewById(R.id.imgPackage);
        btnGoHome = findViewById(R.id.btnGoHome);
        lytTop = findViewById(R.id.lytTop);
        imgSucess = findViewById(R.id.imgSucess);
        txtAppointmentDateTime = findViewById(R.id.txtAppointmentDateTime);
        txtPackageDetails = findViewById(R.id.txtPackageDetails);
    }

}
