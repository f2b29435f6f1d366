/*
 * One answer submission: login, exam and question ids, the answer and stop_exam, all as text.
 */
package com.lanridor.pilotexams.objects;

public class SubmitAnswerObject {

    public String login_id;

    public String exam_id;

    public String question_id;

    public String answer;

    public String stop_exam;
}
