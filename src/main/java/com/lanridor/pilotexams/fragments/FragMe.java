/*
 * Builds the profile screen from values held in the preference store and turns its cards into
 * shortcuts to other activities. onAttach keeps the host as a BaseActivity, and every later
 * preference read, intent and toast goes through it. onCreateView reads the ids and profile
 * fields, opening and closing the store around each block of reads. Logout runs as a chain: a
 * confirm dialog, then a connectivity check, then LogoutAsync. That task runs logout() on a
 * background thread, which leaves the raw reply in logoutResponse. onPostExecute then parses the
 * reply and, on status 200, clears the stored profile and opens LoginActivity.
 */
package com.lanridor.pilotexams.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.CartPackageActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.GetSheduleExamAttendedListActivity;
import com.lanridor.pilotexams.activities.GetSubjectListActivity;
import com.lanridor.pilotexams.activities.LoginActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.activities.ProfileDetailsActivity;
import com.lanridor.pilotexams.activities.StudentPackageListActivity;
import com.lanridor.pilotexams.parsers.LogoutParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Shows the "Me" tab: the stored profile, shortcuts to other screens, and logout. The BaseActivity
 * it is attached to is used for every preference read, intent and toast.
 */
public class FragMe extends Fragment {
    /*Variable Declaration*/
    private BaseActivity userInfo;
    private ImageView imgDrawer, imgNotification;
    private MyTextViewBold txtCircle, txtName;
    private MyTextView txtMobile, txtEmail;
    private CardView cardSubject, cardNotification, cardMyPackages, cardMyCart, cardLogout, cardProfile, cardSheduleExamResult;
    private LogoutParser logoutParser;
    /**
     * login_id and access_log_id are read once in onCreateView and sent with the logout request.
     * logoutResponse is written on the background thread and read later in onPostExecute.
     */
    private String login_id, access_log_id, logoutResponse;
    /**
     * Holds the last dialog shown so hideProgressDialog can dismiss it. It stays null until the
     * first logout starts.
     */
    private ProgressDialog pDialog;

    /*Constructor*/
    public FragMe() {
    }

    /**
     * The cast below requires the host activity to be a BaseActivity. Any other host fails with a
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.userInfo = (BaseActivity) context;
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Must run before any listener is set, since the view fields stay null until findViewById
        // fills them.
        getIds(view);
        // The handler casts getActivity() to DashboardActivity, so the drawer button works only
        // when the fragment is hosted there.
        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) getActivity()).openDrawer();
            }
        });

        /*login_id*/
        userInfo.prefManager.connectDB();
        // Each group of reads is wrapped in connectDB/closeDB, and this file never touches the
        // store outside such a pair.
        login_id = userInfo.prefManager.getString("login_id");
        access_log_id = userInfo.prefManager.getString("access_log_id");
        userInfo.prefManager.closeDB();

        /*Click Actions*/
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inotification = new Intent(userInfo, NotificationActivity.class);
                startActivity(inotification);
            }
        });

        /*Profile Details*/
        userInfo.prefManager.connectDB();
        // Only the first character of first_name goes into the round badge.
        Character initial = userInfo.prefManager.getString("first_name").charAt(0);
        txtCircle.setText(initial.toString());
        // The full name is first_name and last_name joined by a single space.
        txtName.setText(userInfo.prefManager.getString("first_name") + " " + userInfo.prefManager.getString("last_name"));
        // The stored number is shown after a fixed "+91 " prefix and is not reformatted.
        txtMobile.setText("+91 " + userInfo.prefManager.getString("mobile_no"));
        txtEmail.setText("" + userInfo.prefManager.getString("email_id"));
        userInfo.prefManager.closeDB();

        /*Click Actions*/
        cardProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iprofile = new Intent(userInfo, ProfileDetailsActivity.class);
                startActivity(iprofile);
            }
        });

        /*Click Actions*/
        cardMyPackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ipackage = new Intent(userInfo, StudentPackageListActivity.class);
                startActivity(ipackage);
            }
        });

        /*Click Actions*/
        cardMyCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent icart = new Intent(userInfo, CartPackageActivity.class);
                startActivity(icart);
            }
        });

        /*Click Actions*/
        cardSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent isubject = new Intent(userInfo, GetSubjectListActivity.class);
                startActivity(isubject);
            }
        });

        /*Click Actions*/
        cardNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inotification = new Intent(userInfo, NotificationActivity.class);
                startActivity(inotification);
            }
        });

        // Opens the list of scheduled exams the user attended.
        cardSheduleExamResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ishedExamAtten = new Intent(userInfo, GetSheduleExamAttendedListActivity.class);
                startActivity(ishedExamAtten);
            }
        });

        /*Click Actions*/
        cardLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The logout card never logs out directly. It always goes through the confirm
               // dialog first.
               logoutDialog();
            }
        });

        return view;
    }

    /**
     * Shows the confirm prompt. The Cancel handler is empty, so pressing it only closes the dialog
     * and the session stays as it is.
     */
    private void logoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(userInfo);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Logout ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Offline, no request is made. The toast appears and the stored login is
                // untouched.
                if (CommonMethod.isOnline(userInfo)) {
                    // A new task is created on each confirm because an AsyncTask instance can be
                    // executed only once.
                    new LogoutAsync().execute();
                } else {
                    Toast.makeText(userInfo, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /*Initialize All Id*/
    private void getIds(View view) {
        imgDrawer = view.findViewById(R.id.imgDrawer);
        txtCircle = view.findViewById(R.id.txtCircle);
        txtName = view.findViewById(R.id.txtName);
        txtMobile = view.findViewById(R.id.txtMobile);
        txtEmail = view.findViewById(R.id.txtEmail);
        cardProfile = view.findViewById(R.id.cardProfile);
        cardMyPackages = view.findViewById(R.id.cardMyPackages);
        cardMyCart = view.findViewById(R.id.cardMyCart);
        cardSubject = view.findViewById(R.id.cardSubject);
        cardNotification = view.findViewById(R.id.cardNotification);
        cardLogout = view.findViewById(R.id.cardLogout);
        cardSheduleExamResult = view.findViewById(R.id.cardSheduleExamResult);
        imgNotification = view.findViewById(R.id.imgNotification);
    }

    private void showProgressDialog() {
        // A titleless, indeterminate dialog is shown, and then its content is replaced with the
        // progress_splash layout. The transparent window background leaves only that layout
        // visible.
        pDialog = ProgressDialog.show(getActivity(), null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // The null check makes a hide before the first show a harmless no-op.
        if (pDialog != null)
            pDialog.dismiss();
    }

    /**
     * Runs on the background thread. The first response line is stored in logoutResponse, which
     * onPostExecute reads. On an IOException or an empty response the field is left null.
     */
    private String logout() {
        // The field is cleared first, so a reply from an earlier attempt can never be parsed as
        // this one.
        logoutResponse = null;
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.logout + "login_id=" + login_id +
                    "&access_log_id=" + access_log_id);
            String[] myResponse = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the reply is kept, and it is expected to hold the whole JSON
            // body.
            if (myResponse.length > 0) {
                logoutResponse = myResponse[0];
                System.out.println("logout_response" + logoutResponse);
                return logoutResponse;
            }
        } catch (IOException e) {
            System.out.println("logout_exception:" + e.getMessage());
            e.printStackTrace();
        }
        // This line is reached only when the reply had no lines or the request threw an
        // IOException.
        HttpUtility.disconnect();
        return logoutResponse;
    }

    /*Call logout URL*/
    private class LogoutAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The return value is dropped. The result reaches onPostExecute through the
            // logoutResponse field instead.
            logout();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the spinner is up for the
            // whole request.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is dismissed before parsing so that every outcome below leaves the
            // screen unblocked.
            hideProgressDialog();
            Gson gson = new Gson();
            // Gson returns null for a null string, so a failed request ends in the "Error while
            // logout." branch. Text that is not valid JSON ends there too.
            logoutParser = CommonMethod.fromJson(gson, logoutResponse, LogoutParser.class);

            if (logoutParser != null) {
                // Only status 200 clears the session. Any other status keeps the stored values and
                // shows "Not logout.".
                if (logoutParser.status == 200) {
                    userInfo.prefManager.connectDB();
                    // isLogin is set to false, and the identity fields are overwritten with empty
                    // strings rather than removed.
                    userInfo.prefManager.setBoolean("isLogin", false);
                    userInfo.prefManager.setString("login_id", "");
                    userInfo.prefManager.setString("first_name", "");
                    userInfo.prefManager.setString("first_name", "");
                    userInfo.prefManager.setString("last_name", "");
                    userInfo.prefManager.setString("mobile_no", "");
                    userInfo.prefManager.setString("email_id", "");
                    userInfo.prefManager.closeDB();

                    Intent intent = new Intent(userInfo, LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP plus finishing the host activity removes the
                    // dashboard, so Back from the login screen does not return to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    userInfo.finish();
                } else {
                    Toast.makeText(userInfo, "Not logout.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(userInfo, "Error while logout.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
