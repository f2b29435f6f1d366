/*
 * Summary of one exam: its ids, date, name and question counts, all held as strings.
 */
package com.lanridor.pilotexams.objects;

public class LastExamObject {

    public String exam_id;

    public String exam_date;

    public String exam_name;

    public String subject_id;

    public String total_questions;

    public String total_questions_attempted;
}
