package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.AttendedExamObject;

/**
 * Reply of the server, read with Gson.
 */
public class GetAttendedExamParser {
    public int status;
    public String message;
    public AttendedExamObject data;
}
