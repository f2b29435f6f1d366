/*
 * Shows the signed-in user's notifications. onCreate reads login_id from prefManager and, when the
 * device is online, starts GetNotificationsAsync to fetch the list on a background thread.
 * getNotificationList leaves the first reply line in notificationResponse, and onPostExecute
 * parses it with Gson into NotificationParser. A non-empty list is handed to
 * NotificationListAdapter. An empty list, a non-200 status or an unparsed reply hides the list and
 * shows txtNoExam instead.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.adapters.NotificationListAdapter;
import com.lanridor.pilotexams.parsers.NotificationParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Description : User notifications
 */

public class NotificationActivity extends BaseActivity {

    /*********Global Variables**********/
    private ImageView imgBack;
    private MyTextViewBold txtNoExam;
    private RecyclerView rvNotifications;
    /**
     * notificationResponse is written by the background request and read in onPostExecute.
     * login_id is loaded once in onCreate.
     */
    private String notificationResponse, login_id;
    private NotificationParser notificationParser;
    private ProgressDialog pDialog;

    /**********Global Variables**********/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();

        // login_id must be read before the task starts, because getNotificationList appends it to
        // the request URL.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // When offline, no request is made, and the list and empty-text views stay in their layout
        // state.
        if (CommonMethod.isOnline(NotificationActivity.this)) {
            new GetNotificationsAsync().execute();
        } else {
            Toast.makeText(NotificationActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * @return : void
     * @Description : Show Progeess Dialog.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(NotificationActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @return : void
     * @Description : Hide the Dialog.
     */
    private void hideProgressDialog() {
        // This guard lets hideProgressDialog run even if the dialog was never shown.
        if (pDialog != null)
            pDialog.dismiss();
    }


    /**
     * @return : String
     * @Description : Get Notification List.
     */
    private String getNotificationList() {
        try {
            // login_id is appended as is; if the stored value is null, string concatenation sends
            // "login_id=null".
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_notification_list + "login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            // Only the first response line is used. If nothing was read, notificationResponse
            // keeps its previous value, which is null on the first call.
            if (response.length > 0) {
                notificationResponse = response[0];
                System.out.println("notification_list_response : " + notificationResponse);
                return notificationResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("notification_list_exception: " + e.getMessage());
        }
        // Reached only when no line was read or an IOException occurred.
        HttpUtility.disconnect();
        return notificationResponse;
    }

    private void getIds() {

        txtNoExam = (MyTextViewBold) findViewById(R.id.txtNoExam);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        rvNotifications = (RecyclerView) findViewById(R.id.rvNotifications);
        // This manager is replaced two lines below by an explicit vertical, non-reversed
        // LinearLayoutManager, which is the one in effect.
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list does not scroll separately from any scrolling
        // parent in the layout.
        rvNotifications.setNestedScrollingEnabled(false);
    }

    /**
     * @Description : AsyncTask to get the notification list.
     */
    private class GetNotificationsAsync extends AsyncTask<String, Void, String> {
        /**
         * @return : String
         * @Description : Call the notification list Api.
         */
        @Override
        protected String doInBackground(String... strings) {
            // The reply is carried in notificationResponse, so the task result is null.
            getNotificationList();
            return null;
        }

        /**
         * @return : void
         * @Description : Show Progress Dialog box.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * @params : response
         * @return : void
         * @Description : Hide Progress Dialog box and show the notification list
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            Gson gson = new Gson();
            // Parses the field filled on the background thread, not the parameter s.
            notificationParser = CommonMethod.fromJson(gson, notificationResponse, NotificationParser.class);
            if (notificationParser != null) {
                if (notificationParser.status == 200) {
                    // On status 200, data and notification_list are dereferenced directly, so a
                    // 200 reply is expected to include both.
                    if (notificationParser.data.notification_list.size() > 0) {
                        rvNotifications.setVisibility(View.VISIBLE);
                        txtNoExam.setVisibility(View.GONE);
                        NotificationListAdapter notificationListAdapter = new NotificationListAdapter(NotificationActivity.this, notificationParser);
                        rvNotifications.setAdapter(notificationListAdapter);
                    } else {
                        rvNotifications.setVisibility(View.GONE);
                        txtNoExam.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A parsed reply with a status other than 200 is shown the same as an empty
                    // list, plus a short message.
                    rvNotifications.setVisibility(View.GONE);
                    txtNoExam.setVisibility(View.VISIBLE);
                    Toast.makeText(NotificationActivity.this, "No Package list found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                rvNotifications.setVisibility(View.GONE);
                txtNoExam.setVisibility(View.VISIBLE);
                Toast.makeText(NotificationActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
