package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SheduleExamResultObject;

/**
 * Reply of the server, read with Gson.
 */
public class GetSheduleExamResultParser {
    public int status;
    public String message;
    public SheduleExamResultObject data;
}
