/*
 * Login and access-log ids, held here as strings although the login and login-success holders keep
 * them as ints.
 */
package com.lanridor.pilotexams.objects;

public class LogoutObject {

    public String login_id;

    public String access_log_id;
}
