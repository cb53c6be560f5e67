/*
 * Receives a refreshed Firebase registration token, logs it under the showToken tag and passes it
 * to MainActivity.saveToSharePreference for storage.
 */
package com.syvozo.g_moika_manager.services;

import android.util.Log;

import com.syvozo.g_moika_manager.activities.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyAndroidFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "showToken";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        // The token goes in the last argument, and the other five are passed as null.
        MainActivity.saveToSharePreference(null, null, null, null, null, refreshedToken);
    }
}
