/*
 * Serializable wrapper for the student's package list, null until assigned.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;
import java.util.List;

public class StudentPackageObject implements Serializable {

    public List<StudentPackageListObject> student_package_list;
}
