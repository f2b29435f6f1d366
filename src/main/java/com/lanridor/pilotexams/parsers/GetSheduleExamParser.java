package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SheduleExamObject;

/**
 * Reply of the server, read with Gson.
 */
public class GetSheduleExamParser {
    public int status;
    public String message;
    public SheduleExamObject data;
}
