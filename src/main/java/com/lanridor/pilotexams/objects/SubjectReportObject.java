/*
 * Serializable wrapper for a list of reviewed questions, null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;
import java.util.List;

public class SubjectReportObject implements Serializable {

    public List<QuestionListObject> question_list;
}
