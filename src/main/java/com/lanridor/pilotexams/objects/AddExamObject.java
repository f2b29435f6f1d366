/*
 * Holds an exam's int id, its question counts as strings, its name and the list of questions still
 * remaining.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class AddExamObject {

    public int exam_id;

    public String total_questions;

    public String total_questions_attempted;

    public String total_questions_remaining;

    public String name;

    public List<RemainingQuestionsObject> remaining_questions_list;
}
