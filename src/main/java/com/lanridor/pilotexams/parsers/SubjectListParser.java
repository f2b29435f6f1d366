package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SubjectObject;

/**
 * Reply of the server, read with Gson.
 */
public class SubjectListParser {
    public int status;
    public String message;
    public SubjectObject data;
}
