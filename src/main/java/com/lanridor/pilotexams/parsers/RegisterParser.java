package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.RegisterObject;

/**
 * Reply of the server, read with Gson.
 */
public class RegisterParser {
    public int status;
    public String message;
    public RegisterObject data;
}
