/*
 * Runs one exam session for a subject: it asks the server to start an exam, shows the returned
 * questions one at a time, posts each chosen answer and colours the options by the result.
 * AddExamAsync fetches the exam off the UI thread into addExamResponse, then parses it into
 * addExamParser on the UI thread and calls loadQuestion. Each Submit starts a SubmitAnswerAsync,
 * whose successful reply swaps Submit for Next and raises CurrentQuestion. Next resets the option
 * styling and either loads the question at the new index or finishes once the index passes the end
 * of the list. CurrentQuestion, addExamParser and the two response strings are shared state that
 * the listeners and tasks read and write in this order.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.parsers.AddExamParser;
import com.lanridor.pilotexams.parsers.SubmitAnswerParser;
import com.lanridor.pilotexams.utils.CommonMethod;
import com.lanridor.pilotexams.utils.Constants;
import com.lanridor.pilotexams.utils.HttpUtility;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StartExamActivity extends BaseActivity
{

    private NumberProgressBar number_progress_bar;

    private MyTextViewBold txtSubjectName;
    private ImageView imgBack;
    /**
     * Read from the launching Intent and sent with login_id to add_exam; getStringExtra gives null
     * if the extra is absent.
     */
    private String subject_id;
    private String subject_name;
    private MyTextViewBold txtQuestion;
    private RadioGroup rdbGroup;
    private RadioButton rdbAns1;
    private RadioButton rdbAns2;
    private RadioButton rdbAns3;
    private RadioButton rdbAns4;
    private Button btnSubmit;
    private ImageView imgStopExam;
    private ImageView imgQuestion;
    private ProgressDialog pDialog;
    private String login_id;
    /**
     * Written by addExam on the background thread and read in AddExamAsync.onPostExecute; it is
     * never cleared, so a failed request leaves its earlier value, which is null on the first run.
     */
    private String addExamResponse;
    private AddExamParser addExamParser;
    private MyTextView txtTotal;
    /**
     * Index into remaining_questions_list of the question being answered. It starts at 0 and is
     * raised only after a submit returns status 200, so while Next is shown it already points at
     * the following question.
     */
    private int CurrentQuestion = 0;
    private Button btnNext;
    private MyTextView txtRemark;
    private ProgressDialog pDialog1;
    /**
     * Filled by submitAnswer in the background and parsed in SubmitAnswerAsync.onPostExecute, in
     * the same way as addExamResponse.
     */
    private String submitResponse;
    private SubmitAnswerParser submitAnswerParser;
    /**
     * Sent as stop_exam: "Yes" only for the last question in remaining_questions_list, otherwise
     * "No".
     */
    private String examStop;
    /**
     * Holds "1" to "4" for the checked option; it keeps its last value when nothing is checked,
     * but in that case no request is sent.
     */
    private String answer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_exam);

        // These window flags exist only from Lollipop on; the window draws its own system bar
        // backgrounds, and the navigation bar is made opaque.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        subject_id = getIntent().getStringExtra("subject_id");
        subject_name = getIntent().getStringExtra("subject_name");

        // prefManager must be connected before getString and is closed right after reading
        // login_id.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();

        getIds();

        // The "" + concatenation shows a null extra as the text "null" instead of passing null to
        // setText.
        txtSubjectName.setText("" + subject_name);

        // The exam is fetched only here. When offline, no question is loaded, and Submit later
        // reports "No data available." because addExamParser is still null.
        if (CommonMethod.isOnline(StartExamActivity.this))
        {
            new AddExamAsync().execute();
        }
        else
        {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }

        imgQuestion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(StartExamActivity.this, ImageDetail.class);
                // CurrentQuestion is raised as soon as a submit succeeds. While Next is shown, the
                // question on screen is the one before it.
                intent.putExtra("imagePath", addExamParser.data.remaining_questions_list.get(btnNext.getVisibility() == View.VISIBLE ? CurrentQuestion - 1 : CurrentQuestion).image);
                startActivity(intent);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // OK only finishes the activity; no request tells the server that the exam
                // stopped. The Cancel handler is empty, so the dialog simply closes.
                final AlertDialog.Builder builder = new AlertDialog.Builder(StartExamActivity.this);
                builder.setTitle("Close Exam");
                builder.setMessage("Are you sure ?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });

                // create and show the alert dialog
                builder.show();


            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The checks run from option 1 to 4, and the first checked button sets answer.
                if (rdbAns1.isChecked() == true)
                {
                    answer = "1";
                }
                else if (rdbAns2.isChecked() == true)
                {
                    answer = "2";
                }
                else if (rdbAns3.isChecked() == true)
                {
                    answer = "3";
                }
                else if (rdbAns4.isChecked() == true)
                {
                    answer = "4";
                }

                // Offline or after a failed add_exam there is no question to answer.
                if (addExamParser == null || addExamParser.data == null)
                {
                    Toast.makeText(StartExamActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // For example, with 5 remaining questions, index 4 sends "Yes"; an empty list
                // gives -1, which never matches.
                if (CurrentQuestion == addExamParser.data.remaining_questions_list.size() - 1)
                {
                    examStop = "Yes";
                }
                else
                {
                    examStop = "No";
                }

                // With nothing checked, only the toast is shown, and the answer left from an
                // earlier press is not sent.
                if (rdbAns1.isChecked() == false && rdbAns2.isChecked() == false && rdbAns3.isChecked() == false && rdbAns4.isChecked() == false)
                {
                    Toast.makeText(StartExamActivity.this, "Please select answer.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (CommonMethod.isOnline(StartExamActivity.this))
                    {
                        // Clearing the selection does not change the request, because answer and
                        // question_id are passed to the task as arguments. After this, the result
                        // is shown only through the option colours.
                        rdbGroup.clearCheck();
                        // question_id is read at CurrentQuestion now, on the UI thread, before the
                        // background work starts.
                        new SubmitAnswerAsync(addExamParser.data.remaining_questions_list.get(CurrentQuestion).question_id, answer, examStop).execute();
                    }
                    else
                    {
                        Toast.makeText(StartExamActivity.this, "No internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        // Same confirmation as imgBack: OK finishes the activity, and Cancel only closes the
        // dialog.
        imgStopExam.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                final AlertDialog.Builder builder = new AlertDialog.Builder(StartExamActivity.this);
                builder.setTitle("Close Exam");
                builder.setMessage("Are you sure ?");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });

                // create and show the alert dialog
                builder.show();
            }
        });

        // Next is visible only after a successful submit, when CurrentQuestion already points past
        // the answered question.
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                btnNext.setVisibility(View.GONE);
                txtRemark.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);

                // Removes the green or red styling applied by SubmitAnswerAsync, so the next
                // question starts with plain options.
                rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns1.setTextColor(getResources().getColor(R.color.black));
                rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns2.setTextColor(getResources().getColor(R.color.black));
                rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns3.setTextColor(getResources().getColor(R.color.black));
                rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns4.setTextColor(getResources().getColor(R.color.black));

                // For example, with 5 questions, answering index 4 raises CurrentQuestion to 5, so
                // this press finishes the activity instead of loading a question.
                if (CurrentQuestion < addExamParser.data.remaining_questions_list.size())
                {
                    loadQuestion(CurrentQuestion);
                }
                else
                {
                    finish();
                }

            }
        });
    }


    /**
     * Shows an indeterminate dialog whose content is replaced by progress_splash on a transparent
     * window. AddExamAsync uses it while add_exam runs.
     */
    private void showProgressDialog()
    {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The null check covers a hide that is called before any show.
     */
    private void hideProgressDialog()
    {
        if (null != pDialog)
        {
            pDialog.dismiss();
        }
    }

    /**
     * Second dialog, used only by SubmitAnswerAsync; it is hidden with cancel rather than dismiss.
     */
    private void showProgressDialog1()
    {
        pDialog1 = ProgressDialog.show(this, null, null, true);
        pDialog1.setContentView(R.layout.progress_splash);
        pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog1()
    {
        if (null != pDialog1)
        {
            pDialog1.cancel();
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; onCreate
     * calls it before any listener or text is set.
     */
    private void getIds()
    {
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
        btnNext = (Button) findViewById(R.id.btnNext);
        txtRemark = (MyTextView) findViewById(R.id.txtRemark);
        number_progress_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);

    }

    /**
     * The background step only fills addExamResponse. Its String result is always null and unused,
     * so parsing and all view changes happen in onPostExecute on the UI thread.
     */
    private class AddExamAsync extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            addExam();
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            hideProgressDialog();


            Gson gson = new Gson();
            // The parse result may be null, which the else branch reports as "Error....". Only
            // status 200 loads a question, and CurrentQuestion is still 0 at this point.
            addExamParser = CommonMethod.fromJson(gson, addExamResponse, AddExamParser.class);

            if (addExamParser != null)
            {
                if (addExamParser.status == 200)
                {
                    loadQuestion(CurrentQuestion);

                }
                else
                {
                    Toast.makeText(StartExamActivity.this, "No data available.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(StartExamActivity.this, "Error....", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Posts login_id and subject_id to add_exam and keeps only the first line of the reply. The
     * caller ignores the return value; the result reaches the UI through addExamResponse.
     */
    private String addExam()
    {

        Map<String, String> params = new HashMap<String, String>();


        try
        {
            params.put("login_id", login_id);
            params.put("subject_id", subject_id);

            System.out.println("params" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.add_exam, params);

            String[] response = HttpUtility.readMultipleLinesRespone();

            // An empty reply leaves addExamResponse unchanged.
            if (response.length > 0)
            {
                addExamResponse = response[0];
                System.out.println("add_exam_response" + addExamResponse);
                return addExamResponse;
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            System.out.println("add_exam_exception: " + ex.getMessage());
        }
        // Reached only when no line was read or the request threw; a successful read returns above
        // without this call.
        HttpUtility.disconnect();
        return addExamResponse;
    }

    /**
     * Fills the question text, options, counter, image, progress bar and Submit label for the
     * given index. Both callers pass CurrentQuestion, and the progress bar and label read that
     * field rather than position, so the two must match.
     */
    private void loadQuestion(int position)
    {
        // Clears any selection left from the previous question.
        rdbGroup.clearCheck();
        txtQuestion.setText("" + addExamParser.data.remaining_questions_list.get(position).question);
        rdbAns1.setText("" + addExamParser.data.remaining_questions_list.get(position).option_1);
        rdbAns2.setText("" + addExamParser.data.remaining_questions_list.get(position).option_2);
        rdbAns3.setText("" + addExamParser.data.remaining_questions_list.get(position).option_3);
        rdbAns4.setText("" + addExamParser.data.remaining_questions_list.get(position).option_4);
        // Adds the questions already attempted to this index. For example,
        // total_questions_attempted "3", position 0 and total "10" give "Question: 4/10". parseInt
        // throws if the string is not an integer.
        txtTotal.setText("Question: " + (Integer.parseInt(addExamParser.data.total_questions_attempted) + position + 1) + "/" + addExamParser.data.total_questions);


        // An empty or "null" image string hides the view too, so no picture is left from the
        // previous question.
        if (addExamParser.data.remaining_questions_list.get(position).image == null)
        {
            imgQuestion.setVisibility(View.GONE);
        }
        else if ((!addExamParser.data.remaining_questions_list.get(position).image.equalsIgnoreCase("")) && !addExamParser.data.remaining_questions_list.get(position).image.equalsIgnoreCase("null"))
        {
            Glide.with(StartExamActivity.this).load(addExamParser.data.remaining_questions_list.get(position).image).into(imgQuestion);
            imgQuestion.setVisibility(View.VISIBLE);
        }
        else
        {
            imgQuestion.setVisibility(View.GONE);
        }

        // Float arithmetic keeps the fraction. The same example gives (3 + 0) / 10 * 100 = 30, so
        // the bar counts answered questions, one fewer than the counter. A total of "0" makes the
        // quotient infinite or NaN.
        float setProgress = ((Float.parseFloat(addExamParser.data.total_questions_attempted) + CurrentQuestion) / Float.parseFloat(addExamParser.data.total_questions)) * 100;

        System.out.println("setProgress: " + setProgress);

        // The int cast truncates, so 33.33 shows as 33.
        number_progress_bar.setProgress((int) setProgress);
        number_progress_bar.setReachedBarColor(getResources().getColor(R.color.ButtonBackGreen));
        number_progress_bar.setProgressTextColor(getResources().getColor(R.color.ButtonBackGreen));

        number_progress_bar.setMinimumHeight(10);

        // Labels the last remaining question "Complete Exam", the same case in which the Submit
        // listener sends examStop "Yes".
        if (CurrentQuestion == addExamParser.data.remaining_questions_list.size() - 1)
        {
            btnSubmit.setText("Complete Exam");

        }
        else
        {
            btnSubmit.setText("Submit");
        }
    }


    /**
     * The system Back key shows the same confirmation as the toolbar buttons instead of closing at
     * once.
     */
    @Override
    public void onBackPressed()
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(StartExamActivity.this);
        builder.setTitle("Close Exam");
        builder.setMessage("Are you sure ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        // create and show the alert dialog
        builder.show();
    }

    /**
     * Carries the question_id, answer and examStop captured at click time. Its String result is
     * always null; the reply travels through submitResponse.
     */
    private class SubmitAnswerAsync extends AsyncTask<String, Void, String>
    {
        String question_id;
        String answer;
        String examStop;

        SubmitAnswerAsync(String question_id, String answer, String examStop)
        {

            this.question_id = question_id;
            this.answer = answer;
            this.examStop = examStop;
        }

        @Override
        protected String doInBackground(String... params)
        {
            submitAnswer(question_id, answer, examStop);
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showProgressDialog1();
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);

            hideProgressDialog1();

            Gson gson = new Gson();
            // A null parse result falls to the final else and shows "Error...".
            submitAnswerParser = CommonMethod.fromJson(gson, submitResponse, SubmitAnswerParser.class);

            if (submitAnswerParser != null)
            {
                if (submitAnswerParser.status == 200)
                {

                    // Swaps Submit for Next. The remark comes from the locally held question, not
                    // from the reply.
                    btnNext.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.GONE);
                    txtRemark.setVisibility(View.VISIBLE);

                    // CurrentQuestion has not been raised yet, so this line and the colour checks
                    // below still refer to the answered question.
                    txtRemark.setText("Answer Remark: " + addExamParser.data.remaining_questions_list.get(CurrentQuestion).answer_remark);


                    // Compares the question's correct_answer with the answer echoed in the reply,
                    // not with the local answer field. On a match, the chosen option turns green
                    // and the other three are set plain.
                    if (addExamParser.data.remaining_questions_list.get(CurrentQuestion).correct_answer.equals(submitAnswerParser.data.answer))
                    {

                        if (submitAnswerParser.data.answer.equals("1"))
                        {
                            rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns1.setTextColor(getResources().getColor(R.color.white));
                        }
                        else
                        {
                            rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout));
                            rdbAns1.setTextColor(getResources().getColor(R.color.black));
                        }
                        if (submitAnswerParser.data.answer.equals("2"))
                        {
                            rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns2.setTextColor(getResources().getColor(R.color.white));
                        }
                        else
                        {
                            rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout));
                            rdbAns2.setTextColor(getResources().getColor(R.color.black));
                        }
                        if (submitAnswerParser.data.answer.equals("3"))
                        {
                            rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns3.setTextColor(getResources().getColor(R.color.white));
                        }
                        else
                        {
                            rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout));
                            rdbAns3.setTextColor(getResources().getColor(R.color.black));
                        }
                        if (submitAnswerParser.data.answer.equals("4"))
                        {
                            rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns4.setTextColor(getResources().getColor(R.color.white));

                        }
                        else
                        {
                            rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout));
                            rdbAns4.setTextColor(getResources().getColor(R.color.black));
                        }

                    }
                    else
                    {

                        // On a mismatch, the chosen option is set red first and then the correct
                        // one green. For example, chosen "2" and correct "4" leave option 2 red
                        // and 4 green; options 1 and 3 keep their current styling.
                        if (submitAnswerParser.data.answer.equals("1"))
                        {
                            rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                            rdbAns1.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (submitAnswerParser.data.answer.equals("2"))
                        {
                            rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                            rdbAns2.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (submitAnswerParser.data.answer.equals("3"))
                        {
                            rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                            rdbAns3.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (submitAnswerParser.data.answer.equals("4"))
                        {
                            rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                            rdbAns4.setTextColor(getResources().getColor(R.color.white));
                        }

                        if (addExamParser.data.remaining_questions_list.get(CurrentQuestion).correct_answer.equals("1"))
                        {
                            rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns1.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (addExamParser.data.remaining_questions_list.get(CurrentQuestion).correct_answer.equals("2"))
                        {
                            rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns2.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (addExamParser.data.remaining_questions_list.get(CurrentQuestion).correct_answer.equals("3"))
                        {
                            rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns3.setTextColor(getResources().getColor(R.color.white));

                        }
                        if (addExamParser.data.remaining_questions_list.get(CurrentQuestion).correct_answer.equals("4"))
                        {
                            rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                            rdbAns4.setTextColor(getResources().getColor(R.color.white));

                        }
                    }

                    // This is the only place the index is raised, and it happens only after status
                    // 200.
                    CurrentQuestion++;


                }
                else
                {
                    // Any status other than 200 shows this message and leaves CurrentQuestion and
                    // the buttons unchanged, so Submit can be pressed again for the same question.
                    Toast.makeText(StartExamActivity.this, "Response Submitted.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(StartExamActivity.this, "Error...", Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Posts one answer for the exam_id held in addExamParser, so it must run after a successful
     * add_exam.
     */
    private String submitAnswer(String question_id, String answer, String examStop)
    {
        // Cleared first, so an empty or failed reply is not mistaken for the previous question's
        // reply.
        submitResponse = null;

        Map<String, String> params = new HashMap<String, String>();


        try
        {
            params.put("login_id", login_id);
            // exam_id is converted with String.valueOf because the parameter map holds only
            // strings.
            params.put("exam_id", String.valueOf(addExamParser.data.exam_id));
            params.put("question_id", question_id);
            params.put("answer", answer);
            // stop_exam carries the examStop computed in the Submit listener: "Yes" only for the
            // last remaining question.
            params.put("stop_exam", examStop);

            System.out.println("params" + params);

            HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.submit_answer, params);

            String[] response = HttpUtility.readMultipleLinesRespone();

            // Only the first line of the reply is kept; an empty reply leaves submitResponse null.
            if (response.length > 0)
            {
                submitResponse = response[0];
                System.out.println("submit_answer_response" + submitResponse);
                return submitResponse;
            }

        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            System.out.println("submit_answer_exception: " + ex.getMessage());
        }
        // As in addExam, reached only when no line was read or the request threw.
        HttpUtility.disconnect();
        return submitResponse;
    }
}
