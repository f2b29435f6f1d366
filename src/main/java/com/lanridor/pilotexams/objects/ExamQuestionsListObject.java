/*
 * One scheduled-exam question: its id, text, four options and image, plus its correct answer,
 * remark and marks, every value held as a string.
 */
package com.lanridor.pilotexams.objects;

public class ExamQuestionsListObject {

    public String scheduled_exam_question_id;

    public String question;

    public String option_1;

    public String option_2;

    public String option_3;

    public String option_4;

    public String image;

    public String correct_answer;

    public String answer_remark;

    public String marks;
}
