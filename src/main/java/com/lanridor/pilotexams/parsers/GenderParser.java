package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.GenderObject;

/**
 * Reply of the server, read with Gson.
 */
public class GenderParser {
    public int status;
    public String message;
    public GenderObject data;
}
