/*
 * Serializable wrapper for the subject list, null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;
import java.util.List;

public class SubjectObject implements Serializable {

    public List<SubjectListObject> subject_list;
}
