package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.SheduleQuestionResultObject;

/**
 * Reply of the server, read with Gson.
 */
public class SheduleQuestionsResultParser {
    public int status;
    public String message;
    public SheduleQuestionResultObject data;
}
