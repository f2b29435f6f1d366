package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.LoginObject;

/**
 * Reply of the server, read with Gson.
 */
public class LoginParser {
    public int status;
    public String message;
    public LoginObject data;
}
