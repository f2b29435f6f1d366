package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.LoginSuccessObject;

/**
 * Reply of the server, read with Gson.
 */
public class LoginSuccessParser {
    public int status;
    public String message;
    public LoginSuccessObject data;
}
