/*
 * Loads a user's answer report for one subject from the server and shows it as a five-column grid
 * of questions, correct, wrong and score counts, and a two-slice pie chart. onCreate reads
 * subject_id and subject_name from the intent and login_id from prefManager, then starts
 * SubjectReportAsync only when CommonMethod.isOnline reports a connection. The task's background
 * step calls subjectReport, which stores the first response line in the subjectResponse field.
 * onPostExecute reads that field, parses it with Gson into a SubjectReportParser, and on status
 * 200 fills the adapter, counts the answers and calls setPieChart.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.adapters.SubjectReportListAdapter;
import com.lanridor.pilotexams.parsers.SubjectReportParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

public class SubjectReportListActivity extends BaseActivity {

    private String login_id, subject_id, subject_name, subjectResponse;
    private ProgressDialog pDialog;
    private SubjectReportParser subjectReportParser;
    private RecyclerView rvSubjectReportList;
    private MyTextViewBold txtWrong, txtCorrect, txtScore, txtTitle;
    private ImageView imgBack;
    private PieChart pieChart, piechart_1;
    /**
     * The answer counters start at 0 and are only incremented, in onPostExecute; the task is
     * launched once per onCreate, so they are filled once per screen.
     */
    private int i = 0, totalQuestions = 0, correctQuestions = 0, wrongAnswer = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getIds();

        subject_id = getIntent().getStringExtra("subject_id");
        subject_name = getIntent().getStringExtra("subject_name");
        txtTitle.setText("" + subject_name);

        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // Without a connection the task never runs, so the list, counts and chart stay empty and
        // only a toast appears.
        if (CommonMethod.isOnline(SubjectReportListActivity.this)) {
            new SubjectReportAsync().execute();
        } else {
            Toast.makeText(SubjectReportListActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class SubjectReportAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so the dialog is up for the whole network
            // call.
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread. The response travels through the subjectResponse field, so
            // null is returned here and onPostExecute does not use its argument.
            subjectReport();
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before parsing, so it also closes when parsing yields null
            // or the status is not 200.
            hideProgressDialog();

            Gson gson = new Gson();
            subjectReportParser = CommonMethod.fromJson(gson, subjectResponse, SubjectReportParser.class);

            if (subjectReportParser != null) {

                if (subjectReportParser.status == 200) {

                    SubjectReportListAdapter subjectReportListAdapter = new SubjectReportListAdapter(SubjectReportListActivity.this, subjectReportParser);
                    rvSubjectReportList.setAdapter(subjectReportListAdapter);

                    // An answer counts as correct only when correct_answer and given_answer are
                    // equal strings, and anything else counts as wrong. For example, 10 questions
                    // with 7 matches give "Correct: 7", "Wrong: 3" and "Score : 7/10".
                    totalQuestions = subjectReportParser.data.question_list.size();

                    //Count correct & wrong answers
                    for (int i = 0; i < subjectReportParser.data.question_list.size(); i++) {
                        if (subjectReportParser.data.question_list.get(i).correct_answer.equals(subjectReportParser.data.question_list.get(i).given_answer)) {
                            correctQuestions++;
                        } else {
                            wrongAnswer++;
                        }
                    }

                    txtCorrect.setText("Correct: " + correctQuestions);
                    txtWrong.setText("Wrong: " + wrongAnswer);
                    txtScore.setText("Score : " + correctQuestions + "/" + totalQuestions);

                    // Must follow the counting loop, since setPieChart reads correctQuestions and
                    // wrongAnswer.
                    setPieChart();

                } else {
                    Toast.makeText(SubjectReportListActivity.this, "No report found.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SubjectReportListActivity.this, "No report found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(SubjectReportListActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void getIds() {

        rvSubjectReportList = (RecyclerView) findViewById(R.id.rvSubjectReportList);
        txtWrong = (MyTextViewBold) findViewById(R.id.txtWrong);
        txtCorrect = (MyTextViewBold) findViewById(R.id.txtCorrect);
        piechart_1 = (PieChart) findViewById(R.id.piechart_1);
        txtScore = (MyTextViewBold) findViewById(R.id.txtScore);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtTitle = (MyTextViewBold) findViewById(R.id.txtTitle);

        rvSubjectReportList.setHasFixedSize(true);
        // Lays the question cells out five per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(SubjectReportListActivity.this, 5);
        rvSubjectReportList.setLayoutManager(mLayoutManager);
        rvSubjectReportList.setNestedScrollingEnabled(false);
    }

    /**
     * Draws correct against wrong as shares of the whole, so 7 correct and 3 wrong read 70% and
     * 30%. The entry order matches the colour array, so the first slice uses pie_green for correct
     * and the second uses pie_red for wrong.
     */
    public void setPieChart() {
        piechart_1.setUsePercentValues(true);
        piechart_1.getDescription().setEnabled(true);
        piechart_1.setExtraOffsets(5, 10, 5, 5);

        piechart_1.setDragDecelerationFrictionCoef(0.9f);

        piechart_1.setTransparentCircleRadius(61f);
        piechart_1.setHoleColor(Color.WHITE);

        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        yValues.add(new PieEntry(correctQuestions, ""));
        yValues.add(new PieEntry(wrongAnswer, ""));

        PieDataSet dataSet = new PieDataSet(yValues, "Report");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);

        dataSet.setColors(new int[]{
                getResources().getColor(R.color.pie_green),
                getResources().getColor(R.color.pie_red)
        });

        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(10f);
        piechart_1.setData(data);
        // A second PieChart is created and added as a child of piechart_1; it receives no data,
        // only an empty no-data text and a redraw.
        pieChart = new PieChart(getBaseContext());
        piechart_1.addView(pieChart);

        piechart_1.setNoDataText("");

        // Redraws piechart_1 with the data just set.
        piechart_1.invalidate();
        piechart_1.notifyDataSetChanged();

        // The description enabled earlier is switched off here and the legend is hidden, so
        // neither is drawn.
        piechart_1.getDescription().setEnabled(false);
        piechart_1.getLegend().setEnabled(false);

        pieChart.setNoDataText("");

        pieChart.invalidate();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Builds the GET URL from BASE_URL, the subject_report path and the login_id and subject_id
     * query values, then sends it through HttpUtility. The first line of the response is stored in
     * subjectResponse. When the response has no lines or an IOException occurs, subjectResponse
     * keeps its previous value (null on the first run), and HttpUtility.disconnect is called
     * before returning.
     */
    private String subjectReport() {

        String SubjectReportUrl = Constants.BASE_URL + Constants.subject_report + "login_id=" + login_id + "&subject_id=" + subject_id;
        try {

            HttpUtility.sendGetRequest(SubjectReportUrl);

            String[] response = HttpUtility.readMultipleLinesRespone();

            if (response.length > 0) {
                subjectResponse = response[0];
                System.out.println("subject_report_response" + subjectResponse);
                return subjectResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("add_exam_exception: " + e.getMessage());
        }
        HttpUtility.disconnect();
        return subjectResponse;
    }
}
