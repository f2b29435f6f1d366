package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SubmitSheduleAnswerObject;

/**
 * Reply of the server, read with Gson.
 */
public class SubmitSheduleAnsweParser {
    public int status;
    public String message;
    public SubmitSheduleAnswerObject data;
}
