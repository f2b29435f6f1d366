/*
 * Wraps the scheduled exam list; the field is null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class SheduleExamObject {

    public List<SheduleExamListObject> exam_list;

}
