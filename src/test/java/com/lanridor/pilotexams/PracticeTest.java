/*
 * Robolectric tests of the practice flow: the subject list and results tab, a subject's details,
 * taking and resuming a practice exam, failed server requests, and the per-subject report. Most
 * tests log in a registered student and then seed answers straight on the server through the
 * answer helper, so each screen opens with known progress. Progress is checked as answered/total
 * counts and percentages in list rows, detail texts and report counts. Answers are checked by the
 * drawable and text colour of each option. The outage test sets the shared server's outage field
 * and clears it in finally, so later tests meet a working server.
 */
package com.lanridor.pilotexams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.GetSubjectListActivity;
import com.lanridor.pilotexams.activities.ImageDetail;
import com.lanridor.pilotexams.activities.StartExamActivity;
import com.lanridor.pilotexams.activities.SubjectDetailsActivity;
import com.lanridor.pilotexams.activities.SubjectReportActivity;
import com.lanridor.pilotexams.activities.SubjectReportListActivity;
import com.lanridor.pilotexams.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The subject list and details, the practice exam and the subject report. */
public class PracticeTest extends AppTestBase {

    @Test
    public void subjectListShowsProgressOfEachSubjectAndOpensItsDetails() throws Exception {
        // Subject 11 gets one answer and subject 12 gets answers to all three of its questions;
        // the rows below must reflect exactly this.
        String loginId = loginRegisteredStudent("3");
        answer(loginId, "11", "101", "2");
        answer(loginId, "12", "111", "3", "112", "1", "113", "2");

        GetSubjectListActivity list = open(GetSubjectListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvSubjects);
        assertEquals(3, rows.getAdapter().getItemCount());
        // 1 of 4 answered gives 25.0% and Resume. 3 of 3 gives 100.0% and Complete. None answered
        // gives 0.0% and Start.
        assertRow(row(rows, 0), "Air Navigation", "1/4", "25.0%", "Resume");
        assertRow(row(rows, 1), "Aviation Meteorology", "3/3", "100.0%", "Complete");
        assertRow(row(rows, 2), "Air Regulations", "0/3", "0.0%", "Start");
        rows.getAdapter().notifyDataSetChanged();                       // rows are bound again, as on scrolling
        DecoView ring = row(rows, 0).findViewById(R.id.dvPerformance);
        // addSeries returns the index of the series it adds. 2 means only the two original series
        // were there after the rebind.
        assertEquals("the ring keeps only its two series", 2, ring.addSeries(new SeriesItem.Builder(Color.RED).build()));

        row(rows, 0).performClick();
        SubjectDetailsActivity details = follow(list, SubjectDetailsActivity.class);
        // The details repeat the row's numbers: 4 in total, 1 attempted, so 3 pending.
        assertEquals("Subject : Air Navigation", text(details, R.id.txtSubjectName));
        assertEquals("Total Questions : 4", text(details, R.id.txtTotalQuestions));
        assertEquals("Attempted : 1", text(details, R.id.txtAttempted));
        assertEquals("Pending : 3", text(details, R.id.txtPending));
        assertEquals("25.0%", text(details, R.id.txtPercent));
        assertEquals("Resume Exam", text(details, R.id.txtStatus));

        details.findViewById(R.id.txtViewAttemptedQuestions).performClick();
        // get removes the report intent from the queue, so the next follow sees the exam start
        // instead.
        Intent report = shadowOf(details).getNextStartedActivity();
        assertEquals(SubjectReportListActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("11", report.getStringExtra("subject_id"));
        details.findViewById(R.id.txtStatus).performClick();
        StartExamActivity exam = follow(details, StartExamActivity.class);
        // Question one was already answered, so the exam resumes at 2/4.
        assertEquals("Question: 2/4", text(exam, R.id.txtTotal));
        assertEquals("Magnetic variation is the angle between", text(exam, R.id.txtQuestion));
    }

    @Test
    public void resultsTabListsTheSubjectsAndOpensTheirDetails() throws Exception {
        loginRegisteredStudent("3");
        DashboardActivity dash = open(DashboardActivity.class);
        // The results item is clicked inside the dashboard's bottom navigation view to show the
        // subject list there.
        dash.findViewById(R.id.navigation).findViewById(R.id.navigation_results).performClick();
        idle();
        RecyclerView rows = dash.findViewById(R.id.rvSubjects);
        assertEquals(3, rows.getAdapter().getItemCount());
        // No answers were seeded in this test, so the first row shows 0/4.
        assertRow(row(rows, 0), "Air Navigation", "0/4", "0.0%", "Start");
        row(rows, 0).performClick();
        SubjectDetailsActivity details = follow(dash, SubjectDetailsActivity.class);
        assertEquals("Subject : Air Navigation", text(details, R.id.txtSubjectName));
    }

    @Test
    public void subjectDetailsOfferStartForUntouchedAndNothingForCompletedSubject() throws Exception {
        String loginId = loginRegisteredStudent("3");
        // Only subject 12 is completed. Row 1 is that subject and row 2 is an untouched one.
        answer(loginId, "12", "111", "3", "112", "1", "113", "2");
        GetSubjectListActivity list = open(GetSubjectListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvSubjects);

        row(rows, 1).performClick();
        SubjectDetailsActivity complete = follow(list, SubjectDetailsActivity.class);
        assertEquals("100.0%", text(complete, R.id.txtPercent));
        // A completed subject hides the bottom bar, so no start or resume action is offered.
        assertEquals(View.GONE, complete.findViewById(R.id.lyt_bottom).getVisibility());

        row(rows, 2).performClick();
        SubjectDetailsActivity untouched = follow(list, SubjectDetailsActivity.class);
        assertEquals("Start Exam", text(untouched, R.id.txtStatus));
        assertEquals("0.0%", text(untouched, R.id.txtPercent));
    }

    @Test
    public void studentWithoutPackagesSeesNoSubjects() throws Exception {
        // Called with no argument, the student has no subjects, so the empty message shows instead
        // of the list.
        loginRegisteredStudent();
        GetSubjectListActivity list = open(GetSubjectListActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoExam).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rvSubjects).getVisibility());
    }

    @Test
    public void practiceExamMarksEachAnswerAndResumesWithTheUnansweredQuestions() throws Exception {
        loginRegisteredStudent("3");
        StartExamActivity exam = open(StartExamActivity.class, examIntent());
        assertEquals("Question: 1/4", text(exam, R.id.txtTotal));
        assertEquals("Submit", text(exam, R.id.btnSubmit));
        // Submitting with no option chosen only shows a toast, and Next stays hidden.
        exam.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Please select answer.", ShadowToast.getTextOfLatestToast());
        assertFalse(exam.findViewById(R.id.btnNext).isShown());

        submit(exam, R.id.rdbAns2);                        // 1852 m: right
        // After a right answer, the chosen option turns green and the others keep the plain
        // square. The remark shows and Submit is hidden.
        assertMarked(exam, R.id.rdbAns2, R.drawable.square_layout_green);
        assertMarked(exam, R.id.rdbAns1, R.drawable.square_layout);
        assertEquals("Answer Remark: 1 NM = 1852 metres.", text(exam, R.id.txtRemark));
        assertEquals(View.GONE, exam.findViewById(R.id.btnSubmit).getVisibility());

        exam.findViewById(R.id.btnNext).performClick();
        assertEquals("Question: 2/4", text(exam, R.id.txtTotal));
        // Moving on resets every option to the plain background.
        assertMarked(exam, R.id.rdbAns2, R.drawable.square_layout);
        submit(exam, R.id.rdbAns3);                        // wrong; option 1 is right
        // A wrong pick turns red and the right option turns green, so both are visible.
        assertMarked(exam, R.id.rdbAns3, R.drawable.square_layout_red);
        assertMarked(exam, R.id.rdbAns1, R.drawable.square_layout_green);

        exam.findViewById(R.id.btnNext).performClick();
        // The third question has an image, and clicking it opens ImageDetail with that image's
        // path.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.imgQuestion).getVisibility());
        exam.findViewById(R.id.imgQuestion).performClick();
        ImageDetail image = follow(exam, ImageDetail.class);
        assertEquals("https://exam-portal.example/images/wind-triangle.png", image.getIntent().getStringExtra("imagePath"));
        // Back asks for confirmation, and the positive button finishes the exam screen.
        exam.findViewById(R.id.imgBack).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(exam.isFinishing());

        // Questions 1 and 2 were saved, so the reopened exam starts at the first unanswered one,
        // 3/4.
        StartExamActivity again = open(StartExamActivity.class, examIntent());
        assertEquals("Question: 3/4", text(again, R.id.txtTotal));
        assertEquals("Submit", text(again, R.id.btnSubmit));
        submit(again, R.id.rdbAns3);
        again.findViewById(R.id.imgQuestion).performClick();
        assertEquals("https://exam-portal.example/images/wind-triangle.png", follow(again, ImageDetail.class).getIntent().getStringExtra("imagePath"));
        again.findViewById(R.id.btnNext).performClick();
        assertEquals("Question: 4/4", text(again, R.id.txtTotal));
        // The fourth question has no image, and as the last one its button reads Complete Exam.
        assertEquals(View.GONE, again.findViewById(R.id.imgQuestion).getVisibility());
        assertEquals("Complete Exam", text(again, R.id.btnSubmit));
        submit(again, R.id.rdbAns2);
        // Submitting the last answer does not close the screen; the Next click after it does.
        assertFalse(again.isFinishing());
        again.findViewById(R.id.btnNext).performClick();
        assertTrue(again.isFinishing());

        // All four questions are now answered, so a new exam finds nothing to ask.
        open(StartExamActivity.class, examIntent());
        assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void practiceExamShowsFailedRequestsAndKeepsTheUnsavedQuestion() throws Exception {
        loginRegisteredStudent("3");
        try {
            // outage is a field on the shared server. Both the offline and proxy values must give
            // the same load error toast.
            server.outage = "offline";
            StartExamActivity down = open(StartExamActivity.class, examIntent());
            assertEquals("Error....", ShadowToast.getTextOfLatestToast());
            // With no exam loaded, submitting still answers with a toast.
            submit(down, R.id.rdbAns1);                    // no exam was loaded
            assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
            server.outage = "proxy";
            open(StartExamActivity.class, examIntent());
            assertEquals("Error....", ShadowToast.getTextOfLatestToast());

            server.outage = null;
            StartExamActivity exam = open(StartExamActivity.class, examIntent());
            submit(exam, R.id.rdbAns2);
            exam.findViewById(R.id.btnNext).performClick();
            // Each failure kind is tried on the same question. A failed save keeps Submit visible
            // and the option unmarked, so the answer can be sent again. The load error toast has
            // four dots and the submit error three, so the asserts tell the two apart.
            for (String outage : new String[]{"offline", "proxy"}) {
                server.outage = outage;
                submit(exam, R.id.rdbAns1);                // not saved: no marking, no Next
                assertEquals("Error...", ShadowToast.getTextOfLatestToast());
                assertEquals(View.VISIBLE, exam.findViewById(R.id.btnSubmit).getVisibility());
                assertMarked(exam, R.id.rdbAns1, R.drawable.square_layout);
            }
        } finally {
            server.outage = null;
        }
    }

    @Test
    public void subjectReportCountsAnswersAndShowsEachQuestionMarked() throws Exception {
        String loginId = loginRegisteredStudent("3");
        // Answers 2, 3 and 3 to questions 101 to 103. Only 102 is wrong, which gives Correct 2,
        // Wrong 1 and Score 2/3.
        answer(loginId, "11", "101", "2", "102", "3", "103", "3");
        Intent intent = new Intent(app, SubjectReportListActivity.class)
                .putExtra("subject_id", "11").putExtra("subject_name", "Air Navigation");
        SubjectReportListActivity report = open(SubjectReportListActivity.class, intent);
        assertEquals("Air Navigation", text(report, R.id.txtTitle));
        assertEquals("Correct: 2", text(report, R.id.txtCorrect));
        assertEquals("Wrong: 1", text(report, R.id.txtWrong));
        assertEquals("Score : 2/3", text(report, R.id.txtScore));
        // The pie chart is checked as the single child of its container.
        assertEquals(1, ((android.view.ViewGroup) report.findViewById(R.id.piechart_1)).getChildCount());
        RecyclerView grid = report.findViewById(R.id.rvSubjectReportList);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Grid numbers start at 1, so position 1 shows 2.
        assertEquals("2", ((TextView) row(grid, 1).findViewById(R.id.txtNo)).getText().toString());
        assertEquals(R.drawable.round_green, resId(row(grid, 0).findViewById(R.id.lytMain)));
        assertEquals(R.drawable.round_wrong, resId(row(grid, 1).findViewById(R.id.lytMain)));

        // The wrong answer's report shows the pick in red and the right option in green, as during
        // the exam.
        row(grid, 1).performClick();
        SubjectReportActivity wrong = follow(report, SubjectReportActivity.class);
        assertEquals("Magnetic variation is the angle between", text(wrong, R.id.txtQuestion));
        assertMarked(wrong, R.id.rdbAns3, R.drawable.square_layout_red);
        assertMarked(wrong, R.id.rdbAns1, R.drawable.square_layout_green);

        row(grid, 0).performClick();
        SubjectReportActivity right = follow(report, SubjectReportActivity.class);
        assertMarked(right, R.id.rdbAns2, R.drawable.square_layout_green);
        assertMarked(right, R.id.rdbAns3, R.drawable.square_layout);
    }

    // ---- helpers ----

    private Intent examIntent() {
        // Subject 11 with its name: the extras every exam test opens StartExamActivity with.
        return new Intent(app, StartExamActivity.class).putExtra("subject_id", "11").putExtra("subject_name", "Air Navigation");
    }

    /** Answers the given questions of a subject on the server, as a practice exam would. */
    private static void answer(String loginId, String subjectId, String... questionAnswer) throws Exception {
        // add_exam opens an exam for the subject, and its exam_id keys each answer sent after it.
        String examId = call(Constants.add_exam, form("login_id", loginId, "subject_id", subjectId))
                .getAsJsonObject("data").get("exam_id").getAsString();
        // questionAnswer holds pairs of question id then answer, stepped two at a time. Each is
        // sent with stop_exam set to No.
        for (int i = 0; i < questionAnswer.length; i += 2) {
            call(Constants.submit_answer, form("login_id", loginId, "exam_id", examId,
                    "question_id", questionAnswer[i], "answer", questionAnswer[i + 1], "stop_exam", "No"));
        }
    }

    /**
     * Checks an option's background drawable and its text colour: black on the plain square, white
     * on the green or red one.
     */
    private static void assertMarked(Activity screen, int option, int background) {
        TextView view = screen.findViewById(option);
        assertEquals(background, resId(view));
        assertEquals(background == R.drawable.square_layout ? Color.BLACK : Color.WHITE, view.getCurrentTextColor());
    }

    /**
     * Checks the four texts of one subject row: name, answered/total count, percentage and status.
     */
    private static void assertRow(View row, String name, String count, String percent, String status) {
        assertEquals(name, ((TextView) row.findViewById(R.id.txtSubjectName)).getText().toString());
        assertEquals(count, ((TextView) row.findViewById(R.id.txtStatusCount)).getText().toString());
        assertEquals(percent, ((TextView) row.findViewById(R.id.txtPercent)).getText().toString());
        assertEquals(status, ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
    }
}
