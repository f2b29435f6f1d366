/*
 * Result of one attended scheduled exam: start and end times, question, attended, correct and
 * wrong counts, total and obtained marks, and two durations, all strings that must be parsed
 * before any arithmetic.
 */
package com.lanridor.pilotexams.objects;

public class SheduleExamResultDetailObject {

    public String scheduled_exam_attended_id;

    public String exam_name;

    public String exam_start_datetime;

    public String exam_end_datetime;

    public String total_questions;

    public String total_attended_questions;

    public String total_correct_answer;

    public String total_wrong_answer;

    public String total_marks;

    public String marks_obtained;

    public String exam_duration_in_minutes;

    public String duration_in_minutes;

}
