package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.PackageObject;

/**
 * Reply of the server, read with Gson.
 */
public class PackageListParser {
    public int status;
    public String message;
    public PackageObject data;
}
