/*
 * One scheduled exam: its id, name, start and end dates, question count and duration, all held as
 * strings.
 */
package com.lanridor.pilotexams.objects;

public class SheduleExamListObject {

    public String scheduled_exam_id;

    public String exam_name;

    public String exam_start_date;

    public String exam_end_date;

    public String total_questions;

    public String duration_in_minutes;

}
