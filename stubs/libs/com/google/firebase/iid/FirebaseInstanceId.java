/*
 * Stand-in for Firebase's FirebaseInstanceId: the served one needs a configured FirebaseApp and
 * Google's servers, which the app has neither of here. A plain push-token source: getInstanceId()
 * returns an already completed Task whose token is a random UUID, made on first use and kept for
 * the life of the process. Only the members the app calls.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** A completed task holding this process's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new Result(token));
    }

    private static class Result implements InstanceIdResult {

        private final String token;

        Result(String token) {
            this.token = token;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}
