/*
 * Lists the logged-in student's subjects, fetched from the server each time the screen comes
 * forward. onCreate reads login_id from the preferences, and onResume starts GetSubjectListAsync.
 * Its background step calls getSubjectList, which stores the raw reply in the subjectResponse
 * field. Its UI step parses that field and shows either the list or the empty text. The progress
 * dialog opens in onPreExecute and closes first thing in onPostExecute, so it covers only the
 * request.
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
import com.lanridor.pilotexams.adapters.SubjectListAdapter;
import com.lanridor.pilotexams.parsers.SubjectListParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Description : The student's subjects, opened from the My Subjects cards; a row opens
 * SubjectDetailsActivity.
 */
public class GetSubjectListActivity extends BaseActivity {

    private ImageView imgBack;
    private MyTextViewBold txtNoExam;
    private RecyclerView rvSubjects;
    /**
     * subjectResponse is written on the background thread and read in onPostExecute after that
     * thread finishes; login_id is read once in onCreate and used by every fetch.
     */
    private String subjectResponse, login_id;
    private SubjectListParser subjectListParser;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_subject_list);

        // These system-bar flags exist only from API 21, so older devices keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getIds();

        // connectDB must come before getString, and closeDB here commits nothing new. A student
        // who never logged in reads as "", so the request carries an empty "login_id=".
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getIds() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtNoExam = (MyTextViewBold) findViewById(R.id.txtNoExam);
        rvSubjects = (RecyclerView) findViewById(R.id.rvSubjects);
        rvSubjects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list on every return from a subject;
        // when offline only the toast appears and the list keeps what it last showed.
        if (CommonMethod.isOnline(GetSubjectListActivity.this)) {
            new GetSubjectListAsync().execute();
        } else {
            Toast.makeText(GetSubjectListActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private String getSubjectList() {
        // Reset first so that a failed call leaves null, which onPostExecute turns into the error
        // branch.
        subjectResponse = null;
        try {
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_subject_list + "login_id=" + login_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                subjectResponse = response[0];
                return subjectResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("subject_list: " + e.getMessage());
        }
        // On success the read has already released the connection and the method returned early;
        // this runs after an IOException or a reply with no lines.
        HttpUtility.disconnect();
        return subjectResponse;
    }

    private void showProgressDialog() {
        // The dialog is indeterminate, its content is replaced by the splash layout and its window
        // is made transparent, so only that layout shows.
        pDialog = ProgressDialog.show(GetSubjectListActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // Skips the dismiss when no dialog has been shown yet.
        if (pDialog != null)
            pDialog.dismiss();
    }

    private class GetSubjectListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The return value is discarded; the reply travels through the subjectResponse field
            // instead, so s in onPostExecute is always null.
            getSubjectList();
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
            // fromJson gives null both for a null reply and for text that is not JSON, so both
            // cases reach the error toast.
            subjectListParser = CommonMethod.fromJson(new Gson(), subjectResponse, SubjectListParser.class);
            // The list appears only for status 200 with at least one subject. Status 200 with an
            // empty list, or any other status, shows the empty text without a toast.
            if (subjectListParser != null && subjectListParser.status == 200 && subjectListParser.data.subject_list.size() > 0) {
                rvSubjects.setVisibility(View.VISIBLE);
                txtNoExam.setVisibility(View.GONE);
                rvSubjects.setAdapter(new SubjectListAdapter(GetSubjectListActivity.this, subjectListParser));
            } else {
                rvSubjects.setVisibility(View.GONE);
                txtNoExam.setVisibility(View.VISIBLE);
                if (subjectListParser == null) {
                    Toast.makeText(GetSubjectListActivity.this, "Error in getting subjects.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
