/*
 * Displays the result of one answered question, received as a serialized QuestionListObject: its
 * text, remark, four options and an optional image, with the options coloured by outcome. onCreate
 * binds the views through getIds, fills them through setData, then reads login_id from
 * prefManager, opening it with connectDB before the read and closing it with closeDB after. The
 * options are identified by the strings "1" to "4" in given_answer and correct_answer. A right
 * answer turns only the chosen option green, while a wrong one turns the chosen option red and the
 * correct one green.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.QuestionListObject;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;

/**
 * Relies on BaseActivity for the prefManager field used in onCreate.
 */
public class SubjectReportActivity extends BaseActivity {

    private String login_id;
    /**
     * Holds the dialog created by showProgressDialog so that hideProgressDialog can dismiss it; it
     * stays null until then.
     */
    private ProgressDialog pDialog;
    private MyTextViewBold txtQuestion, txtRemark;
    private MyTextView rdbAns1, rdbAns2, rdbAns3, rdbAns4;
    private QuestionListObject questionListObject;
    private ImageView imgBack, imgQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_report);

        // Same window setup as the other screens: system bar backgrounds are drawn by the window,
        // with translucent navigation off, only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        getIds();

        // Must be present, because setData dereferences the object and its answer fields without
        // checking for null.
        questionListObject = (QuestionListObject) getIntent().getSerializableExtra("questionObject");

        setData(questionListObject);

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

    private void setData(QuestionListObject questionListObject) {

        // Concatenating with "" turns a null field into the text "null" rather than passing null
        // to setText.
        txtQuestion.setText("" + questionListObject.question);
        txtRemark.setText("Answer Remark : " + questionListObject.answer_remark);
        rdbAns1.setText("" + questionListObject.option_1);
        rdbAns2.setText("" + questionListObject.option_2);
        rdbAns3.setText("" + questionListObject.option_3);
        rdbAns4.setText("" + questionListObject.option_4);

        // There are three image cases. A null image hides the view, an empty string or the text
        // "null" leaves visibility as the layout sets it, and any other value is loaded by Glide
        // as the image source and shown.
        if (questionListObject.image == null) {
            imgQuestion.setVisibility(View.GONE);
        } else if (questionListObject.image.equalsIgnoreCase("") || questionListObject.image.equalsIgnoreCase("null")) {
        } else {
            Glide.with(SubjectReportActivity.this).load(questionListObject.image)
                    .into(imgQuestion);
            imgQuestion.setVisibility(View.VISIBLE);
        }

        //Compare answerSection
        if (questionListObject.given_answer.equals(questionListObject.correct_answer)) {

            // Correct case, which needs a non-null given_answer since equals is called on it. Each
            // option is set explicitly: green with white text for the chosen one, plain with black
            // text for the rest. For example, given and correct both "3" colours only the third
            // option green.
            if (questionListObject.given_answer.equals("1")) {
                rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns1.setTextColor(getResources().getColor(R.color.white));
            } else {
                rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns1.setTextColor(getResources().getColor(R.color.black));
            }

            if (questionListObject.given_answer.equals("2")) {
                rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns2.setTextColor(getResources().getColor(R.color.white));
            } else {
                rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns2.setTextColor(getResources().getColor(R.color.black));
            }

            if (questionListObject.given_answer.equals("3")) {
                rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns3.setTextColor(getResources().getColor(R.color.white));
            } else {
                rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns3.setTextColor(getResources().getColor(R.color.black));
            }

            if (questionListObject.given_answer.equals("4")) {
                rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns4.setTextColor(getResources().getColor(R.color.white));
            } else {
                rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout));
                rdbAns4.setTextColor(getResources().getColor(R.color.black));
            }

        } else {

            // Wrong case: only the chosen option and the correct option are restyled, and the
            // others keep the layout's styling. Since given and correct differ here, the red and
            // green steps never touch the same option. For example, given "2" and correct "4"
            // makes option 2 red and option 4 green, while a given answer outside "1" to "4" makes
            // no option red.
            if (questionListObject.given_answer.equals("1")) {
                rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                rdbAns1.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.given_answer.equals("2")) {
                rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                rdbAns2.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.given_answer.equals("3")) {
                rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                rdbAns3.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.given_answer.equals("4")) {
                rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_red));
                rdbAns4.setTextColor(getResources().getColor(R.color.white));

            }

            // Marks the correct option green so the right answer is shown next to the wrong
            // choice.
            if (questionListObject.correct_answer.equals("1")) {
                rdbAns1.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns1.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.correct_answer.equals("2")) {
                rdbAns2.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns2.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.correct_answer.equals("3")) {
                rdbAns3.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns3.setTextColor(getResources().getColor(R.color.white));
            }
            if (questionListObject.correct_answer.equals("4")) {
                rdbAns4.setBackground(getResources().getDrawable(R.drawable.square_layout_green));
                rdbAns4.setTextColor(getResources().getColor(R.color.white));
            }

        }
    }

    /**
     * Shows an indeterminate dialog with no title or message. Its content is replaced with the
     * progress_splash layout, and its window background is made transparent so only that layout is
     * visible.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(SubjectReportActivity.this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Does nothing when no dialog has been shown. pDialog is not cleared afterwards, so a later
     * call dismisses the same dialog again.
     */
    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Binds the views that setData writes to; it must run after setContentView and before setData,
     * or those fields are null.
     */
    private void getIds() {
        txtQuestion = (MyTextViewBold) findViewById(R.id.txtQuestion);
        rdbAns1 = (MyTextView) findViewById(R.id.rdbAns1);
        rdbAns2 = (MyTextView) findViewById(R.id.rdbAns2);
        rdbAns3 = (MyTextView) findViewById(R.id.rdbAns3);
        rdbAns4 = (MyTextView) findViewById(R.id.rdbAns4);
        txtRemark = (MyTextViewBold) findViewById(R.id.txtRemark);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgQuestion = (ImageView) findViewById(R.id.imgQuestion);
    }
}
