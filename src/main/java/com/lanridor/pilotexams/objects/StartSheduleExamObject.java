/*
 * A started exam with an int attended id, its name, its question count and the list of questions
 * to answer.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class StartSheduleExamObject {

    public int scheduled_exam_attended_id;

    public String exam_name;

    public String total_questions;

    public List<ExamQuestionsListObject> questions_list;
}
