/*
 * A reviewed question: its text, four options and image, with the given answer beside the correct
 * one and a remark; it is Serializable, and every field is a string.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class QuestionListObject implements Serializable {

    public String question;

    public String option_1;

    public String option_2;

    public String option_3;

    public String option_4;

    public String given_answer;

    public String correct_answer;

    public String answer_remark;

    public String image;
}
