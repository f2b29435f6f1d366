package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.NotificationObject;

/**
 * Reply of the server, read with Gson.
 */
public class NotificationParser {
    public int status;
    public String message;
    public NotificationObject data;
}
