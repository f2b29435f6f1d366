/*
 * One subject with its id, name, total, attempted and remaining question counts and an expiry
 * date, all held as strings; Serializable.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class SubjectListObject implements Serializable {

    public String subject_id;

    public String subject_name;

    public String total_questions;

    public String total_questions_attempted;

    public String total_questions_remaining;

    public String expiry_date;
}
