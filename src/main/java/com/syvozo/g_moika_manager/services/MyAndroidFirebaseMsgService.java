/*
 * Turns incoming push messages into system notifications for the manager app. onMessageReceived
 * pulls the event name and a JSON body from the message data. createPushNotification(String,
 * JsonObject) then picks a branch by event: it either parses the body into a model and hands it to
 * an init helper, or fills the notification fields inline. Those instance fields are the shared
 * state, and the no-argument createPushNotification reads them to build the notification, post it
 * under notificationID and send eventBussMessage on the default EventBus. The code here only
 * overwrites the fields and never resets them, so any value a branch does not set is kept from the
 * previous message.
 */
package com.syvozo.g_moika_manager.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.BusyBoxEventActivity;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.OrderDoneActivity;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.CarWashMessagePush;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.NotificationID;
import com.syvozo.g_moika_manager.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService {
    private static final String TAG = "ForTest";
    /**
     * PUSH_EVENT and MESSAGE_KEY are keys in the push data map, while the event constants,
     * BUSY_BOX and WAIT_FOR_PAYMENT are the exact values the dispatcher switches on.
     */
    private final String PUSH_EVENT = "event";
    private final String NEW_ORDER_EVENT = "wash";
    private final String CAR_WASH_FIELD_CHANGED_EVENT = "updateCarWash";
    private final String BONUS_EVENT = "bonuses";
    private final String MESSAGE_KEY = "body";
    private final String BUSY_BOX = "busy_box";
    private String messageBody;
    /**
     * Values of CarWashMessagePush.getField() that choose which title
     * initCarWashNotificationComponents shows.
     */
    private final String FIELD_NAME = "field_name";
    private final String FIELD_ADDRESS = "field_address";
    private final String FIELD_PHONE_NUMBER = "field_phone";
    private final String FIELD_WORKING_HOURS = "field_workingHours";
    private final String FIELD_DESCRIPTION = "field_description";
    private final String FIELD_MAIL = "field_email";
    private final String FIELD_IMAGE_ADD = "field_image_add";
    private final String FIELD_IMAGE_REMOVE = "field_image_remove";
    private static final String WAIT_FOR_PAYMENT = "waiting_for_payment";
    /**
     * The fields from here on are written by the branch handlers and read by the no-argument
     * createPushNotification, so a handler must set every one it relies on before that call.
     */
    private Context context;
    private String messageEvent;
    private Order order;
    private CarWashMessagePush carWashMessagePush;
    /**
     * Serves both as the notify id and as the PendingIntent request code; posting again with the
     * same id replaces the earlier notification.
     */
    private int notificationID;
    private String notificationTitle = "";
    Intent notificationIntent;
    String notificationMessage = "";
    String notificationDate = "";
    /**
     * Posted as-is to EventBus after each notification; only the order and car-wash handlers
     * assign it.
     */
    private String eventBussMessage = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Any failure while reading or parsing lands in the catch, and then no notification is
        // posted; for example, a body that is not a JSON object makes getAsJsonObject throw.
        try {
            context = BaseAplication.getAppContext();
            Log.d(TAG, "From: " + remoteMessage.getData().toString());
            messageEvent = remoteMessage.getData().get(PUSH_EVENT);
            messageBody = remoteMessage.getData().get(MESSAGE_KEY);
            JsonElement jsonElement = new JsonParser().parse(messageBody);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            createPushNotification(messageEvent, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "onMessageReceived: " + e.getMessage());
        }

    }

    private void createPushNotification(String messageEvent, JsonObject jsonObject) {
        Log.d("EVENT", messageEvent);
        // A Java switch on a null String throws NullPointerException, so a message without an
        // event key also ends in onMessageReceived's catch.
        switch (messageEvent) {
            case NEW_ORDER_EVENT:
                order = new Gson().fromJson(jsonObject, Order.class);
                initOrderNotificationComponents(order);
                break;
            case CAR_WASH_FIELD_CHANGED_EVENT:
                carWashMessagePush = new Gson().fromJson(jsonObject, CarWashMessagePush.class);
                initCarWashNotificationComponents(carWashMessagePush);
                break;
            case BONUS_EVENT:
                initBonusesNotificationComponents(jsonObject.get("usingBonuses").getAsBoolean(), jsonObject.get("name").getAsString());
                break;
            case WAIT_FOR_PAYMENT:
                Log.d("FINISHED_BY_SYSTEM", jsonObject.toString());
                // This local Order shadows the order field, so the field is left untouched by this
                // branch.
                Order order = new Gson().fromJson(jsonObject, Order.class);

                Log.d("ORDER_PARSED", order.toString());
                notificationID = NotificationID.getID();
                notificationTitle = "Клиент выехал из бокса";
                notificationMessage = "Заказ ожидает оплаты";
                // NEW_TASK is needed because the activity is launched from outside an activity
                // context, and CLEAR_TASK together with it makes the payment screen the only
                // activity in its task.
                notificationIntent = new Intent(context, OrderPaymentActivity.class);
                notificationIntent.putExtra("order", order);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The push carries no timestamp, so the device's current time is shown.
                notificationDate = "Время: " + Utils.getNotificationDate(System.currentTimeMillis());
                break;
            case BUSY_BOX:
                notificationID = NotificationID.getID();
                notificationMessage = "Машина заехала в бокс";
                notificationIntent = new Intent(context, BusyBoxEventActivity.class);
                Log.d("BUSY_BOX", jsonObject.toString());
                CarWashBox box = new Gson().fromJson(jsonObject, CarWashBox.class);
                Log.d("BUSY_BOX", box.toString());
                // Box number and id are read straight from the JSON and passed as separate extras
                // next to the parsed CarWashBox; for example, boxNumber 3 gives the title "Бокс 3
                // занят".
                int boxNumber = jsonObject.get("boxNumber").getAsInt();
                int boxId = jsonObject.get("id").getAsInt();
                notificationTitle = "Бокс " + boxNumber + " занят";
                Log.d("BUSY_BOX", boxNumber + ", " + boxId);
                notificationIntent.putExtra("boxNumber", boxNumber);
                notificationIntent.putExtra("boxId", boxId);
                notificationIntent.putExtra("box", box);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationDate = "Время: " + Utils.getNotificationDate(System.currentTimeMillis());
                break;
        }
        // Runs after the switch whatever the event was, building from the fields the chosen branch
        // filled.
        createPushNotification();
    }

    private void createPushNotification() {

        // Using notificationID as the request code keeps PendingIntents for different ids apart,
        // so their extras don't overwrite each other; FLAG_ONE_SHOT lets the intent fire only
        // once.
        PendingIntent resultIntent = PendingIntent.getActivity(context, notificationID, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri notificationSoundURI = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder mNotificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.swipe_button_finish)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.push_large_icon))
                .setContentTitle(notificationTitle)
                .setTicker(notificationTitle)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationMessage)
                        .setBigContentTitle(notificationTitle)
                        .setSummaryText(notificationDate))
                .setContentText(notificationMessage)
                .setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setContentIntent(resultIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, mNotificationBuilder.build());
        // Subscribers receive the string set by the handler, for example "new order" after an
        // order push.
        EventBus.getDefault().post(eventBussMessage);
    }

    private void createPushNotification(int id, Intent notificationIntent, String notificationDate, String notificationTitle, String notificationMessage) {

    }

    private void initOrderNotificationComponents(Order order) {
        // The order id becomes the notification id, so a later push for the same order, such as
        // its cancellation, replaces the earlier notification instead of adding one.
        notificationID = order.getId();
        eventBussMessage = "new order";
        if (order != null) {
            // The three status checks are independent ifs, and a status matching none of them
            // keeps the intent, title and message left from the previous message.
            if (order.getStatus().equals(StatusEnums.Status.REQUESTED.getValue())) {
                notificationIntent = new Intent(context, CreateOrderActivity.class);
                notificationIntent.putExtra("order", order);
                notificationTitle = getString(R.string.new_order);
                notificationMessage = "Пользователь " + Utils.getNameFromOrder(order) + " записался на мойку";
            }
            if (order.getStatus().equals(StatusEnums.Status.DECLINED_BY_MANAGER.getValue()) || order.getStatus().equals(StatusEnums.Status.DECLINED_BY_USER.getValue())) {
                notificationIntent = new Intent(context, OrderDoneActivity.class);
                notificationIntent.putExtra("order", order);
                notificationTitle = getString(R.string.order_declined);
                notificationMessage = "Пользователь " + Utils.getNameFromOrder(order) + " отменил заказ";
            }
            if (order.getStatus().equals(StatusEnums.Status.FINISHED_BY_MANAGER.getValue()) || order.getStatus().equals(StatusEnums.Status.FINISHED_BY_USER.getValue())) {
                // Finished orders open MainActivity with no order extra and an empty message, so
                // only the title and time are shown.
                notificationIntent = new Intent(context, MainActivity.class);
                notificationTitle = "Мойка завершена";
                notificationMessage = "";
            }
            // Here the time comes from the order itself, whereas the payment, busy-box and bonus
            // pushes use the device clock.
            notificationDate = "Время: " + Utils.getNotificationDate(order.getTime());
        }
    }

    private void initCarWashNotificationComponents(CarWashMessagePush carWashMessagePush) {
        eventBussMessage = "new fields";

        // An unknown field falls to default and keeps the title from the previous message.
        switch (carWashMessagePush.getField()) {
            case FIELD_NAME:
                notificationTitle = getString(R.string.field_name_changed);
                break;
            case FIELD_ADDRESS:
                notificationTitle = getString(R.string.field_address_changed);
                break;
            case FIELD_PHONE_NUMBER:
                notificationTitle = getString(R.string.field_phone_number_changed);
                break;
            case FIELD_WORKING_HOURS:
                notificationTitle = getString(R.string.field_working_hours_changed);
                break;
            case FIELD_DESCRIPTION:
                notificationTitle = getString(R.string.field_description_changed);
                break;
            case FIELD_MAIL:
                notificationTitle = getString(R.string.field_mail_changed);
                break;
            case FIELD_IMAGE_ADD:
                notificationTitle = getString(R.string.field_image_added);
                break;
            case FIELD_IMAGE_REMOVE:
                notificationTitle = getString(R.string.field_image_removed);
                break;
            default:
                break;
        }
        // With a fixed id, each car-wash change replaces the previous one in the notification
        // shade instead of stacking.
        notificationID = 337519;
        notificationMessage = "Менеджер: " + carWashMessagePush.getManager();
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationDate = "Время: " + Utils.getNotificationDate(carWashMessagePush.getTime());
    }

    private void initBonusesNotificationComponents(boolean usingBonuses, String username) {
        // This fixed id differs from the car-wash one, so bonus notifications replace only one
        // another.
        notificationID = 337521;
        notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationDate = "Время: " + Utils.getNotificationDate(System.currentTimeMillis());
        notificationTitle = "Оплата через бонусы";
        notificationMessage = "Пользователь " + username;
        // For example, usingBonuses true for user A gives "Пользователь A оплатит бонусами", and
        // false gives "Пользователь A оплатит наличными".
        if (usingBonuses)
            notificationMessage = notificationMessage + " оплатит бонусами";
        else
            notificationMessage = notificationMessage + " оплатит наличными";
    }
}
