/*
 * Scheduled-exam answer submission: login id, attended id, question id, the answer and stop_exam,
 * all held as strings.
 */
package com.lanridor.pilotexams.objects;

public class SubmitSheduleAnswerObject {

    public String login_id;

    public String scheduled_exam_attended_id;

    public String scheduled_exam_question_id;

    public String answer;

    public String stop_exam;
}
