// Stand-in for com.google.firebase:firebase-messaging (not served by any registry), written from its callers.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A data push: its key/value pairs. The public constructor lets a test or host deliver one.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
