/*
 * Holds a login id and an otp, both as strings.
 */
package com.lanridor.pilotexams.objects;

public class ResendOtpObject {
    public String login_id;
    public String otp;
}
