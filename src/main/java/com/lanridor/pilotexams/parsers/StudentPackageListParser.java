package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.StudentPackageObject;

/**
 * Reply of the server, read with Gson.
 */
public class StudentPackageListParser {
    public int status;
    public String message;
    public StudentPackageObject data;
}
