/*
 * Shows one answered question from a scheduled-exam result, with its four options, the answer
 * remark and an optional image, and colours the options to show the given and correct answers. The
 * question arrives as the serialized intent extra "questionObject". getIds binds the views before
 * setData fills them. Answers are compared as the strings "1" to "4", which map to rdbAns1 to
 * rdbAns4.
 */
package com.lanridor.pilotexams.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanridor.pilotexams.R;
import com.lanridor.pilotexams.objects.SheduleResultQuestionListObject;
import com.lanridor.pilotexams.utils.MyTextView;
import com.lanridor.pilotexams.utils.MyTextViewBold;

public class SheduleExamAttendedQuestionsActivity extends BaseActivity {
    private String login_id;
    private ImageView imgBack, imgQuestion;
    private MyTextView rdbAns1, rdbAns2, rdbAns3, rdbAns4;
    private MyTextViewBold txtQuestion, txtRemark;
    private ProgressDialog pDialog;
    private SheduleResultQuestionListObject questionListObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shedule_questions_result);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // View lookups must run before setData, which writes into every one of these fields.
        getIds();
        // The caller must supply the question under "questionObject"; setData dereferences it
        // without a null check.
        questionListObject = (SheduleResultQuestionListObject) getIntent().getSerializableExtra("questionObject");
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

    private void setData(SheduleResultQuestionListObject questionListObject) {
        // "" + turns a null question or option into the text "null" rather than throwing.
        txtQuestion.setText("" + questionListObject.question);
        txtRemark.setText("Answer Remark : " + questionListObject.answer_remark);
        rdbAns1.setText("" + questionListObject.option_1);
        rdbAns2.setText("" + questionListObject.option_2);
        rdbAns3.setText("" + questionListObject.option_3);
        rdbAns4.setText("" + questionListObject.option_4);

        // A null image hides the view; an empty or "null" string (any case) neither loads nor
        // changes visibility, so the layout's default visibility stays; any other value is loaded
        // by Glide and shown.
        if (questionListObject.image == null) {
            imgQuestion.setVisibility(View.GONE);
        } else if (!questionListObject.image.equalsIgnoreCase("") && !questionListObject.image.equalsIgnoreCase("null")) {
            Glide.with(this).load(questionListObject.image).into(imgQuestion);
            imgQuestion.setVisibility(View.VISIBLE);
        }
        // given_answer must be non-null; in this branch the chosen option turns green with white
        // text and the other three are reset to square_layout with black text, e.g. given "3" and
        // correct "3" highlight only rdbAns3.
        if (questionListObject.given_answer.equals(questionListObject.correct_answer)) {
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
            // Wrong answer: the chosen option turns red, then the correct one green, and the other
            // two keep their layout styling; e.g. given "2", correct "4" gives rdbAns2 red and
            // rdbAns4 green. A given value outside "1"–"4", such as an empty string, marks nothing
            // red.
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

            // correct_answer must be non-null; a value outside "1"–"4" leaves no option green.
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
     * Indeterminate dialog whose content is replaced by progress_splash on a transparent window
     * background.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_splash);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        // The null check lets this run even if no dialog was shown.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Each cast must match the widget type in activity_shedule_questions_result, or findViewById's
     * result throws ClassCastException here.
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
