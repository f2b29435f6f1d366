/*
 * Shows the result of one attended scheduled exam. On creation it reads the stored login id and
 * the attended-exam id passed in the intent, then fetches the result on a background task. For a
 * 200 reply with at least one exam_dtl entry, it fills the score, counts, date and duration from
 * the first entry. The score becomes a whole percentage that drives a ring chart animated through
 * three timed events. The parsed reply is kept in a field so the attempted-questions link can pass
 * that same entry's id and name on to the per-question list screen.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

import androidx.core.content.ContextCompat;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.SheduleExamResultDetailObject;
import com.lanridor.pilotexams.parsers.GetSheduleExamResultParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.google.gson.Gson;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.io.IOException;

/**
 * Views, the two chart series indexes and the parsed reply are kept as fields. The parsed reply is
 * null until the background task finishes, and stays null when offline.
 */
public class SheduleExamResultActivity extends BaseActivity {
    private DecoView dvPerformance;

    /**
     * Indexes returned by addSeries for the grey background ring and the green score ring; the
     * DecoEvents built later address each series by these.
     */
    private int mBackIndex;
    private int mSeries1Index;
    /**
     * Upper end of the 0–100 range both series use, so animating the background series to this
     * value fills the whole ring.
     */
    private static final float mSeriesMax = 100f;
    private MyTextViewBold txtName,txtDate,txtTime,txtWrongAnswer,txtRightAnswer,txtViewAttemptedQuestions,txtScore,txtAttempted;
    private MyTextView txtPercent;
    private ImageView imgBack;
    private ProgressDialog pDialog;
    private String mResponse;
    private GetSheduleExamResultParser getSheduleExamResultParser;
    private String login_id,shedule_exam_attended_id;
    /**
     * Percentage shown and charted; it holds a whole number even though it is a double, because
     * setData casts the computed percentage to int first.
     */
    private double progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shedule_exam_result);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so the window flags are
        // changed only on that level and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_NAVIGATION flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // The preference store is opened, read and closed around the single read of login_id,
        // which getDetails later puts into the request URL.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();
        // Views must be bound here, before the listeners below are attached and before setData can
        // run.
        getIds();
        // Read before the task starts, since getDetails builds its query from this field on the
        // background thread.
        shedule_exam_attended_id = getIntent().getStringExtra("shedule_exam_attended_id");

        if (CommonMethod.isOnline(this))
        {
            new GetDetailsAsync().execute();
        }
        else
        {
            // Offline the task never runs, so the parser stays null and the attempted-questions
            // link only shows its toast.
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        //Setup back button
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtViewAttemptedQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, after a failed request or with no exam_dtl entry there is nothing to list.
                if (getSheduleExamResultParser == null || getSheduleExamResultParser.status != 200 || getSheduleExamResultParser.data.exam_dtl.size() == 0) {
                    Toast.makeText(SheduleExamResultActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(SheduleExamResultActivity.this,SheduleExamResultListActivity.class);
                // The key is spelled "scheduled_…", unlike the extra this screen reads, and must
                // match what SheduleExamResultListActivity reads. Both extras come from the first
                // exam_dtl entry, loaded with a successful result.
                i.putExtra("scheduled_exam_attended_id",getSheduleExamResultParser.data.exam_dtl.get(0).scheduled_exam_attended_id);
                i.putExtra("exam_name",getSheduleExamResultParser.data.exam_dtl.get(0).exam_name);
                startActivity(i);
            }
        });
    }
    /**
     * The dialog's content is replaced by the progress_splash layout on a transparent background;
     * the reference is kept so hideProgressDialog can dismiss it.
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
     * The casts assume the layout declares these ids with the matching custom text view types.
     */
    private void getIds() {
        dvPerformance = (DecoView) findViewById(R.id.dvPerformance);
        txtName=(MyTextViewBold) findViewById(R.id.txtName);
        txtDate=(MyTextViewBold) findViewById(R.id.txtDate);
        txtWrongAnswer=(MyTextViewBold) findViewById(R.id.txtWrongAnswer);
        txtRightAnswer=(MyTextViewBold) findViewById(R.id.txtRightAnswer);
        txtTime=(MyTextViewBold) findViewById(R.id.txtTime);

        txtScore=(MyTextViewBold) findViewById(R.id.txtScore);
        txtPercent=(MyTextView) findViewById(R.id.txtPercent);
        txtAttempted=(MyTextViewBold) findViewById(R.id.txtAttempted);
        txtViewAttemptedQuestions=(MyTextViewBold) findViewById(R.id.txtViewAttemptedQuestions);
        imgBack=(ImageView) findViewById(R.id.imgBack);

    }
    /**
     * Touches views, so it runs on the main thread; onPostExecute calls it once, for the first
     * exam_dtl entry only.
     */
    private void setData(SheduleExamResultDetailObject sheduleExamResultDetailObject)
    {
      // A null marks_obtained is shown and scored as 0. Both mark strings are parsed as decimals,
      // e.g. 15 of 20 gives 15*100/20 = 75.0, kept as 75, while 7 of 9 gives 77.77…, truncated to
      // 77.
      if(sheduleExamResultDetailObject.marks_obtained==null)
      {
          txtScore.setText("0"+"/"+sheduleExamResultDetailObject.total_marks);
          progress =(int)calculatePercentage(Double.parseDouble("0"),Double.parseDouble(sheduleExamResultDetailObject.total_marks));
      }
      else {
          txtScore.setText(sheduleExamResultDetailObject.marks_obtained + "/" + sheduleExamResultDetailObject.total_marks);
          progress = (int)calculatePercentage(Double.parseDouble(sheduleExamResultDetailObject.marks_obtained),Double.parseDouble(sheduleExamResultDetailObject.total_marks));
      }

      // Appending an empty string turns each field into text, so a null value is displayed as the
      // text null.
      txtRightAnswer.setText(sheduleExamResultDetailObject.total_correct_answer+"");
      txtWrongAnswer.setText(sheduleExamResultDetailObject.total_wrong_answer+"");
      txtName.setText(sheduleExamResultDetailObject.exam_name+"");
      txtAttempted.setText(sheduleExamResultDetailObject.total_attended_questions+"");
      txtTime.setText(sheduleExamResultDetailObject.duration_in_minutes+" Min");
      txtDate.setText(sheduleExamResultDetailObject.exam_start_datetime+"");
        System.out.println("progress"+progress);
      // Order matters: both series must exist before createEvents1 adds events that refer to their
      // indexes.
      createBackSeries();
      createDataSeries1();
      createEvents1();
    }
    /**
     * Light grey ring with range 0–100, starting at 0 and visible from the start.
     */
    private void createBackSeries() {
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0, 100, 0)
                .setInitialVisibility(true)
                .build();

        mBackIndex = dvPerformance.addSeries(seriesItem);
    }
    /**
     * Green score ring with the same 0–100 range, hidden at first so the spiral-out event can
     * reveal it.
     */
    private void createDataSeries1() {
        SeriesItem seriesItem1 = new SeriesItem.Builder(ContextCompat.getColor(this,R.color.ButtonBackGreen))
                .setRange(0, 100, 0)
                .setInitialVisibility(false)
                .build();

        mSeries1Index = dvPerformance.addSeries(seriesItem1);
    }
    private void createEvents1() {
        dvPerformance.executeReset();
        if(String.valueOf(progress).equals("NaN"))
        {
          txtPercent.setText("0"+"%");
        }else {
            // progress is a double, so a 75 result shows as 75.0%.
            txtPercent.setText(progress + "" + "%");
        }
        // Timeline set by the delays and durations: the grey ring fills to 100 from 100 ms to 1100
        // ms, the green ring spirals into view from 1250 ms to 2250 ms, then sweeps to progress
        // from 3250 ms to 6500 ms. For a result of 75 the green arc stops at three quarters of the
        // ring.
        dvPerformance.addEvent(new DecoEvent.Builder(mSeriesMax).setIndex(mBackIndex).setDuration(1000).setDelay(100).build());

        dvPerformance.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                .setIndex(mSeries1Index)
                .setDuration(1000)
                .setDelay(1250)
                .build());
        dvPerformance.addEvent(new DecoEvent.Builder(((float) progress)).setIndex(mSeries1Index).setDuration(3250).setDelay(3250).build());
    }
    /**
     * Sends a GET with the login id and attended-exam id as query parameters and keeps the first
     * reply line in mResponse, which onPostExecute parses. On an IOException or an empty reply,
     * mResponse keeps its previous value, null on the first run.
     */
    private String getDetails() {
        try {
            System.out.println("login_id"+login_id);

            HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.result+"login_id="+login_id+"&scheduled_exam_attended_id="+shedule_exam_attended_id);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                mResponse = response[0];
                System.out.println("shedule_exam_result response"+mResponse);
                return mResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("shedule_exam_result_exception: " + e.getMessage());
        }
        // Reached only when no line was read or an IOException was caught; a successful read
        // returns above.
        HttpUtility.disconnect();
        return mResponse;
    }


    /**
     * The result passes through the mResponse field rather than the task's return value, which is
     * always null.
     */
    private class GetDetailsAsync extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            getDetails();
            return null;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the main thread before doInBackground starts; onPostExecute dismisses it
            // before inspecting the reply.
            showProgressDialog();

        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Stored in a field so the attempted-questions link reuses the same parsed reply.
            getSheduleExamResultParser = CommonMethod.fromJson(gson, mResponse, GetSheduleExamResultParser.class);
            if(getSheduleExamResultParser!=null)
            {
                if(getSheduleExamResultParser.status == 200)
                {

                    // A 200 reply with an empty exam_dtl list leaves the screen blank without a
                    // toast.
                    if (getSheduleExamResultParser.data.exam_dtl.size()>0)
                    {
                        setData(getSheduleExamResultParser.data.exam_dtl.get(0));
                    }

                }
                else
                {
                    Toast.makeText(SheduleExamResultActivity.this, "No data found.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(SheduleExamResultActivity.this, "Something wrong.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Returns marks as a percentage of total, e.g. 15 and 20 give 75.0. With a zero total and zero
     * marks the double division gives NaN, which the int cast in setData turns into 0.
     */
    public double calculatePercentage(double marks, double total) {
        return (marks * 100) / total;
    }

    }
