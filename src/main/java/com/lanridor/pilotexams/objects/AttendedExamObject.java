/*
 * Wraps the list of attended exam rows; the field is null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class AttendedExamObject {

    public List<AttendedExamListObject> attended_exam_list;
}
