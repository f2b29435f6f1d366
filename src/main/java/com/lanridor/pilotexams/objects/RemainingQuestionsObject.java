/*
 * A question not yet answered, carrying its correct answer and remark alongside its id, text,
 * image and four options.
 */
package com.lanridor.pilotexams.objects;

public class RemainingQuestionsObject {

    public String question_id;

    public String image;

    public String question;

    public String option_1;

    public String option_2;

    public String option_3;

    public String option_4;

    public String correct_answer;

    public String answer_remark;
}
