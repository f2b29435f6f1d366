/*
 * Serializable student profile: student id, mobile number, salutation, names, gender, birth date,
 * email and address parts, with every field a String, so the whole object serializes without any
 * custom handling.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class ProfileDetailsObject implements Serializable {

    public String student_id;

    public String mobile_no;

    public String salutation;

    public String first_name;

    public String last_name;

    public String gender;

    public String dob;

    public String email_id;

    public String address;

    public String city;

    public String pin_code;

    public String state;

    public String country;
}
