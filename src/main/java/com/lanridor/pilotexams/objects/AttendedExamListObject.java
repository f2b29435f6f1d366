/*
 * One attended exam row: its id, name, start and end times, two durations and two question counts,
 * all held as strings that callers must parse.
 */
package com.lanridor.pilotexams.objects;

public class AttendedExamListObject {

    public String scheduled_exam_attended_id;

    public String exam_name;

    public String exam_duration_in_minutes;

    public String exam_start_datetime;

    public String exam_end_datetime;

    public String total_attended_questions;

    public String total_questions;

    public String duration_in_minutes;
}
