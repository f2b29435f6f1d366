/*
 * Checks a one-time code typed by the user against the code handed in by the previous screen, then
 * confirms the login with the server and routes the user on. Only after a local match does
 * VerifyLoginAsync send a GET carrying the stored login_id. Its onPostExecute saves access_log_id
 * and opens either the dashboard (isRegister true, also saving isLogin) or RegistrationActivity
 * with the mobile number. A 30-second countdown gates the Resend link, whose ResendOtpAsync
 * replaces the expected code with the server's. Each task hands its raw reply to the UI thread
 * through a field, and both tasks use one progress dialog.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.LoginSuccessParser;
import com.lanridor.pilotexams.parsers.ResendOtpParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.google.gson.Gson;

import java.io.IOException;

public class VerifyOtpActivity extends BaseActivity {
    private EditText edtOtp;
    /**
     * otp is the code the typed text must equal: it starts as the intent extra and is replaced
     * after a successful resend. verifyResponse and resendOtpResponse carry each raw reply from
     * doInBackground to onPostExecute.
     */
    private String otp, mobile, verifyResponse, resendOtpResponse, regID, login_id;
    private TextView btnSendInverifyotpform, txtdisplay, txtresend, txtresendSS;
    private LoginSuccessParser loginSuccessParser;
    private ResendOtpParser resendOtpParser;
    private ProgressDialog pDialog, pDailog;
    private boolean isRegister;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // prefManager is inherited from BaseActivity. Every read or write in this class sits
        // between connectDB and closeDB.
        prefManager.connectDB();
        // login_id is read once here and used by both server calls, so it must already be stored
        // before this screen opens.
        login_id = prefManager.getString("login_id");

        prefManager.closeDB();
        initialiseVariables();
    }

    private void initialiseVariables() {
        prefManager.connectDB();
        regID = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
        otp = getIntent().getStringExtra("otp");
        // Defaults to false when the extra is absent, which sends a verified user to registration
        // rather than the dashboard.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        mobile = getIntent().getStringExtra("mobile");

        edtOtp = findViewById(R.id.edtOtp);
        btnSendInverifyotpform = findViewById(R.id.btnSendInverifyotpform);
        txtdisplay = findViewById(R.id.txtdisplay);
        txtresend = findViewById(R.id.txtresend);
        txtresendSS = findViewById(R.id.txtresendSS);
        imgBack = findViewById(R.id.imgBack);
        btnSendInverifyotpform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValideOtp()) {
                    // The match uses the untrimmed text, so a code typed with a leading space
                    // passes isValideOtp but fails here. A missing otp extra never matches.
                    if (edtOtp.getText().toString().equals(otp)) {
                        if (CommonMethod.isOnline(VerifyOtpActivity.this)) {
                            new VerifyLoginAsync().execute();
                        } else
                            Toast.makeText(VerifyOtpActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(VerifyOtpActivity.this, "Otp not matched.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtdisplay.setText("+91 " + mobile);
        // Ticks every second for 30 seconds, and integer division shows 29850 ms left as "Resend
        // in 29 Seconds". When it ends, the countdown text is removed and the Resend link is made
        // visible.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                txtresendSS.setText("Resend in" + " " + (millisUntilFinished) / 1000 + " " + "Seconds");
            }

            public void onFinish() {
                txtresend.setText("Resend");
                txtresendSS.setVisibility(View.GONE);
                txtresend.setVisibility(View.VISIBLE);
            }
        }.start();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonMethod.isOnline(VerifyOtpActivity.this)) {
                    new ResendOtpAsync().execute();
                } else
                    Toast.makeText(VerifyOtpActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private boolean isValideOtp() {
        // Rejects only blank or all-space input. Length is not checked, so a code of the wrong
        // length is caught only by the exact match in the click handler.
        if ((edtOtp.getText().toString().trim().length() == 0)) {
            edtOtp.setError("Enter Your 6 digit Otp_code");
            return false;
        }
        return true;
    }

    private class VerifyLoginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The returned string is dropped, and onPostExecute reads verifyResponse instead,
            // which AsyncTask makes visible on the UI thread once this method returns.
            verifyLogin();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            loginSuccessParser = CommonMethod.fromJson(gson, verifyResponse, LoginSuccessParser.class);
            // A null parser result shows "Error...". A parsed reply whose status is not 200 shows
            // "Login not success." and leaves the user on this screen.
            if (loginSuccessParser != null) { // if response get sucess
                if (loginSuccessParser.status == 200) {
                    prefManager.connectDB();
                    // Saved before the branch, so access_log_id is stored on both the dashboard
                    // and registration paths.
                    prefManager.setString("access_log_id", String.valueOf(loginSuccessParser.data.access_log_id));
                    prefManager.closeDB();
                    if (isRegister) {
                        prefManager.connectDB();
                        prefManager.setBoolean("isLogin", true);
                        prefManager.closeDB();
                        Intent intent = new Intent(VerifyOtpActivity.this, DashboardActivity.class);
                        intent.putExtra("fromCart", false);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // setFlags replaces the whole flag set, so the effective flags are
                        // NEW_TASK|CLEAR_TASK. Every activity in the current task is cleared and
                        // the dashboard starts a fresh one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(VerifyOtpActivity.this, RegistrationActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Toast.makeText(VerifyOtpActivity.this, "Login not success.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VerifyOtpActivity.this, "Error...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ResendOtpAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            resendOtp();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            resendOtpParser = CommonMethod.fromJson(gson, resendOtpResponse, ResendOtpParser.class);
            if (resendOtpParser != null) { // if response get sucess
                if (resendOtpParser.status == 200) {
                    // From now on only this new code matches, and the code passed in the intent is
                    // no longer accepted.
                    otp = resendOtpParser.data.otp;
                    Toast.makeText(VerifyOtpActivity.this, "We have sent an otp to your mobile number.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VerifyOtpActivity.this, "Otp not sent.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(VerifyOtpActivity.this, "Error while sending otp.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is shown indeterminate, then its content is swapped for progress_splash on a
        // transparent background. The reference is kept for hideProgressDialog.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // Called from each onPostExecute, it depends on showProgressDialog having run in the
        // matching onPreExecute.
        pDialog.dismiss();
    }

    private String verifyLogin() {
        verifyResponse = null;
        try {

            // The GET URL is BASE_URL, then the login_success path, then login_id appended as a
            // query parameter.
            String query = Constants.BASE_URL + Constants.login_success + "login_id=" + login_id;
            HttpUtility.sendGetRequest(query);
            // Only the first line of the reply is kept as the JSON body. An empty reply leaves
            // verifyResponse null.
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                verifyResponse = response[0];
                System.out.println("login_success_response" + verifyResponse);
                return verifyResponse;
            }
        } catch (IOException e) {
            // On IOException the error is printed and verifyResponse stays null before
            // onPostExecute parses it.
            System.out.println("login_success_exception" + ":" + e.getMessage());
            e.printStackTrace();
        }
        HttpUtility.disconnect();
        return verifyResponse;
    }

    /**
     * Same request shape as verifyLogin against the resend_otp path, leaving the reply in
     * resendOtpResponse for ResendOtpAsync.
     */
    private String resendOtp() {
        resendOtpResponse = null;
        try {

            String query = Constants.BASE_URL + Constants.resend_otp + "login_id=" + login_id;
            HttpUtility.sendGetRequest(query);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                resendOtpResponse = response[0];
                System.out.println("resend_otp_response" + resendOtpResponse);
                return resendOtpResponse;
            }
        } catch (IOException e) {
            System.out.println("resend_otp_exception" + ":" + e.getMessage());
            e.printStackTrace();
        }
        HttpUtility.disconnect();
        return resendOtpResponse;
    }
}
