package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.LogoutObject;

/**
 * Reply of the server, read with Gson.
 */
public class LogoutParser {
    public int status;
    public String message;
    public LogoutObject data;
}
