package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.AddExamObject;

/**
 * Reply of the server, read with Gson.
 */
public class AddExamParser {
    public int status;
    public String message;
    public AddExamObject data;
}
