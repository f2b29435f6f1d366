/*
 * Shows the signed-in user's scheduled exams in a vertical list and loads it again each time the
 * screen comes to the foreground. onCreate only binds views and reads login_id from prefManager.
 * onResume checks CommonMethod.isOnline and then starts GetSheduleExamListAsync. That task shows a
 * progress dialog and fetches the list into mResponse on a worker thread. It then parses the
 * response with Gson on the main thread and shows either rvExamList with a SheduleExamAdapter or
 * txtNoExam.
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
import com.lanridor.pilotexams.adapters.SheduleExamAdapter;
import com.lanridor.pilotexams.parsers.GetSheduleExamParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

public class GetSheduleExamListActivity extends BaseActivity {

    private ImageView imgBack;
    private RecyclerView rvExamList;
    private ProgressDialog pDialog;
    /**
     * The worker thread writes mResponse and onPostExecute reads it; login_id is set in onCreate
     * and goes into each request URL.
     */
    private String mResponse, login_id;
    private MyTextViewBold txtNoExam;
    private GetSheduleExamParser getSheduleExamParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_shedule_exam_list);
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

        // Read here because onCreate always runs before the first onResume, whose task builds its
        // URL from login_id.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

    }

    /**
     * Indeterminate, non-cancelable dialog whose content becomes progress_splash on a transparent
     * window background; setContentView has to follow show().
     */
    private void showProgressDialog() {
        // A load still running from an earlier resume has its dialog closed before it is replaced.
        hideProgressDialog();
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

    /**
     * Loading here means every return to the foreground sends a new request and builds a new
     * adapter. When offline, the list already on screen stays as it was and only a toast appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CommonMethod.isOnline(this)) {
            new GetSheduleExamListAsync().execute();
        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void getIds() {
        txtNoExam = (MyTextViewBold) findViewById(R.id.txtNoExam);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        rvExamList = (RecyclerView) findViewById(R.id.rvExamList);
        rvExamList.setLayoutManager(new LinearLayoutManager(GetSheduleExamListActivity.this));
        // The list's own size does not depend on adapter contents, and nested scrolling is off so
        // an enclosing scrolling parent handles the scroll.
        rvExamList.setHasFixedSize(true);
        rvExamList.setLayoutManager(new LinearLayoutManager(GetSheduleExamListActivity.this, LinearLayoutManager.VERTICAL, false));
        rvExamList.setNestedScrollingEnabled(false);
    }

    /**
     * Runs on the AsyncTask worker thread. Only the first response line is kept, and the result
     * reaches onPostExecute through mResponse, which stays null when the request fails.
     */
    private String getSheduleExam() {
        mResponse = null;
        try {
            System.out.println("login_id" + login_id);
            // The URL is BASE_URL, then the get_list path, then "login_id=" with the stored id
            // appended as is.
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_list + "login_id=" + login_id);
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
     * doInBackground returns null, so onPostExecute ignores its argument and reads mResponse,
     * which getSheduleExam sets on the worker thread.
     */
    private class GetSheduleExamListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            getSheduleExam();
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
            // available." Status 200 with an empty exam_list shows the empty text with no toast;
            // otherwise the list is shown and the adapter gets the whole parser object.
            Gson gson = new Gson();
            getSheduleExamParser = CommonMethod.fromJson(gson, mResponse, GetSheduleExamParser.class);
            if (getSheduleExamParser != null) {
                if (getSheduleExamParser.status == 200) {
                    if (getSheduleExamParser.data.exam_list.size() > 0) {
                        rvExamList.setVisibility(View.VISIBLE);
                        txtNoExam.setVisibility(View.GONE);
                        SheduleExamAdapter shedule_examAdapter = new SheduleExamAdapter(GetSheduleExamListActivity.this, getSheduleExamParser);
                        rvExamList.setAdapter(shedule_examAdapter);
                    } else {
                        rvExamList.setVisibility(View.GONE);
                        txtNoExam.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvExamList.setVisibility(View.GONE);
                    txtNoExam.setVisibility(View.VISIBLE);
                    Toast.makeText(GetSheduleExamListActivity.this, "No exams available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                rvExamList.setVisibility(View.GONE);
                txtNoExam.setVisibility(View.VISIBLE);
                Toast.makeText(GetSheduleExamListActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
