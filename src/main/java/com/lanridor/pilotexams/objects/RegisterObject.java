/*
 * Registration details: mobile number, fcm_id, salutation, names, gender, birth date, email,
 * address parts and coordinates, with latitude and longitude held as strings rather than numbers.
 */
package com.lanridor.pilotexams.objects;

public class RegisterObject {

    public String mobile_no;

    public String fcm_id;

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

    public String latitude;

    public String longitude;
}
