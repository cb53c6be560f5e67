/*
 * Turns OkHttp's background callback into one result hook, onSuccess or onError, run on the main
 * thread through a Handler. A transport failure, or a body that breaks while it is read, reports
 * Constants.OFFLINE. A body that is read is parsed as a JSON object, and its integer "error" field
 * decides the outcome: Constants.SUCCESS passes the whole object to onSuccess, and any other value
 * goes to onError as is. Subclasses override the two hooks, which do nothing by default.
 */
package com.syvozo.g_moika_manager.network.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvozo.g_moika_manager.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ApiCallback implements Callback {

    // Results are delivered on the main thread
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        handleError(Constants.OFFLINE);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseString;
        try {
            // string() reads the whole body into memory, so the body must be read before it is
            // closed.
            responseString = response.body().string();
        } catch (IOException e) {
            // The connection broke while the body was read: a transport failure, like onFailure.
            handleError(Constants.OFFLINE);
            return;
        }
        Log.d("ForTest", responseString);
        response.body().close();
        parseResponse(responseString);
    }

    private void parseResponse(String responseString) {
        try {
            JsonObject jsonObject = new JsonParser().parse(responseString).getAsJsonObject();
            // A body that is not a JSON object, or one with no "error" field, throws here, and the
            // catch below reports Constants.UNKNOWN_ERROR.
            int errorCode = jsonObject.get("error").getAsInt();
            if (errorCode == Constants.SUCCESS) {
                handleSuccess(jsonObject);
            } else {
                handleError(errorCode);
            }
        } catch (Exception e) {
            Log.d("ForTest", "parseResponse: " + e.getMessage());
            handleError(Constants.UNKNOWN_ERROR);
        }
    }

    private void postRunnable(Runnable runnable) {
        // The handler is normally created with the object, so this only rebuilds it if it is null.
        if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(runnable);
    }

    private void handleSuccess(final JsonObject jsonObject){
        postRunnable(new Runnable() {
            public void run() {
                // Runs on the main thread, so subclasses may touch views in onSuccess and onError.
                onSuccess(jsonObject);
            }
        });
    }

    private void handleError(final int errorCode){
        postRunnable(new Runnable() {
            public void run() {
                onError(errorCode);
            }
        });
    }

    public void onSuccess(JsonObject jsonObject) {}

    public void onError(int errorCode) {}

}
