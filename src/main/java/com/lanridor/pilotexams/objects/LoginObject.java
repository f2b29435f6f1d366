/*
 * Login and profile fields in one holder; login_id is an int, so it is zero when unset, while
 * every other field is a string that is null until set.
 */
package com.lanridor.pilotexams.objects;

public class LoginObject {
    public String mobile_no;
    public String otp;
    public int login_id;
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
