/*
 * Wraps a list of scheduled-exam result details, which is null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.util.List;

public class SheduleExamResultObject {

    public List<SheduleExamResultDetailObject> exam_dtl;

}
