// Stand-in for com.google.firebase:firebase-iid (not served by any registry), written from its callers.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out this install's registration token: a random one, made on first use and kept in memory.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
