/*
 * Robolectric tests that drive the scheduled-exam screens against the test server: listing exams,
 * running one on its clock, scoring, reviewing answers, and listing past attempts. Each test logs
 * in a student through the base class, opens activities and follows the intents they start. The
 * looper clock is advanced with idleFor so timers fire without real waiting. Failures are produced
 * by setting server.outage, and every test that sets it clears it again in a finally block.
 */
package com.lanridor.pilotexams;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanridor.pilotexams.activities.GetSheduleExamAttendedListActivity;
import com.lanridor.pilotexams.activities.GetSheduleExamListActivity;
import com.lanridor.pilotexams.activities.SheduleExamAttendedQuestionsActivity;
import com.lanridor.pilotexams.activities.SheduleExamResultActivity;
import com.lanridor.pilotexams.activities.SheduleExamResultListActivity;
import com.lanridor.pilotexams.activities.StartSheduleExamActivity;
import com.lanridor.pilotexams.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scheduled exams and attended exams. */
public class SheduleExamTest extends AppTestBase {

    @Test
    public void scheduledExamRunsOnTheClockAndShowsTheComputedResult() throws Exception {
        // Logging in first gives the exam screens a login id to send with each request.
        loginRegisteredStudent();
        GetSheduleExamListActivity list = open(GetSheduleExamListActivity.class);
        RecyclerView exams = list.findViewById(R.id.rvExamList);
        // The server offers two scheduled exams; only the first row is checked.
        assertEquals(2, exams.getAdapter().getItemCount());
        View first = row(exams, 0);
        assertEquals("Mock Test: Air Navigation", ((TextView) first.findViewById(R.id.txtExamName)).getText().toString());
        assertEquals("Duration: 10 Min", ((TextView) first.findViewById(R.id.txtDuration)).getText().toString());
        assertEquals("Questions: 3", ((TextView) first.findViewById(R.id.txtTotal)).getText().toString());

        first.performClick();
        Intent start = shadowOf(list).getNextStartedActivity();
        assertEquals(StartSheduleExamActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<StartSheduleExamActivity> run = Robolectric.buildActivity(StartSheduleExamActivity.class, start).setup();
        StartSheduleExamActivity exam = run.get();
        // Lets the exam's start request finish and the first question appear before any text is
        // read.
        idle();
        assertEquals("Mock Test: Air Navigation", text(exam, R.id.txtSubjectName));
        assertEquals("Question: 1/3", text(exam, R.id.txtTotal));
        assertEquals("1 degree of latitude equals", text(exam, R.id.txtQuestion));
        // The clock is read back as seconds, so 30 seconds of idle time should lower it by exactly
        // 30.
        int left = secondsLeft(exam);
        idleFor(30_000);
        // Matching exactly shows the countdown follows the looper clock, not wall time.
        assertEquals(left - 30, secondsLeft(exam));

        // Submitting with no option checked must not advance; only a toast is shown.
        exam.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select answer.", ShadowToast.getTextOfLatestToast());
        submit(exam, R.id.rdbAns1);                        // right, 2 marks
        assertEquals("Question: 2/3", text(exam, R.id.txtTotal));
        assertEquals("Submit", text(exam, R.id.btnSubmit));
        submit(exam, R.id.rdbAns1);                        // wrong
        assertEquals("Question: 3/3", text(exam, R.id.txtTotal));
        // On the last question the button text changes, and the next submit ends the exam.
        assertEquals("Complete Exam", text(exam, R.id.btnSubmit));
        submit(exam, R.id.rdbAns1);                        // right, 2 marks

        SheduleExamResultActivity result = follow(exam, SheduleExamResultActivity.class);
        assertTrue(exam.isFinishing());
        assertEquals("Mock Test: Air Navigation", text(result, R.id.txtName));
        // Three questions at 2 marks each give 6 marks in all; two right answers give 4.
        assertEquals("4/6", text(result, R.id.txtScore));
        // 4 of 6 is 66.67 percent, yet 66.0% is expected, so the whole-number part is what the
        // screen shows.
        assertEquals("66.0%", text(result, R.id.txtPercent));
        assertEquals("2", text(result, R.id.txtRightAnswer));
        assertEquals("1", text(result, R.id.txtWrongAnswer));
        assertEquals("3", text(result, R.id.txtAttempted));
        assertEquals("10 Min", text(result, R.id.txtTime));

        // Destroying the finished exam, then idling past its 10 minutes, checks that its timer
        // started no second result screen.
        run.pause().stop().destroy();                      // a finished exam's clock must not go on
        idleFor(11 * 60_000);
        assertNull(shadowOf(exam).getNextStartedActivity());

        result.findViewById(R.id.txtViewAttemptedQuestions).performClick();
        SheduleExamResultListActivity answers = follow(result, SheduleExamResultListActivity.class);
        assertEquals("Mock Test: Air Navigation", text(answers, R.id.txtTitle));
        assertEquals("Correct: 2", text(answers, R.id.txtCorrect));
        assertEquals("Wrong: 1", text(answers, R.id.txtWrong));
        // This score counts right answers out of questions (2 of 3), not marks as on the result
        // screen.
        assertEquals("Score : 2/3", text(answers, R.id.txtScore));
        RecyclerView grid = answers.findViewById(R.id.rvSubjectReportList);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Row colours mark each answer: green for the right first answer, the wrong-answer
        // drawable for the second.
        assertEquals(R.drawable.round_green, resId(row(grid, 0).findViewById(R.id.lytMain)));
        assertEquals(R.drawable.round_wrong, resId(row(grid, 1).findViewById(R.id.lytMain)));

        row(grid, 1).performClick();
        SheduleExamAttendedQuestionsActivity question = follow(answers, SheduleExamAttendedQuestionsActivity.class);
        assertEquals("True heading = magnetic heading plus", text(question, R.id.txtQuestion));
        // On the review screen the chosen wrong option is framed red and the right one green.
        assertEquals(R.drawable.square_layout_red, resId(question.findViewById(R.id.rdbAns1)));
        assertEquals(R.drawable.square_layout_green, resId(question.findViewById(R.id.rdbAns2)));
    }

    @Test
    public void whenTimeRunsOutTheExamEndsWithTheAnswersGiven() throws Exception {
        loginRegisteredStudent();
        // Exam 2 with a 5-minute duration; the intent carries the id and minutes as strings.
        StartSheduleExamActivity exam = open(StartSheduleExamActivity.class, examIntent("2", "5"));
        submit(exam, R.id.rdbAns1);                        // right, 1 mark of 2
        // One second before the 5 minutes are up nothing has started yet.
        idleFor(5 * 60_000 - 1000);
        assertNull(shadowOf(exam).getNextStartedActivity());
        // Two more seconds cross the limit, so the clock shows Time Up and the result opens.
        idleFor(2000);
        assertEquals("Time Up", text(exam, R.id.txtTime));
        SheduleExamResultActivity result = follow(exam, SheduleExamResultActivity.class);
        assertTrue(exam.isFinishing());
        assertEquals("1/2", text(result, R.id.txtScore));
        assertEquals("50.0%", text(result, R.id.txtPercent));
        // Only the one answer given before time ran out counts as attempted.
        assertEquals("1", text(result, R.id.txtAttempted));
    }

    @Test
    public void examAlreadyAttendedIsNotStartedAgainAndClosesWithoutAResult() throws Exception {
        String loginId = loginRegisteredStudent();
        // Starting exam 1 directly through the server records an attempt, so the screen opened
        // next must refuse it.
        call(Constants.start_exam, form("login_id", loginId, "scheduled_exam_id", "1"));

        StartSheduleExamActivity exam = open(StartSheduleExamActivity.class, examIntent("1", "10"));
        assertEquals("You already attended this exam", ShadowToast.getTextOfLatestToast());
        // No question is loaded, and idling past the 10-minute duration confirms no result screen
        // opens later.
        assertEquals("", text(exam, R.id.txtQuestion));
        assertTrue(exam.isFinishing());
        idleFor(11 * 60 * 1000);
        assertNull(shadowOf(exam).getNextStartedActivity());
    }

    @Test
    public void examThatFailedToStartRefusesAnswersAndClosesWithoutAResult() throws Exception {
        loginRegisteredStudent();
        try {
            // Under the offline outage the start request fails.
            server.outage = "offline";
            StartSheduleExamActivity down = open(StartSheduleExamActivity.class, examIntent("1", "10"));
            assertEquals("Error....", ShadowToast.getTextOfLatestToast());
            // With no questions loaded, answering is refused with a toast instead of a request.
            submit(down, R.id.rdbAns1);
            assertEquals("No data available.", ShadowToast.getTextOfLatestToast());
            down.onBackPressed();
            // Back press asks for confirmation; accepting it closes the exam without starting a
            // result screen.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(down.isFinishing());
            assertNull(shadowOf(down).getNextStartedActivity());
            // The proxy outage, an error page instead of JSON, fails the start the same way.
            server.outage = "proxy";
            open(StartSheduleExamActivity.class, examIntent("1", "10"));
            assertEquals("Error....", ShadowToast.getTextOfLatestToast());
        } finally {
            // Cleared even if an assertion fails, so the outage does not outlast this test.
            server.outage = null;
        }
    }

    @Test
    public void unsavedAnswerKeepsItsQuestionAndAClosedExamOpensOneResult() throws Exception {
        loginRegisteredStudent();
        StartSheduleExamActivity exam = open(StartSheduleExamActivity.class, examIntent("1", "10"));
        // The first answer is saved normally, moving the exam to question 2 of 3.
        submit(exam, R.id.rdbAns1);
        try {
            for (String outage : new String[]{"offline", "proxy"}) {
                server.outage = outage;
                submit(exam, R.id.rdbAns1);
                assertEquals("Error...", ShadowToast.getTextOfLatestToast());
                // A failed save keeps the same question, so the answer can be sent again.
                assertEquals("Question: 2/3", text(exam, R.id.txtTotal));
            }
            server.outage = null;
            // Stopping the exam and confirming the dialog ends it early and starts the result
            // screen.
            exam.findViewById(R.id.imgStopExam).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // The result intent is kept so it can be replayed under each outage below.
            Intent result = shadowOf(exam).getNextStartedActivity();
            idleFor(11 * 60_000);                          // the closed exam's clock must not open it again
            assertNull(shadowOf(exam).getNextStartedActivity());

            for (String outage : new String[]{"offline", "proxy"}) {
                server.outage = outage;
                // Replaying the result under an outage leaves the screen with no result, so asking
                // for the attempted questions shows a toast and starts nothing.
                SheduleExamResultActivity failed = open(SheduleExamResultActivity.class, result);
                assertEquals("Something wrong.", ShadowToast.getTextOfLatestToast());
                failed.findViewById(R.id.txtViewAttemptedQuestions).performClick();
                assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(failed).getNextStartedActivity());
            }
        } finally {
            server.outage = null;
        }
    }

    @Test
    public void attendedExamsListEachAttemptAndOpenItsResult() throws Exception {
        String loginId = loginRegisteredStudent();
        GetSheduleExamAttendedListActivity none = open(GetSheduleExamAttendedListActivity.class);
        // Before any attempt the empty message shows and the list is hidden.
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoExam).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.rvAttendedExam).getVisibility());

        // The attended id returned by the start call ties the answers below to this attempt.
        String attendedId = call(Constants.start_exam, form("login_id", loginId, "scheduled_exam_id", "1"))
                .getAsJsonObject("data").get("scheduled_exam_attended_id").getAsString();
        // Pairs of question id and chosen option; only 1002 is answered right here, giving 1 right
        // and 2 wrong.
        for (String[] qa : new String[][]{{"1001", "1"}, {"1002", "3"}, {"1003", "2"}}) {
            call(Constants.submit_answer_shedule, form("login_id", loginId, "scheduled_exam_attended_id", attendedId,
                    "scheduled_exam_question_id", qa[0], "answer", qa[1], "stop_exam", "No"));
        }

        GetSheduleExamAttendedListActivity list = open(GetSheduleExamAttendedListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rvAttendedExam);
        assertEquals(1, rows.getAdapter().getItemCount());
        View attempt = row(rows, 0);
        assertEquals("Mock Test: Air Navigation", ((TextView) attempt.findViewById(R.id.txtExamName)).getText().toString());
        // All three questions were answered, so the row shows 3 of 3.
        assertEquals("Questions: 3/3", ((TextView) attempt.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("Duration: 10 Min", ((TextView) attempt.findViewById(R.id.txtDuration)).getText().toString());
        // The date is a four-digit year, two-digit month and day, then " at " and a 12-hour time
        // with AM or PM.
        assertTrue(((TextView) attempt.findViewById(R.id.txtDate)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d at \\d\\d:\\d\\d [AP]M"));

        attempt.performClick();
        SheduleExamResultActivity result = follow(list, SheduleExamResultActivity.class);
        // One right answer at 2 marks gives 2 of 6; 33.33 percent is shown as 33.0%.
        assertEquals("2/6", text(result, R.id.txtScore));
        assertEquals("33.0%", text(result, R.id.txtPercent));
        assertEquals("1", text(result, R.id.txtRightAnswer));
        assertEquals("2", text(result, R.id.txtWrongAnswer));
    }

    @Test
    public void errorPageInsteadOfJsonShowsNoExamsInBothLists() {
        server.outage = "proxy";
        try {
            assertEquals(View.VISIBLE, open(GetSheduleExamListActivity.class).findViewById(R.id.txtNoExam).getVisibility());
            assertEquals(View.VISIBLE, open(GetSheduleExamAttendedListActivity.class).findViewById(R.id.txtNoExam).getVisibility());
            // Exactly one toast per list, both reading the same no-data text.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
            // The answers report, opened with no extras, shows its own empty-report toast.
            open(SheduleExamResultListActivity.class);
            assertEquals("No report found.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.outage = null;
        }
    }

    // ---- helpers ----

    private Intent examIntent(String examId, String minutes) {
        // Opens the exam screen directly, skipping the list; the duration is given in minutes.
        return new Intent(app, StartSheduleExamActivity.class)
                .putExtra("scheduled_exam_id", examId).putExtra("duration", minutes).putExtra("exam_name", "Mock Test");
    }

    /** The "Remaining Time: mm:ss" the exam shows, in seconds. */
    private static int secondsLeft(Activity exam) {
        // For example "Remaining Time: 09:58" splits into 9 and 58, giving 9 × 60 + 58 = 598.
        String[] clock = text(exam, R.id.txtTime).replace("Remaining Time: ", "").split(":");
        return Integer.parseInt(clock[0]) * 60 + Integer.parseInt(clock[1]);
    }
}
