/*
 * Shows the splash screen and compares the installed app version with the one reported by the
 * server before letting the user in. onCreate reads the saved login flag and the local
 * versionName, then starts a background request if online. On a 200 reply whose version string
 * equals the local one, it waits SPLASH_TIMEOUT milliseconds and opens the dashboard for a
 * logged-in user, or the intro slider otherwise. A different version string shows a dialog linking
 * to the app's store page. Being offline, or a null or non-200 reply, only shows a toast and
 * leaves the splash in place.
 */
package com.lanridor.pilotexams.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.GetVersionParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.google.gson.Gson;

import java.io.IOException;

public class SplashActivity extends BaseActivity {

    private ImageView imgBatch,imgLogo;
    private String mResponse;
    private String currentVersion;
    private GetVersionParser getVersionParser;

    private ProgressDialog pDialog;

    /**
     * Read once in onCreate; decides which screen opens after the delay.
     */
    private boolean islogin=false;
    private MyTextView txtText;
    private int h,w;
    /**
     * Delay in milliseconds between a matching version check and opening the next screen.
     */
    private int SPLASH_TIMEOUT = 2000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Hides the status bar so the splash covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imgLogo=(ImageView) findViewById(R.id.imgLogo);
        imgBatch=(ImageView) findViewById(R.id.imgBatch);
        txtText=(MyTextView) findViewById(R.id.txtText);
        // The login flag is read before the version request is sent, so the delayed navigation can
        // use it.
        prefManager.connectDB();
        islogin= prefManager.getBoolean("isLogin");
        prefManager.closeDB();
        h = metrices.heightPixels;
        w = metrices.widthPixels;
        // Must run before the task, since onPostExecute compares the server version against
        // currentVersion.
        readCurrentVersion();
        if (CommonMethod.isOnline(this))
        {
            new GetVersionAsync().execute();
        }
        else
        {
            // Offline no request is made, and the splash stays on screen with no way forward from
            // here.
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
    private void showProgressDialog()
    {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.setMessage("Verifying..");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the back key cannot dismiss the dialog while the request runs.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
    /**
     * Relies on pDialog having been set by onPreExecute, which AsyncTask runs before
     * onPostExecute.
     */
    private void hideProgressDialog()
    {
        pDialog.dismiss();
    }
    /**
     * Reads the versionName of this package from the package manager, looked up by the app's own
     * package name.
     */
    public void readCurrentVersion(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = packageInfo.versionName;

    }

    public void showForceUpdateDialog(){
        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.force_update_dialog);
        Button btnNow = (Button) dialog.findViewById(R.id.btnNow);
        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * GETs the version-info endpoint and keeps the first reply line in mResponse for
     * onPostExecute; on an IOException or an empty reply the field keeps its old value.
     */
    private String getVersion() {
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_version_info);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponse = response[0];
                System.out.println("get_version_response : " + mResponse);
                return mResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("get_version_exception: " + e.getMessage());
        }
        // Reached only when no line was read or an IOException was caught; the success path
        // returns above.
        HttpUtility.disconnect();
        return mResponse;
    }
    private class GetVersionAsync extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            getVersion();
            return null;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
           showProgressDialog();

        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            getVersionParser = CommonMethod.fromJson(gson, mResponse, GetVersionParser.class);
            if(getVersionParser!=null)
            {
                if(getVersionParser.status == 200)
                {
                    // Plain string equality: any difference, newer or older, counts as a mismatch.
                    // A local 1.2 against a server 1.3 shows the update dialog, and so does 1.2
                    // against 1.2.0.
                    if (getVersionParser.data.version_info.version.equals(currentVersion)) {
                        // Navigation is posted with the splash delay, so the screen stays visible
                        // for two seconds after a matching check.
                        new Handler().postDelayed(new Runnable() {

                            // Opens the next screen once the splash delay has passed
                            @Override
                            public void run() {

                                if(islogin)
                                {
                                    Intent intent = new Intent(SplashActivity.this,DashboardActivity.class);
                                    intent.putExtra("fromCart",false);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // setFlags replaces the CLEAR_TOP flag added just above, so
                                    // the dashboard opens in a fresh task with the old one
                                    // cleared.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    Intent intent = new Intent(SplashActivity.this, IntroSlider.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // finish removes the splash from the back stack in both
                                    // branches, so back does not return to it.
                                    finish();
                                }
                            }
                        }, SPLASH_TIMEOUT);

                    } else {
                        showForceUpdateDialog();
                    }
                }
                else
                {
                    Toast.makeText(SplashActivity.this, "Error in getting version.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(SplashActivity.this, "App version not available.", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
