/*
 * Lists each question of one attended scheduled exam with its answer status and sums the results
 * into counts and a pie chart. The attended-exam id and exam name come from the intent, and the
 * login id comes from preferences. A background task fetches the question list and, on a 200
 * reply, hands the whole parsed reply to the grid adapter. It then compares each question's
 * correct and given answers to count correct and wrong ones. Those counters feed the three text
 * labels and the two pie slices, so setPieChart runs after the counting.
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
import com.lanridor.pilotexams.adapters.SheduleExamReportListAdapter;
import com.lanridor.pilotexams.parsers.SheduleQuestionsResultParser;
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

public class SheduleExamResultListActivity extends BaseActivity {
    private PieChart pieChart;
    private RecyclerView rvSubjectReportList;
    private ProgressDialog pDialog;
    /**
     * subjectResponse is written by subjectReport on the background thread and read in
     * onPostExecute; it stays null when no reply line is read.
     */
    private String login_id,scheduled_exam_attended_id,subjectResponse,exam_name;
    private SheduleQuestionsResultParser sheduleQuestionsResultParser;
    private ImageView imgBack;
    private PieChart piechart_1;
    private MyTextViewBold txtWrong,txtCorrect,txtScore,txtTitle;
    /**
     * The counters start at zero and are only incremented, once per question, in onPostExecute;
     * the task runs once per onCreate.
     */
    private int i=0,totalQuestions=0,correctQuestions=0,wrongAnswer=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shedule_exam_result_list);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Views are bound first because the title is set from the intent extra right below.
        getIds();
        // The key must match the one the result screen puts in its intent; a missing exam_name
        // shows as the text null in the title.
        scheduled_exam_attended_id = getIntent().getStringExtra("scheduled_exam_attended_id");
        exam_name = getIntent().getStringExtra("exam_name");
        txtTitle.setText(""+exam_name);
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();
        // Offline only a toast appears, and the list, labels and chart stay empty.
        if (CommonMethod.isOnline(this))
        {
            new SubjectReportAsync().execute();

        }
        else
        {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Same transparent progress_splash dialog as the result screen; the reference is kept for
     * hideProgressDialog.
     */
    private void showProgressDialog()
    {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }
    private void hideProgressDialog()
    {
        if (pDialog != null)
        {
            pDialog.dismiss();
        }
    }
    /**
     * Also sets up the list as a five-column grid. It is fixed size, so adapter changes do not
     * resize the RecyclerView, and nested scrolling is off so it does not scroll on its own inside
     * the enclosing layout.
     */
    private void getIds() {
        rvSubjectReportList =(RecyclerView) findViewById(R.id.rvSubjectReportList);
        txtWrong=(MyTextViewBold) findViewById(R.id.txtWrong);
        txtCorrect=(MyTextViewBold) findViewById(R.id.txtCorrect);
        piechart_1=(PieChart) findViewById(R.id.piechart_1);
        txtScore=(MyTextViewBold) findViewById(R.id.txtScore);
        imgBack=(ImageView) findViewById(R.id.imgBack);
        txtTitle=(MyTextViewBold) findViewById(R.id.txtTitle);
        rvSubjectReportList.setHasFixedSize(true);
        rvSubjectReportList.setLayoutManager(new GridLayoutManager(this,5));
        rvSubjectReportList.setNestedScrollingEnabled(false);

    }
    /**
     * Draws two slices from the counters, correct first and wrong second. The colours are given in
     * the same order, so green marks correct and red marks wrong. With percent values on, 7
     * correct and 3 wrong are labelled 70 and 30.
     */
    public void setPieChart() {
        piechart_1.setUsePercentValues(true);
        piechart_1.getDescription().setEnabled(true);
        piechart_1.setExtraOffsets(5, 10, 5, 5);
        piechart_1.setDragDecelerationFrictionCoef(0.9f);
        piechart_1.setTransparentCircleRadius(61f);
        piechart_1.setHoleColor(Color.WHITE);
        ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();

        // Both slices use empty labels, so only the values appear on the chart.
        yVals.add(new PieEntry(correctQuestions, ""));
        yVals.add(new PieEntry(wrongAnswer, ""));

        PieDataSet dataSet = new PieDataSet(yVals, "Report");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(0f);
        dataSet.setColors(getResources().getColor(R.color.pie_green), getResources().getColor(R.color.pie_red));
       
        PieData data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setValueTextColor(Color.WHITE);
        dataSet.setValueTextSize(10f);
        piechart_1.setData(data);
        pieChart= new PieChart(getBaseContext());
        piechart_1.addView(pieChart);
        piechart_1.setNoDataText("");
        piechart_1.invalidate();
        piechart_1.notifyDataSetChanged();
        piechart_1.getDescription().setEnabled(false);
        // Description and legend end up off, leaving only the slice values in white at size 10.
        piechart_1.getLegend().setEnabled(false);
        pieChart.setNoDataText("");
        pieChart.invalidate();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Builds the attended_question_list request from the login id and attended-exam id and keeps
     * the first reply line in subjectResponse; onPostExecute reads that field, not the return
     * value.
     */
    private String subjectReport() {
        try {

            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.attended_question_list+"login_id="+login_id+"&scheduled_exam_attended_id="+scheduled_exam_attended_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                subjectResponse = response[0];
                System.out.println("shedule_exam_report_response"+subjectResponse);
                return subjectResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("add_exam_exception: " + e.getMessage());
        }
        // Reached only when no line was read or an IOException was caught; the success path
        // returns above.
        HttpUtility.disconnect();
        return subjectResponse;
    }
    /**
     * doInBackground returns null, so onPostExecute ignores its result argument and uses
     * subjectResponse.
     */
    private class SubjectReportAsync extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            subjectReport();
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
            // Gson returns null for a null response, and that case gets the same toast as a
            // non-200 status; so does a reply that is not JSON.
            sheduleQuestionsResultParser = CommonMethod.fromJson(gson, subjectResponse, SheduleQuestionsResultParser.class);
            if(sheduleQuestionsResultParser!=null)
            {
                if(sheduleQuestionsResultParser.status == 200)
                {
                    // The adapter receives the whole parsed reply, not just the question list.
                    SheduleExamReportListAdapter subjectTestReportAdapter = new SheduleExamReportListAdapter(SheduleExamResultListActivity.this,sheduleQuestionsResultParser);
                    rvSubjectReportList.setAdapter(subjectTestReportAdapter);
                    totalQuestions = sheduleQuestionsResultParser.data.question_list.size();
                    // String equality on the two answer fields: a question counts as correct only
                    // when given_answer matches correct_answer exactly, so a null given answer
                    // counts as wrong. Each question adds one to exactly one counter, so correct
                    // plus wrong equals totalQuestions.
                    for(int i=0;i<sheduleQuestionsResultParser.data.question_list.size();i++)
                    {
                        if(sheduleQuestionsResultParser.data.question_list.get(i).correct_answer.equals(sheduleQuestionsResultParser.data.question_list.get(i).given_answer))
                        {
                            correctQuestions++;
                        }
                        else
                        {
                            wrongAnswer++;
                        }
                    }
                    // For 10 questions with 7 matches the labels read Correct: 7, Wrong: 3 and
                    // Score : 7/10.
                    txtCorrect.setText("Correct: "+correctQuestions);
                    txtWrong.setText("Wrong: "+wrongAnswer);
                    txtScore.setText("Score : "+correctQuestions+"/"+totalQuestions);
                    setPieChart();


                }
                else
                {
                    // A non-200 status and a null parse result show the same message and leave the
                    // screen empty.
                    Toast.makeText(SheduleExamResultListActivity.this, "No report found.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(SheduleExamResultListActivity.this, "No report found.", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
