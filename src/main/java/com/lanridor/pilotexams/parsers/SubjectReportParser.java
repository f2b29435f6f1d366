package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SubjectReportObject;

/**
 * Reply of the server, read with Gson.
 */
public class SubjectReportParser {
    public int status;
    public String message;
    public SubjectReportObject data;
}
