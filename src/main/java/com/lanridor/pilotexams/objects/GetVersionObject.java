/*
 * Wraps a single version-info holder, which stays null until assigned.
 */
package com.lanridor.pilotexams.objects;

public class GetVersionObject {
    public GetVersionInfoObject version_info;
}
