/*
 * Runs one timed attempt at a scheduled exam. onCreate reads the duration, the scheduled exam id
 * and the exam name from the launching intent, and reads login_id from prefManager. It then posts
 * a start request in the background, and a status 200 reply starts the countdown and shows
 * question 0. Each submit posts the chosen option for the current question; on status 200 it
 * advances CurrentQuestion and loads the next question, or opens the result screen after the last
 * one. startSheduleExamParser, filled once by the start reply, is shared by every handler, and the
 * back arrow, stop icon, back key and time-up all lead to SheduleExamResultActivity.
 */
package com.lanridor.pilotexams.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.StartSheduleExamParser;
import com.lanridor.pilotexams.parsers.SubmitSheduleAnsweParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

public class StartSheduleExamActivity extends BaseActivity {

    /**
     * addExamResponse and submitResponse are written on background threads and read afterwards in
     * onPostExecute; answer and examStop keep their last values between clicks.
     */
    private String login_id, addExamResponse, submitResponse, answer, examStop, exam_name, duration, scheduled_exam_id;
    /**
     * Zero-based index into questions_list. It starts at 0 and is incremented only after the
     * server accepts an answer with status 200.
     */
    private int CurrentQuestion = 0;
    /**
     * pDialog covers the start request and pDialog1 covers answer submissions, so a submission
     * never replaces the start dialog's reference.
     */
    private ProgressDialog pDialog, pDialog1;
    private MyTextViewBold txtSubjectName, txtQuestion, txtTime;
    /**
     * Stays null until the start request finishes, and stays null when offline; the click handlers
     * check it before reading data.
     */
    private StartSheduleExamParser startSheduleExamParser;
    private SubmitSheduleAnsweParser submitAnswerParser;
    private ImageView imgBack, imgStopExam, imgQuestion;
    private RadioButton rdbAns1, rdbAns2, rdbAns3, rdbAns4;
    private RadioGroup rdbGroup;
    private Button btnSubmit;
    /**
     * Whole exam length in seconds, computed as duration minutes times 60; for example, a duration
     * of "45" gives 2700.
     */
    public int seconds;
    /**
     * Kept so that finish and onDestroy can cancel the countdown.
     */
    private CountDownTimer timer;
    private NumberProgressBar number_progress_bar;
    private MyTextView txtTotal;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_shedule_exam);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // duration is later parsed with Integer.parseInt as whole minutes, so it must hold digits
        // only.
        duration = getIntent().getStringExtra("duration");
        scheduled_exam_id = getIntent().getStringExtra("scheduled_exam_id");
        exam_name = getIntent().getStringExtra("exam_name");

        // The database is opened only for this one read and is closed straight after.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        // getIds must run before any view field is used, starting with txtSubjectName on the next
        // line.
        getIds();

        txtSubjectName.setText("" + exam_name);

        // When offline no request is sent and startSheduleExamParser stays null; the null checks
        // below then make submit show a toast and make the close dialogs simply finish.
        if (CommonMethod.isOnline(StartSheduleExamActivity.this)) {
            new AddExamAsync().execute();
        } else {
            Toast.makeText(StartSheduleExamActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        // Opens the image of the question currently shown. loadQuestion makes this view visible
        // only for questions whose image field holds a usable value.
        imgQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StartSheduleExamActivity.this, ImageDetail.class);
                i.putExtra("imagePath", startSheduleExamParser.data.questions_list.get(CurrentQuestion).image);
                startActivity(i);
            }
        });

        // On OK this opens the result screen for the attempt id from the start reply, then
        // finishes, and finishing cancels the timer. Cancel leaves the exam and its timer running.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartSheduleExamActivity.this);
                builder.setTitle("Close Exam");
                builder.setMessage("Are you sure ?");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a started attempt (offline or a failed start) there is no result.
                        if (startSheduleExamParser == null || startSheduleExamParser.data == null) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(StartSheduleExamActivity.this, SheduleExamResultActivity.class);
                        intent.putExtra("shedule_exam_attended_id", String.valueOf(startSheduleExamParser.data.scheduled_exam_attended_id));
                        startActivity(intent);
                        finish();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options map to the codes "1" to "4". If no option is checked, answer keeps its
                // previous value, but the check below stops it from being sent.
                if (rdbAns1.isChecked()) {
                    answer = "1";
                } else if (rdbAns2.isChecked()) {
                    answer = "2";
                } else if (rdbAns3.isChecked()) {
                    answer = "3";
                } else if (rdbAns4.isChecked()) {
                    answer = "4";
                }

                // Offline or after a failed start_exam there is no question to answer.
                if (startSheduleExamParser == null || startSheduleExamParser.data == null) {
                    Toast.makeText(StartSheduleExamActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // stop_exam is sent as "Yes" with the answer to the last question, "No" otherwise.
                if (CurrentQuestion == Integer.parseInt(startSheduleExamParser.data.total_questions) - 1) {
                    examStop = "Yes";
                } else {
                    examStop = "No";
                }

                if (rdbAns1.isChecked() || rdbAns2.isChecked() || rdbAns3.isChecked() || rdbAns4.isChecked()) {
                    if (CommonMethod.isOnline(StartSheduleExamActivity.this)) {
                        // The selection is cleared before the request. If the server rejects the
                        // answer, the same question stays on screen with no option chosen.
                        rdbGroup.clearCheck();
                        // The question id is taken now, because CurrentQuestion changes only
                        // later, in onPostExecute.
                        new SubmitAnswerAsync(startSheduleExamParser.data.questions_list.get(CurrentQuestion).scheduled_exam_question_id
                                , answer, examStop).execute();
                    } else {
                        Toast.makeText(StartSheduleExamActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(StartSheduleExamActivity.this, "Please select answer.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Same confirmation and result flow as the back arrow.
        imgStopExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StartSheduleExamActivity.this);
                builder.setTitle("Close Exam");
                builder.setMessage("Are you sure ?");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a started attempt (offline or a failed start) there is no result.
                        if (startSheduleExamParser == null || startSheduleExamParser.data == null) {
                            finish();
                            return;
                        }
                        Intent intent = new Intent(StartSheduleExamActivity.this, SheduleExamResultActivity.class);
                        intent.putExtra("shedule_exam_attended_id", String.valueOf(startSheduleExamParser.data.scheduled_exam_attended_id));
                        startActivity(intent);
                        finish();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Shows the remaining time in tv once per second and opens the result screen when time runs
     * out.
     */
    public void reverseTimer(int Seconds, final TextView tv) {

        // The extra second makes the display start at the full duration. For example, 1800 seconds
        // becomes 1,801,000 ms, so the first tick, a few milliseconds in, still reads 30:00
        // instead of 29:59.
        timer = new CountDownTimer((Seconds * 1000) + 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Worked example: 125,000 ms gives 125 s, which is 2 minutes and 5 seconds, shown
                // as "02:05".
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                tv.setText("Remaining Time: " + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            // Time-up opens the result screen without asking for confirmation. The overridden
            // finish then cancels this timer.
            public void onFinish() {
                tv.setText("Time Up");
                Intent intent = new Intent(StartSheduleExamActivity.this, SheduleExamResultActivity.class);
                intent.putExtra("shedule_exam_attended_id", String.valueOf(startSheduleExamParser.data.scheduled_exam_attended_id));
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Shows an indeterminate dialog drawn from the progress_splash layout on a transparent window
     * background.
     */
    private void showProgressDialog() {

        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {

        if (pDialog != null) {
            pDialog.dismiss();
        }
    }


    private void showProgressDialog1() {

        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1() {

        if (pDialog1 != null) {
            pDialog1.cancel();
        }
    }


    /**
     * Binds every view field, so it must run before any listener or loader touches a view.
     */
    private void getIds() {

        txtSubjectName = (MyTextViewBold) findViewById(R.id.txtSubjectName);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtQuestion = (MyTextViewBold) findViewById(R.id.txtQuestion);
        rdbGroup = (RadioGroup) findViewById(R.id.rdbGroup);
        rdbAns1 = (RadioButton) findViewById(R.id.rdbAns1);
        rdbAns2 = (RadioButton) findViewById(R.id.rdbAns2);
        rdbAns3 = (RadioButton) findViewById(R.id.rdbAns3);
        rdbAns4 = (RadioButton) findViewById(R.id.rdbAns4);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        imgStopExam = (ImageView) findViewById(R.id.imgStopExam);
        imgQuestion = (ImageView) findViewById(R.id.imgQuestion);
        txtTotal = (MyTextView) findViewById(R.id.txtTotal);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        txtTime = (MyTextViewBold) findViewById(R.id.txtTime);
    }

    /**
     * Posts login_id and scheduled_exam_id to the start endpoint. The caller ignores the return
     * value: onPostExecute parses the addExamResponse field instead. After an IOException or an
     * empty reply that field keeps its earlier value, which is null on the first call.
     */
    private String addExam() {

        HashMap<String, String> params = new HashMap<String, String>();

        try {
            params.put("login_id", login_id);
            params.put("scheduled_exam_id", scheduled_exam_id);

            System.out.println("params" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.start_exam, params);
            // Only the first line of the reply is used as the JSON body.
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                addExamResponse = response[0];
                System.out.println("start_exam_response" + addExamResponse);

                return response[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("start_exam_exception: " + e.getMessage());
        }

        HttpUtility.disconnect();

        return addExamResponse;
    }

    /**
     * Fills the screen from questions_list at pos. The progress bar and the button label are
     * computed from CurrentQuestion, so pos is expected to equal it.
     */
    private void loadQuestion(int pos) {

        // Clears the selection left from the previous question.
        rdbGroup.clearCheck();

        txtQuestion.setText("" + startSheduleExamParser.data.questions_list.get(pos).question);

        rdbAns1.setText("" + startSheduleExamParser.data.questions_list.get(pos).option_1);
        rdbAns2.setText("" + startSheduleExamParser.data.questions_list.get(pos).option_2);
        rdbAns3.setText("" + startSheduleExamParser.data.questions_list.get(pos).option_3);
        rdbAns4.setText("" + startSheduleExamParser.data.questions_list.get(pos).option_4);

        // The label is one-based; for example, pos 0 with total_questions "10" shows "Question:
        // 1/10".
        txtTotal.setText("Question: " + (pos + 1) + "/" + startSheduleExamParser.data.total_questions);

        // The image loads only when the field is non-null, non-empty and not the literal text
        // "null". Otherwise the view is hidden.
        if (startSheduleExamParser.data.questions_list.get(pos).image != null && !startSheduleExamParser.data.questions_list.get(pos).image.equals("")) {
            if (startSheduleExamParser.data.questions_list.get(pos).image.equalsIgnoreCase("")
                    || startSheduleExamParser.data.questions_list.get(pos).image.equalsIgnoreCase("null")
                    ) {
                imgQuestion.setVisibility(View.GONE);
            } else {
                Glide.with(StartSheduleExamActivity.this)
                        .load(startSheduleExamParser.data.questions_list.get(pos).image)
                        .into(imgQuestion);
                imgQuestion.setVisibility(View.VISIBLE);

            }
        } else {
            imgQuestion.setVisibility(View.GONE);
        }

        // Progress counts only questions already answered. With index 3 of 10 it is 3 / 10 × 100 =
        // 30, so the last question shows 90.
        float setProgress = (CurrentQuestion / Float.parseFloat(startSheduleExamParser.data.total_questions)) * 100;

        System.out.println("setProgress: " + setProgress);
        number_progress_bar.setProgress((int) (setProgress));
        number_progress_bar.setReachedBarColor(getResources().getColor(R.color.ButtonBackGreen));
        number_progress_bar.setProgressTextColor(getResources().getColor(R.color.ButtonBackGreen));
        number_progress_bar.setMinimumHeight(10);

        // Uses the same last-question test as examStop in the submit handler.
        if (CurrentQuestion == Integer.parseInt(startSheduleExamParser.data.total_questions) - 1) {
            btnSubmit.setText("Complete Exam");
        } else {
            btnSubmit.setText("Submit");
        }


    }


    /**
     * The timer belongs to this screen: once it is gone, the result must not open again.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A closed or completed exam stops its clock at once, so time-up cannot open a second result
     * while this screen is still being taken down.
     */
    @Override
    public void finish() {
        if (timer != null) {
            timer.cancel();
        }
        super.finish();
    }

    /**
     * The back key asks for confirmation instead of leaving at once, using the same flow as the
     * back arrow and the stop icon.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartSheduleExamActivity.this);
        builder.setTitle("Close Exam");
        builder.setMessage("Are you sure ?");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Without a started attempt (offline or a failed start) there is no result.
                if (startSheduleExamParser == null || startSheduleExamParser.data == null) {
                    finish();
                    return;
                }
                Intent intent = new Intent(StartSheduleExamActivity.this, SheduleExamResultActivity.class);
                intent.putExtra("shedule_exam_attended_id", String.valueOf(startSheduleExamParser.data.scheduled_exam_attended_id));
                startActivity(intent);
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * Runs the start request. doInBackground discards the result, and onPostExecute reads the
     * shared field on the UI thread.
     */
    private class AddExamAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            addExam();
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

            Gson gson = new Gson();
            // A null result here means the reply could not be turned into a parser, and the user
            // sees "Error....".
            startSheduleExamParser = CommonMethod.fromJson(gson, addExamResponse, StartSheduleExamParser.class);

            if (startSheduleExamParser != null) {
                // Status 200 starts the timer and shows question 0. Status 406 means the exam was
                // already attended and the screen closes. Any other status shows a toast and
                // leaves the screen without a question.
                if (startSheduleExamParser.status == 200) {
                    seconds = Integer.parseInt(duration) * 60;
                    System.out.println("milisecond" + seconds);
                    reverseTimer(seconds, txtTime);
                    loadQuestion(CurrentQuestion);

                } else if (startSheduleExamParser.status == 406) {
                    Toast.makeText(StartSheduleExamActivity.this, "You already attended this exam", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(StartSheduleExamActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(StartSheduleExamActivity.this, "Error....", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts one answer for this attempt. The reply is left in submitResponse for onPostExecute,
     * and the return value is unused.
     */
    private String submitAnswer(String question_id, String answer, String examStop) {
        // The reset stops a failed request from being parsed as the previous answer's reply.
        submitResponse = null;

        HashMap<String, String> params = new HashMap<String, String>();

        try {
            params.put("login_id", login_id);
            // The attended id from the start reply ties every answer to this attempt.
            params.put("scheduled_exam_attended_id", String.valueOf(startSheduleExamParser.data.scheduled_exam_attended_id));
            params.put("scheduled_exam_question_id", question_id);
            params.put("answer", answer);
            params.put("stop_exam", examStop);
            System.out.println("params" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.submit_answer_shedule, params);
            String[] response = HttpUtility.readMultipleLinesRespone();
            if (response.length > 0) {
                submitResponse = response[0];
                System.out.println("submit_answer_response" + submitResponse);

                return response[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("submit_answer_exception: " + e.getMessage());
        }

        HttpUtility.disconnect();

        return submitResponse;
    }


    /**
     * Holds the question id, answer code and stop flag captured at click time, so later clicks
     * cannot change what this task sends.
     */
    private class SubmitAnswerAsync extends AsyncTask<String, Void, String> {

        String question_id, answer, examStop;

        SubmitAnswerAsync(String question_id, String answer, String examStop) {
            this.question_id = question_id;
            this.answer = answer;
            this.examStop = examStop;
        }

        @Override
        protected String doInBackground(String... strings) {

            submitAnswer(question_id, answer, examStop);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog1();

            Gson gson = new Gson();
            submitAnswerParser = CommonMethod.fromJson(gson, submitResponse, SubmitSheduleAnsweParser.class);

            if (submitAnswerParser != null) {

                if (submitAnswerParser.status == 200) {

                    // The index moves forward only after status 200, so a rejected answer can be
                    // sent again for the same question.
                    CurrentQuestion++;
                    // The end is decided by the list size here, while examStop and the button
                    // label use total_questions.
                    if (CurrentQuestion < startSheduleExamParser.data.questions_list.size()) {
                        loadQuestion(CurrentQuestion);
                    } else {
                        Intent intent = new Intent(StartSheduleExamActivity.this, SheduleExamResultActivity.class);
                        // The result id here comes from the submit reply, not from the start
                        // reply.
                        intent.putExtra("shedule_exam_attended_id", submitAnswerParser.data.scheduled_exam_attended_id);
                        StartSheduleExamActivity.this.startActivity(intent);
                        StartSheduleExamActivity.this.finish();
                    }

                } else {
                    // On a non-200 status CurrentQuestion is unchanged, so the same question stays
                    // on screen.
                    Toast.makeText(StartSheduleExamActivity.this, "Response Submitted.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(StartSheduleExamActivity.this, "Error...", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
