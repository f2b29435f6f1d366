/*
 * Version text and release date, both kept as strings.
 */
package com.lanridor.pilotexams.objects;

public class GetVersionInfoObject {
    public String version;
    public String release_date;
}
