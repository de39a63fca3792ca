/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): there is no
 * Firebase backend here. The registration token is a random id made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Never null here; the real getToken gives null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
