/*
 * Shows one subject's exam progress, received as a serialized SubjectListObject, as text counts
 * and an animated ring chart, and offers buttons to start or resume the exam or to view the
 * attempted answers. onCreate binds the views, fills the labels, sets the status button's text,
 * computes the attempted percentage and then builds and animates the chart.
 */
package com.lanridor.pilotexams.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.SubjectListObject;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.DecoDrawEffect;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

public class SubjectDetailsActivity extends AppCompatActivity {

    private SubjectListObject subjectObject;
    private DecoView dvPerformance;
    /**
     * Upper end of both chart series' ranges; it equals 100 so a percentage maps straight onto the
     * ring, e.g. a progress of 50 fills half of it.
     */
    private final float mSeriesMax = 100f;
    /**
     * Index returned by addSeries for the grey background ring; set in createBackSeries and read
     * by the first event in createEvents1.
     */
    private int mBackIndex;
    /**
     * Index of the green progress series, set in createDataSeries1 and used by both the reveal
     * event and the fill event.
     */
    private int mSeries1Index;
    private MyTextView txtPercent, txtAttempted, txtPending, txtTotalQuestions, txtExpireDate, txtStatus;
    private MyTextViewBold txtSubjectName, txtViewAttemptedQuestions;
    private LinearLayout lyt_bottom;
    /**
     * Whole-number percentage of attempted questions kept in a double, so it prints with a
     * trailing ".0", e.g. "77.0%".
     */
    private double progress;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_details);

        // On API 21 and above the window draws its own system bar backgrounds, and the translucent
        // navigation flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getIds();

        // The caller must supply this extra, because setData and the status check read its fields
        // without a null check.
        subjectObject = (SubjectListObject) getIntent().getSerializableExtra("subjectObject");
        setData(subjectObject);

        // The counts are strings compared as text. "0" means nothing has been attempted, and an
        // attempted count equal to the total hides the bottom layout instead of relabelling the
        // button.
        if (subjectObject.total_questions_attempted.equals("0")) {
            txtStatus.setText("Start Exam");
        } else if (subjectObject.total_questions_attempted.equals(subjectObject.total_questions)) {
            lyt_bottom.setVisibility(View.GONE);
        } else {
            txtStatus.setText("Resume Exam");
        }

        //Calculate Percentage
        progress = (int) calculatePercentage(Double.parseDouble(subjectObject.total_questions_attempted), Double.parseDouble(subjectObject.total_questions));

        System.out.println("progress" + progress);

        //Insert Graph
        createBackSeries();
        // Both series must exist before createEvents1 runs, since it queues its animations against
        // the indexes these calls store.
        createDataSeries1();
        createEvents1();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting the exam finishes this screen, so going back from the exam does not
                // return here; the attempted-questions button below leaves this screen on the
                // stack.
                Intent intent = new Intent(SubjectDetailsActivity.this, StartExamActivity.class);
                intent.putExtra("subject_id", subjectObject.subject_id);
                intent.putExtra("subject_name", subjectObject.subject_name);
                startActivity(intent);
                finish();
            }
        });

        txtViewAttemptedQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubjectDetailsActivity.this, SubjectReportListActivity.class);
                intent.putExtra("subject_id", subjectObject.subject_id);
                intent.putExtra("subject_name", subjectObject.subject_name);
                startActivity(intent);
            }
        });
    }

    /**
     * Grey ring spanning the full range, visible from the start at position 0; the first event in
     * createEvents1 sweeps it to 100.
     */
    private void createBackSeries() {
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0, mSeriesMax, 0)
                .setInitialVisibility(true)
                .build();

        mBackIndex = dvPerformance.addSeries(seriesItem);

    }

    /**
     * Green progress ring on the same 0 to 100 range, hidden until the spiral-out event reveals
     * it.
     */
    private void createDataSeries1() {
        final SeriesItem seriesItem1 = new SeriesItem.Builder(ContextCompat.getColor(SubjectDetailsActivity.this, R.color.ButtonBackGreen))
                .setRange(0, mSeriesMax, 0)
                .setInitialVisibility(false)
                .build();


        mSeries1Index = dvPerformance.addSeries(seriesItem1);
    }

    private void createEvents1() {

        // Resets the chart before the three animations below are queued.
        dvPerformance.executeReset();

        if (String.valueOf(progress).equals("NaN")) {
            txtPercent.setText("0%");
        } else {
            txtPercent.setText(progress + "%");
        }

        // The timeline by delay: after 100 ms the grey ring fills to 100 over 1 s. At 1250 ms the
        // green ring spirals in, and at 3250 ms it animates for 3250 ms up to progress, e.g. 77.
        dvPerformance.addEvent(new DecoEvent.Builder(100).setIndex(mBackIndex).setDuration(1000).setDelay(100).build());
        dvPerformance.addEvent(new DecoEvent.Builder(DecoDrawEffect.EffectType.EFFECT_SPIRAL_OUT)
                .setIndex(mSeries1Index)
                .setDuration(1000)
                .setDelay(1250)
                .build());
        dvPerformance.addEvent(new DecoEvent.Builder((float) progress).setIndex(mSeries1Index).setDuration(3250).setDelay(3250).build());

    }

    /**
     * Fills the labels straight from the object's string fields; through string concatenation a
     * null field shows as the text "null".
     */
    private void setData(SubjectListObject subjectObject) {

        txtSubjectName.setText("Subject : " + subjectObject.subject_name);
        txtTotalQuestions.setText("Total Questions : " + subjectObject.total_questions);
        txtAttempted.setText("Attempted : " + subjectObject.total_questions_attempted);
        txtPending.setText("Pending : " + subjectObject.total_questions_remaining);
        txtExpireDate.setText("Expiry Date : " + subjectObject.expiry_date);

    }

    private void getIds() {
        dvPerformance = (DecoView) findViewById(R.id.dvPerformance);
        txtPercent = (MyTextView) findViewById(R.id.txtPercent);

        txtTotalQuestions = (MyTextView) findViewById(R.id.txtTotalQuestions);
        txtAttempted = (MyTextView) findViewById(R.id.txtAttempted);
        txtPending = (MyTextView) findViewById(R.id.txtPending);
        txtExpireDate = (MyTextView) findViewById(R.id.txtExpireDate);
        txtSubjectName = (MyTextViewBold) findViewById(R.id.txtSubjectName);
        txtViewAttemptedQuestions = (MyTextViewBold) findViewById(R.id.txtViewAttemptedQuestions);
        txtStatus = (MyTextView) findViewById(R.id.txtStatus);
        lyt_bottom = (LinearLayout) findViewById(R.id.lyt_bottom);
        imgBack = (ImageView) findViewById(R.id.imgBack);
    }

    /**
     * Returns attempt as a percentage of total_question using double division, so it never throws.
     * For example, 7 of 9 gives 77.77..., which onCreate truncates to 77, and a total of 0 yields
     * Infinity, or NaN when attempt is also 0. Its inputs come from Double.parseDouble in
     * onCreate, which throws on non-numeric text.
     */
    public double calculatePercentage(double attempt, double total_question) {
        return (attempt * 100) / total_question;
    }
}
