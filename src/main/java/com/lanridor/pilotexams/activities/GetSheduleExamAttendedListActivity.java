/*
 * Shows the signed-in user's attended exams in a vertical list, loaded once each time the activity
 * is created. onCreate reads login_id from prefManager. If CommonMethod.isOnline reports a
 * connection, it starts GetAttendedExamListAsync, which shows a progress dialog and fetches the
 * list into mResponse on a worker thread. On the main thread it then parses the response with Gson
 * and either fills rvAttendedExam or shows txtNoExam. When offline, only a toast appears and the
 * list is not requested.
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
import com.lanridor.pilotexams.adapters.SheduleExamAttendedListAdapter;
import com.lanridor.pilotexams.parsers.GetAttendedExamParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

public class GetSheduleExamAttendedListActivity extends BaseActivity {

    private ImageView imgBack;
    private RecyclerView rvAttendedExam;
    private ProgressDialog pDialog;
    /**
     * The worker thread writes mResponse and onPostExecute reads it; login_id is read once in
     * onCreate and goes into the request URL.
     */
    private String mResponse, login_id;
    private MyTextViewBold txtNoExam;
    private GetAttendedExamParser getAttendedExamParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_shedule_exam_attended_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getIds();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // login_id has to be read before the task starts, because the worker builds its URL from
        // this field.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        if (CommonMethod.isOnline(this)) {
            new GetAttendedExamListAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows an indeterminate, non-cancelable dialog, then replaces its content with
     * progress_splash on a transparent window so only that layout is visible; setContentView has
     * to follow show().
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null,
                true);
        pDialog.setContentView(R.layout.progress_splash);

        pDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * The null check covers the case where no dialog was ever shown.
     */
    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void getIds() {
        txtNoExam =  findViewById(R.id.txtNoExam);
        imgBack = findViewById(R.id.imgBack);

        rvAttendedExam =  findViewById(R.id.rvAttendedExam);
        rvAttendedExam.setLayoutManager(new LinearLayoutManager(GetSheduleExamAttendedListActivity.this));
        // The list's own size does not depend on adapter contents, and nested scrolling is off so
        // an enclosing scrolling parent handles the scroll.
        rvAttendedExam.setHasFixedSize(true);
        rvAttendedExam.setLayoutManager(new LinearLayoutManager(GetSheduleExamAttendedListActivity.this, LinearLayoutManager.VERTICAL, false));
        rvAttendedExam.setNestedScrollingEnabled(false);
    }

    /**
     * Blocking call, run only from doInBackground. It sends a GET with login_id as a query
     * parameter, keeps just the first response line in mResponse and returns it; after an
     * IOException it logs and returns whatever mResponse holds.
     */
    private String getAttendedExamList() {
        try {
            System.out.println("login_id" + login_id);
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.attended_list + "login_id=" + login_id);
            String[] resp = HttpUtility.readMultipleLinesRespone();
            if (resp.length > 0) {
                mResponse = resp[0];
                System.out.println("shedule_exam_list response" + mResponse);
                return mResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("shedule_exam_list_exception: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return mResponse;
    }

    /**
     * doInBackground returns null, so the s passed to onPostExecute is always null; the response
     * reaches it through the mResponse field instead.
     */
    private class GetAttendedExamListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getAttendedExamList();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();

            // The dialog is already closed in every branch. A null parse shows the empty text and
            // "No data found." A status other than 200 shows the empty text and "No exams
            // available." Status 200 with an empty attended_exam_list shows the empty text with no
            // toast; otherwise the list is shown and the adapter gets the whole parser object.
            Gson gson = new Gson();
            getAttendedExamParser = CommonMethod.fromJson(gson, mResponse, GetAttendedExamParser.class);
            if (getAttendedExamParser != null) {
                if (getAttendedExamParser.status == 200) {
                    if (getAttendedExamParser.data.attended_exam_list.size() > 0) {
                        rvAttendedExam.setVisibility(View.VISIBLE);
                        txtNoExam.setVisibility(View.GONE);
                        SheduleExamAttendedListAdapter examAdapter = new SheduleExamAttendedListAdapter(GetSheduleExamAttendedListActivity.this, getAttendedExamParser);
                        rvAttendedExam.setAdapter(examAdapter);
                    } else {
                        txtNoExam.setVisibility(View.VISIBLE);
                        rvAttendedExam.setVisibility(View.GONE);
                    }
                } else {
                    txtNoExam.setVisibility(View.VISIBLE);
                    rvAttendedExam.setVisibility(View.GONE);
                    Toast.makeText(GetSheduleExamAttendedListActivity.this, "No exams available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                txtNoExam.setVisibility(View.VISIBLE);
                rvAttendedExam.setVisibility(View.GONE);
                Toast.makeText(GetSheduleExamAttendedListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
