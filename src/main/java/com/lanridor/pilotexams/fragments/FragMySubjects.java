/*
 * Lists the user's subjects and reloads them from the server each time the fragment resumes.
 * onAttach keeps the host as a BaseActivity. onCreateView reads login_id and wires the header
 * buttons. onResume checks connectivity and starts GetSubjectListAsync. Its background step,
 * getSubjectList, leaves the raw reply in subjectResponse, and onPostExecute parses that reply
 * into a SubjectListParser. The result switches the screen between the RecyclerView and the
 * txtNoExam message, so exactly one of the two is visible after each load.
 */
package com.lanridor.pilotexams.fragments;

import android.app.ProgressDialog;
import android.content.Context;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.activities.BaseActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.NotificationActivity;
import com.lanridor.pilotexams.adapters.SubjectListAdapter;
import com.lanridor.pilotexams.parsers.SubjectListParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;

import java.io.IOException;

public class FragMySubjects extends Fragment {
    /*variable Declarations*/
    private BaseActivity userInfo;
    private RecyclerView rvSubjects;
    /**
     * txtNoExam replaces the list whenever there is nothing to show, whether the list came back
     * empty, the status was not 200, or parsing failed.
     */
    private MyTextViewBold txtNoExam;
    private ImageView imgNotification, imgDrawer;
    private String login_id;
    private boolean firstTime = true;
    /**
     * subjectResponse is written on the background thread and read in onPostExecute.
     */
    private String mResponse, subjectResponse;
    private SubjectListParser subjectListParser;
    private ProgressDialog pDialog;


    /*Constructor*/
    public FragMySubjects() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or the cast throws when the fragment attaches.
        this.userInfo = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout inflated here is fragment_result, which holds both rvSubjects and txtNoExam.
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        getIds(view);

        /*get login_id*/
        userInfo.prefManager.connectDB();
        // login_id is read once per view creation, but it is sent on every reload that onResume
        // starts.
        login_id = userInfo.prefManager.getString("login_id");
        userInfo.prefManager.closeDB();

        /*Click Actions*/
        imgNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inotification = new Intent(userInfo, NotificationActivity.class);
                startActivity(inotification);
            }
        });

        /*Click Actions*/
        imgDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DashboardActivity) getActivity()).openDrawer();
            }
        });

        return view;
    }

    /*Initialize All Id*/
    private void getIds(View view) {
        txtNoExam = view.findViewById(R.id.txtNoExam);
        imgNotification = view.findViewById(R.id.imgNotification);
        imgDrawer = view.findViewById(R.id.imgDrawer);
        rvSubjects = view.findViewById(R.id.rvSubjects);
        rvSubjects.setLayoutManager(new LinearLayoutManager(userInfo));
        rvSubjects.setHasFixedSize(true);
        // This call replaces the layout manager set two lines above, so the list is vertical and
        // not reversed.
        rvSubjects.setLayoutManager(new LinearLayoutManager(userInfo, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is disabled so an enclosing scrolling parent handles the scroll
        // gestures.
        rvSubjects.setNestedScrollingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fetch runs on every resume, so returning from another activity, such as a subject
        // screen, refreshes the list.
        if (CommonMethod.isOnline(userInfo)) {
            new GetSubjectListAsync().execute();
        } else {
            Toast.makeText(userInfo, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the first response line in subjectResponse. If a reload fails or returns no lines, the
     * field is left null and the error branch shows instead of the older list.
     */
    private String getSubjectList() {
        // The field is cleared so a failed reload cannot fall back to the previous reply.
        subjectResponse = null;
        try {
            System.out.println("login_id"+login_id);
            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_subject_list + "login_id=" + login_id);
            String[] mySubjectResponse = HttpUtility.readMultipleLinesRespone();
            // Only the first line of the reply is kept.
            if (mySubjectResponse.length > 0) {
                subjectResponse = mySubjectResponse[0];
                System.out.println("subject_list response" + subjectResponse);
                return subjectResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("subject_list: " + e.getMessage());
        }
        // This line is reached only when the reply was empty or an IOException was thrown.
        HttpUtility.disconnect();
        return subjectResponse;
    }

    private void showProgressDialog() {
        // Any dialog still showing is dismissed first. Two quick resumes would otherwise overwrite
        // pDialog and leave the earlier spinner on screen with no reference to close it.
        hideProgressDialog();
        pDialog = ProgressDialog.show(getActivity(), null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null)
            pDialog.dismiss();
    }

    //To get subject list
    private class GetSubjectListAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The result is passed through subjectResponse, so null is returned here.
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
            // The spinner is dismissed before parsing, so it closes on every outcome.
            hideProgressDialog();

            Gson gson = new Gson();
            subjectListParser = CommonMethod.fromJson(gson, subjectResponse, SubjectListParser.class);
            if (subjectListParser != null) {
                if (subjectListParser.status == 200) {
                    // Take status 200 with an empty subject_list: the list is hidden and txtNoExam
                    // is shown, with no toast. A non-200 status shows the same views plus a toast.
                    if (subjectListParser.data.subject_list.size() > 0) {
                        rvSubjects.setVisibility(View.VISIBLE);
                        txtNoExam.setVisibility(View.GONE);
                        // A new adapter is built on every successful reload and replaces the one
                        // from the previous load.
                        SubjectListAdapter subjectListAdapter = new SubjectListAdapter(userInfo, subjectListParser);
                        rvSubjects.setAdapter(subjectListAdapter);
                    } else {
                        rvSubjects.setVisibility(View.GONE);
                        txtNoExam.setVisibility(View.VISIBLE);
                    }
                } else {
                    rvSubjects.setVisibility(View.GONE);
                    txtNoExam.setVisibility(View.VISIBLE);
                    Toast.makeText(userInfo, "No Subjects available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // This branch is reached when parsing yields null, which includes a failed request
                // that left subjectResponse null.
                rvSubjects.setVisibility(View.GONE);
                txtNoExam.setVisibility(View.VISIBLE);
                Toast.makeText(userInfo, "Error in getting subjects.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
