/*
 * Fetches the logged-in user's profile from the web service and shows it as formatted HTML text,
 * with an edit button that forwards the profile to UpdateProfileActivity. onCreate reads login_id,
 * binds views in Init, then, if online, starts GetProfileDetailsAsync. Its onPreExecute shows a
 * dialog, doInBackground calls getProfileDetails, which stores the raw reply in the mResponse
 * field, and onPostExecute parses that field on the UI thread into profileDetailsParser. The edit
 * button reads the same field, so it does nothing until a parse has set it.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.ProfileDetailsParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.google.gson.Gson;

import java.io.IOException;

public class ProfileDetailsActivity extends BaseActivity {
    private ImageView imgBack, imgEdit;
    private MyTextView textDetails;
    private String mResponse, login_id;
    private ProgressDialog pDialog;
    private ProfileDetailsParser profileDetailsParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        prefManager.connectDB();
        // login_id must be read before the task starts, because getProfileDetails builds the
        // request URL from it.
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();
        Init();

        // When offline no request is made, profileDetailsParser stays null and the edit button
        // returns early.
        if (CommonMethod.isOnline(this)) {
            new GetProfileDetailsAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile not loaded yet (offline or failed request)
                if (profileDetailsParser == null || profileDetailsParser.data == null) {
                    return;
                }
                Intent intent = new Intent(ProfileDetailsActivity.this, UpdateProfileActivity.class);
                // The extra key "profileObject" is what UpdateProfileActivity receives the profile
                // under.
                intent.putExtra("profileObject", profileDetailsParser.data.profile_dtl);
                startActivity(intent);
            }
        });
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * No null check: this relies on onPreExecute having called showProgressDialog before
     * onPostExecute runs.
     */
    private void hideProgressDialog() {
        pDialog.dismiss();
    }

    private void Init() {
        // Window flags exist only from Lollipop (API 21); the views are bound here before onCreate
        // attaches the edit listener.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        textDetails = (MyTextView) findViewById(R.id.textDetails);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The reply travels through the mResponse field, not the task result: doInBackground returns
     * null and onPostExecute reads the field instead of its parameter.
     */
    private class GetProfileDetailsAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread, keeping the blocking HTTP call off the UI thread.
            getProfileDetails();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Parsing happens on the UI thread; a null parse result is reported as a fetch error
            // rather than as missing data.
            profileDetailsParser = CommonMethod.fromJson(gson, mResponse, ProfileDetailsParser.class);
            if (profileDetailsParser != null) {
                // With status 200, each field becomes "<b>Label</b>: value<br/>" and Html.fromHtml
                // renders bold labels and line breaks; salutation and first_name are joined with
                // no space, and any null field prints as "null".
                if (profileDetailsParser.status == 200) {
                    String res =
                            "<b>" + "Name" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.salutation + profileDetailsParser.data.profile_dtl.first_name
                                    + " " + profileDetailsParser.data.profile_dtl.last_name + "<br/>" +
                                    "<b>" + "Mobile No" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.mobile_no + "<br/>" +
                                    "<b>" + "Email ID" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.email_id + "<br/>" +
                                    "<b>" + "Birth Date" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.dob + "<br/>" +
                                    "<b>" + "Gender " + "</b>" + ": " + profileDetailsParser.data.profile_dtl.gender + "<br/>" +
                                    "<b>" + "Address" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.address + "<br/>" +
                                    "<b>" + "City" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.city + "<br/>" +
                                    "<b>" + "State" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.state + "<br/>" +
                                    "<b>" + "Country" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.country + "<br/>" +
                                    "<b>" + "Pin Code" + "</b>" + ": " + profileDetailsParser.data.profile_dtl.pin_code + "<br/>";
                    textDetails.setText(Html.fromHtml(res));
                } else {
                    // Any other status leaves textDetails unchanged, though profileDetailsParser
                    // is still set, so the edit button can proceed if data is present.
                    Toast.makeText(ProfileDetailsActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ProfileDetailsActivity.this, "Error in fetching details.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a GET to BASE_URL + get_profile_detail + "login_id=" + login_id, so the endpoint
     * constant must already end where a query parameter can follow.
     */
    private String getProfileDetails() {
        try {
            String TEXT_URL = Constants.BASE_URL + Constants.get_profile_detail + "login_id=" + login_id;

            HttpUtility.sendGetRequest(TEXT_URL);
            // Only the first line of the reply is kept as the response, so the JSON must arrive on
            // a single line.
            String[] response = HttpUtility.readMultipleLinesRespone();

            if (response.length > 0) {
                mResponse = response[0];
                System.out.println("profile_response" + mResponse);
                return mResponse;
            }

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("profile_Response: " + e.getMessage());
        }
        // Reached only when no line was read or the request failed; a successful read returns
        // above this.
        HttpUtility.disconnect();
        return mResponse;
    }
}
