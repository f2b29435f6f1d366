package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.AddPackageObject;

/**
 * Reply of the server, read with Gson.
 */
public class AddPackageParser {
    public int status;
    public String message;
    public AddPackageObject data;
}
