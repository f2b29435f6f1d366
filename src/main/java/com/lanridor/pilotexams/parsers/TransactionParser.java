package com.lanridor.pilotexams.parsers;

import com.lanridor.pilotexams.objects.TransactionObject;

/**
 * Reply of the server, read with Gson.
 */
public class TransactionParser {
    public int status;
    public String message;
    public TransactionObject data;
}
