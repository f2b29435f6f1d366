/*
 * Holds one int access-log id, which is zero until set.
 */
package com.lanridor.pilotexams.objects;

public class LoginSuccessObject {
    public int access_log_id;
}
