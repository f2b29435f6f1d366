package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.ProfileObject;

/**
 * Reply of the server, read with Gson.
 */
public class ProfileDetailsParser {
    public int status;
    public String message;
    public ProfileObject data;
}
