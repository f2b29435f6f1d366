package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SubmitAnswerObject;

/**
 * Reply of the server, read with Gson.
 */
public class SubmitAnswerParser {
    public int status;
    public String message;
    public SubmitAnswerObject data;
}
