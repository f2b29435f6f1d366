/*
 * Serializable wrapper holding one profile-details object, null until set.
 */
package com.lanridor.pilotexams.objects;

import java.io.Serializable;

public class ProfileObject implements Serializable {

    public ProfileDetailsObject profile_dtl;
}
