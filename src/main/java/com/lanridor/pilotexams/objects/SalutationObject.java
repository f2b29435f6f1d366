/*
 * Holds the list of salutation choices as plain strings.
 */
package com.lanridor.pilotexams.objects;

import java.util.ArrayList;

public class SalutationObject {

    public ArrayList<String> salutation_list;
}
