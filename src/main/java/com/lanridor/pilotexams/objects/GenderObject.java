/*
 * Holds the list of gender choices as plain strings.
 */
package com.lanridor.pilotexams.objects;

import java.util.ArrayList;

public class GenderObject {

    public ArrayList<String> gender_list;

}
