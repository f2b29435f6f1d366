package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.StartSheduleExamObject;

/**
 * Reply of the server, read with Gson.
 */
public class StartSheduleExamParser {
    public int status;
    public String message;
    public StartSheduleExamObject data;
}
