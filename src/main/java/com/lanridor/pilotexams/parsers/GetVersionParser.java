package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.GetVersionObject;

/**
 * Reply of the server, read with Gson.
 */
public class GetVersionParser {
    public int status;
    public String message;
    public GetVersionObject data;
}
