package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.DashboardObject;

/**
 * Reply of the server, read with Gson.
 */
public class DashboardParser {
    public int status;
    public String message;
    public DashboardObject data;
}
