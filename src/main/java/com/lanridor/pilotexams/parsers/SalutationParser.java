package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SalutationObject;

/**
 * Reply of the server, read with Gson.
 */
public class SalutationParser {
    public int status;
    public String message;
    public SalutationObject data;
}
