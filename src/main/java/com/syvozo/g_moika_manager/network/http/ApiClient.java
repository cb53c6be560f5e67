/*
 * Builds one HTTP request for each server operation and queues it on a shared OkHttpClient with
 * the caller's ApiCallback, which parses the reply and reports back on the main thread. Every URL
 * is BASIC_URL plus a path constant, sometimes with a numeric id put into the path. All methods
 * except login, code verification and session creation add the session id as the "sid" query
 * parameter. Query values are added by plain string concatenation, and no encoding step runs in
 * this class. Each method returns at once, and results arrive later through the callback.
 */
package com.syvozo.g_moika_manager.network.http;

import android.support.annotation.Nullable;
import android.util.Log;

import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.utils.OrdersFilter;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ApiClient {

    // The system property "managerApi.url" points the app at another server (a local one in tests).
    private static final String BASIC_URL = System.getProperty("managerApi.url", "https://sdk.carwash.example/managers");

    /**
     * Several constants share a path and differ only in the HTTP method their caller uses:
     * "/manager/session" is POST to create and DELETE to delete.
     */
    private static final String AUTORIZATION = "/manager/login";
    private static final String CODE_VERIFICATION = "/manager/confirmKey";
    private static final String MANAGER = "/manager";
    private static final String CREATE_SESSION = "/manager/session";
    private static final String DELETE_SESSION = "/manager/session";
    private static final String CARWASH = "/carWash";
    private static final String REFRESH_FIREBASE_TOKEN = "/manager/token";
    private static final String EDIT_WASH = "/washes/";

    /**
     * The three "/carWash" constants are told apart by method: GET loads the info and PUT changes
     * it. The two "/carWash/image" constants are POST to upload and DELETE to remove.
     */
    private static final String CAR_WASH_INFO = "/carWash";
    private static final String CAR_WASH_CHANGE_INFO = "/carWash";
    private static final String ORDER_SERVICES = "/carWash/services";
    private static final String LOAD_IMAGE = "/carWash/image";
    private static final String REMOVE_IMAGE = "/carWash/image";

    private static final String CAR_WASH_BOXES = "/boxes";

    /**
     * Path constants that end in "/" get an id appended directly. For example, ACCEPT_ORDER with 7
     * and ACCEPT_ORDER_ACCEPT gives "/washes/7/accepted".
     */
    private static final String ACCEPT_ORDER = "/washes/";
    private static final String CREATE_ORDER = "/carWash/wash";
    private static final String ACCEPT_ORDER_ACCEPT = "/accepted";

    private static final String START_WASHING = "/washes/";
    private static final String START_WASHING_WASHING = "/washing";
    private static final String STATUS_FINISHED =  "/finished";

    private static final String DECLINE_WASH = "/washes/";

    private static final String ORDERS_HISTORY = "/washHistory";
    private static final String WASH = "/wash";

    /**
     * Created on the first call to getInstance and then reused by every request, so all calls
     * share its timeouts and connection pool.
     */
    private static OkHttpClient okHttpClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient getInstance() {
        if (okHttpClient == null) {
            // These timeouts apply to every call, image uploads included: 10 s to connect, 20 s
            // for each write and 30 s for each read.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /*********AUTORIZATION*********/
    public static void authorization(String email, String password, ApiCallback callback) {
        // Sends the credentials under the keys "login" and "password". No sid is sent, because no
        // session exists yet.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("login", email);
        jsonObject.addProperty("password", password);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + AUTORIZATION)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's worker threads. The callback then posts its result to
        // the main thread.
        getInstance().newCall(request).enqueue(callback);
    }

    /*********CODE_VERIFICATION*********/
    public static void verificateCode(String email, String activationKey, ApiCallback callback) {
        JsonObject jsonObject = new JsonObject();
        // This step and createSession both use the key "email", where authorization uses "login".
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("activationKey", activationKey);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + CODE_VERIFICATION)
                .post(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********DELETE_SESSION*********/
    public static void deleteSession(String sid, ApiCallback callback) {
        // DELETE with no body; the session to end is named only by the sid query parameter.
        Request request = new Request.Builder()
                .url(BASIC_URL + DELETE_SESSION + "?sid=" + sid)
                .delete()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********CREATE_SESSION*********/
    public static void createSession(String email, String managerKey, String token, ApiCallback callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("managerKey", managerKey);
        // The token goes under the key "rpni", the same key that refreshToken sends.
        jsonObject.addProperty("rpni", token);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + CREATE_SESSION)
                .post(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********LOAD_BOXES*********/
    public static void loadBoxes(String sid, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(BASIC_URL + CAR_WASH_BOXES + "?sid=" + sid)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********LOAD_CAR_WASH_INFO*********/
    public static void loadCarWashInfo(String sid, ApiCallback callback) {
        Request request = new Request.Builder()
                .url(BASIC_URL + CAR_WASH_INFO + "?sid=" + sid)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********CHANGE_CAR_WASH_INFO*********/
    public static void changeCarWash(String sid, JsonObject jsonObject, ApiCallback callback) {
        // The caller's JSON object is sent unchanged as the PUT body, so its fields must already
        // match what the server expects.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + CAR_WASH_CHANGE_INFO + "?sid=" + sid)
                .put(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********LOAD_IMAGE*********/
    public static void uploadImage(String sid, File file, ApiCallback callback) {
        // Logs the three timeouts in milliseconds, which are 10000, 30000 and 20000 in the order
        // connect, read, write.
        Log.d("ForTest", "uploadImage: " + getInstance().connectTimeoutMillis() + " "
                                                   + getInstance().readTimeoutMillis() + " "
                                                   + getInstance().writeTimeoutMillis());
        // A multipart form with a single part named "file" that carries the file's own name. Its
        // content is streamed from the File with the media type text/csv set here.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                          RequestBody.create(MediaType.parse("text/csv"), file ))
                .build();
        Request request = new Request.Builder()
                .url(BASIC_URL + LOAD_IMAGE + "?sid=" + sid)
                .post(requestBody)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********REMOVE_IMAGE*********/
    public static void removeImage(String sid, String fileName, ApiCallback callback) {
        // A DELETE that carries a JSON body, {"path": fileName}, naming the image to remove.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path", fileName);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + REMOVE_IMAGE + "?sid=" + sid)
                .delete(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********ORDERS_HISTORY_SORT*********/
    public static void loadOrders(String sid, String sort, String order, ApiCallback callback) {
        // Sort field and direction are passed through as the caller's strings, with no paging
        // parameters.
        Request request = new Request.Builder()
                .url(BASIC_URL + ORDERS_HISTORY + "?sid=" + sid + "&sort=" + sort + "&order=" + order)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********ORDERS_HISTORY*********/
    public static void loadOrders(String sid, int offset, int limit, int boxId, ApiCallback callback) {
        // For sid "abc", offset 20, limit 10 and boxId 3, the query is
        // "?sid=abc&offset=20&limit=10&order=desc&sort=wait_for_payment&boxId=3". The sort and
        // order are fixed here.
        String parameters = "?sid=" + sid;
        parameters += "&offset=" + offset;
        parameters += "&limit=" + limit;
        parameters += "&order=desc";
        parameters += "&sort=wait_for_payment";
        parameters += "&boxId=" + boxId;
        Request request = new Request.Builder()
                .url(BASIC_URL + ORDERS_HISTORY + parameters)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********ORDERS_HISTORY*********/
    public static void loadOrders(String sid, OrdersFilter filter, int offset, int limit, ApiCallback callback) {
        String parameters = "?sid=" + sid;
        parameters += "&offset=" + offset;
        parameters += "&limit=" + limit;
        parameters += "&order=desc";
        // When the filter is off, only sid, paging, order and sort are sent, with no date range
        // and no box.
        if (filter.isFilterEnabled()) {
            parameters += "&dateFrom=" + filter.getTimeFrom();
            parameters += "&dateTo=" + filter.getTimeTo();
            parameters += "&boxId=" + filter.getBoxId();
        }
        parameters += "&sort=wait_for_payment";
        Request request = new Request.Builder()
                .url(BASIC_URL + ORDERS_HISTORY + parameters)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********ORDERS_HISTORY_IN_RANGE*********/
    public static void loadOrdersInRange(String sid, String sort, Integer boxId,
                                       String dateFrom,  String dateTo, String order, ApiCallback callback) {

        // The logged URL leaves out the sid that the real request below carries.
        Log.d("ForTest", "loadOrdersInRange: "+ BASIC_URL + ORDERS_HISTORY +
                "?sort=" + sort +
                "&boxId=" + boxId +
                "&dateFrom=" + dateFrom +
                "&dateTo=" + dateTo +
                "&order=" + order);

        // boxId is an Integer, so a null one is concatenated as the text "null" in the query.
        Request request = new Request.Builder()
                .url(BASIC_URL + ORDERS_HISTORY + "?sid=" + sid +
                     "&sort=" + sort +
                     "&boxId=" + boxId +
                     "&dateFrom=" + dateFrom +
                     "&dateTo=" + dateTo +
                     "&order=" + order)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********CREATE_ORDER*********/
    public static void createOrder(String sid, JsonObject jsonObject, ApiCallback callback) {
        // POSTs the caller's JSON to "/carWash/wash" to create an order.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + CREATE_ORDER + "?sid=" + sid)
                .post(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********ACCEPT_ORDER*********/
    public static void acceptOrder(String sid, int boxId, JsonObject jsonObject, ApiCallback callback) {
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + ACCEPT_ORDER + boxId +
                     ACCEPT_ORDER_ACCEPT + "?sid=" + sid)
                .put(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********START_WASHING*********/
    public static void startWashing(String sid, int washId, int boxId, ApiCallback callback) {
        // The wash is nested under its box. For boxId 2 and washId 15 the path is
        // "/boxes/2/washes/15/washing".
        Request request = new Request.Builder()
                .url(BASIC_URL + CAR_WASH_BOXES + "/" + boxId + START_WASHING + washId +
                        START_WASHING_WASHING + "?sid=" + sid)
                .put(new RequestBody() {
                    @Nullable
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                    }
                })
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********FINISH_WASHING*********/
    public static void finishWashing(String sid, int washId, ApiCallback callback) {
        Log.d("ForTest", "finishWashing: "+BASIC_URL + START_WASHING  + washId +  STATUS_FINISHED);
        // Unlike startWashing, the path has no box: washId 15 gives "/washes/15/finished". It
        // sends the same empty PUT body.
        Request request = new Request.Builder()
                .url(BASIC_URL + START_WASHING + washId + STATUS_FINISHED + "?sid=" + sid)
                .put(new RequestBody() {
                    @Nullable
                    @Override
                    public MediaType contentType() {
                        return null;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                    }
                })
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********DECLINE_ORDER*********/
    public static void declineWashing(String sid, int washId, ApiCallback callback) {
        // DELETE on "/washes/{washId}" with no body declines the order.
        Request request = new Request.Builder()
                .url(BASIC_URL + DECLINE_WASH + washId + "?sid=" + sid)
                .delete()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********LOAD_SERVICES*********/
    public static void loadServices(String sid, ApiCallback callback) {
        Log.d("ForTest", "loadServices: " + BASIC_URL + ORDER_SERVICES);
        Request request = new Request.Builder()
                .url(BASIC_URL + ORDER_SERVICES + "?sid=" + sid)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********LOAD_CURRENT_WASH*********/
    public static void getCurrentOrder(String sid, int boxId, ApiCallback callback) {
        // For boxId 3 the path is "/carWash/wash/3".
        Request request = new Request.Builder()
                .url(BASIC_URL + CARWASH  +  WASH  +  "/" +  boxId  +  "?sid=" + sid)
                .get()
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********REFRESH_FIREBASE_TOKEN*********/
    public static void refreshToken(String sid, String rpni, ApiCallback callback) {
        // PUT with {"rpni": rpni} replaces the token stored for the current session.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rpni", rpni);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + REFRESH_FIREBASE_TOKEN + "?sid=" + sid)
                .put(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /*********EDIT_FINISHED_WASH*********/
    public static void editFinishedWash(String sid, int washId, JsonObject jsonObject, ApiCallback callback) {
        // PUT to "/washes/{washId}" with the caller's JSON. This is the same path declineWashing
        // sends DELETE to, so only the method separates an edit from a decline.
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        Request request = new Request.Builder()
                .url(BASIC_URL + EDIT_WASH + washId + "?sid=" + sid)
                .put(body)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    private static boolean isNotNull(Object object){
        return object != null;
    }


}
