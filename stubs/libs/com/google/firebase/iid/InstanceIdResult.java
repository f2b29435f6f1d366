/*
 * Stand-in for Firebase's InstanceIdResult, which no registry here serves (and the app has no
 * Firebase project configured here): the result of FirebaseInstanceId.getInstanceId(), carrying
 * the push token. Only the member the app calls.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The push token of this app instance. */
    String getToken();
}
