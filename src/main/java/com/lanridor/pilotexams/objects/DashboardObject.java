/*
 * Dashboard counts held as strings, a device id, and a nested last-exam summary that stays null
 * until set.
 */
package com.lanridor.pilotexams.objects;

public class DashboardObject {

    public String student_package_count;

    public String student_subject_count;

    public String student_exam_count;

    public String device_id;

    public LastExamObject last_exam_dtl;
}
