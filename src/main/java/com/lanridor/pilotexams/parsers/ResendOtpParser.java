package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.ResendOtpObject;

/**
 * Reply of the server, read with Gson.
 */
public class ResendOtpParser {
    public int status;
    public String message;
    public ResendOtpObject data;
}
