/*
 * Serializable wrapper around a list of per-question result entries.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;
import java.util.List;

public class SheduleQuestionResultObject implements Serializable {

    public List<SheduleResultQuestionListObject> question_list;

}
