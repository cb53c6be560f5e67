/*
 * Shows the car wash boxes in a RecyclerView and reloads them from the server every five seconds
 * while the fragment is resumed. onCreateView builds the list over the shared boxes list and
 * starts a first load. loadBoxes fetches boxes with the stored session id, replaces the list
 * contents in place and notifies the adapter. A Timer started in onResume and cancelled in onPause
 * drives the repeated loads, and loader visibility is switched through mHandler messages. Tapping
 * a busy box fetches its current order and opens the screen for that order's status; tapping any
 * other box opens the box event screen.
 */
package com.syvozo.g_moika_manager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.BusyBoxEventActivity;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.adapters.BoxesAdapter;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BoxesFragment extends BaseFragment {
    /**
     * Timer period in milliseconds: 5000 gives one reload every five seconds.
     */
    public static final int PERIOD = 5000;
    /**
     * Message codes read by mHandler: SHOW_LOADER makes the loading view visible and HIDE_LOADER
     * removes it.
     */
    public static final int SHOW_LOADER = 0;
    public static final int HIDE_LOADER = 1;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private BoxesAdapter mAdapter;
    Timer timer;

    /**
     * The adapter is built over this same list object, so loads change it in place rather than
     * assigning a new list, which the adapter would never see.
     */
    private List<CarWashBox> boxes = new ArrayList<>();
    LinearLayout loadingScreen;

    /**
     * Views must exist before loadBoxes runs, because its callbacks notify mAdapter and toggle
     * loadingScreen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_boxes2, container, false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.my_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Busy boxes open their current order, free ones open the box event screen
        mAdapter = new BoxesAdapter(boxes, new BoxesAdapter.Listener() {
            @Override
            public void clicked(CarWashBox box) {
                if(box.isBusy()){
                    getOrderByBoxId(box.getId());
                } else {
                    Intent intent = new Intent(getContext(), BusyBoxEventActivity.class);
                    intent.putExtra("boxId", box.getId());
                    intent.putExtra("boxNumber", box.getBoxNumber());
                    intent.putExtra("box", box);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        loadingScreen = (LinearLayout) view.findViewById(R.id.loading_screen);
        // The first load runs at view creation. onResume's timer also fires with zero delay, so a
        // fresh start sends two requests close together.
        loadBoxes();
        return view;
    }

    /**
     * Asks the server for the box's current order and routes the reply by the order's status.
     */
    void getOrderByBoxId(final int boxId){
        ApiClient.getCurrentOrder(SharedPreferencesManager.getSid(getContext()), boxId, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                Log.d("CUR_ORDER_BOX", jsonObject.toString());


                JsonElement washJsonElement = jsonObject.get("wash");
                // A reply with no "wash" key shows an error message. A "wash" object that is
                // present but empty opens nothing and shows no message.
                if (washJsonElement != null) {
                    JsonObject washJsonObject = washJsonElement.getAsJsonObject();
                    if (washJsonObject.entrySet().size() != 0) {

                        Order order = new Gson().fromJson(washJsonElement.getAsJsonObject(), Order.class);

                        if (order != null) {
                            // REQUESTED opens order creation, ACCEPTED opens start washing and
                            // WASHING opens wash in progress; other statuses open nothing.
                            Class activityClass = null;

                            if (StatusEnums.Status.REQUESTED.getValue().equals(order.getStatus())) {
                                activityClass = CreateOrderActivity.class;
                            }

                            if (StatusEnums.Status.ACCEPTED.getValue().equals(order.getStatus())) {
                                activityClass = StartWashingActivity.class;
                            }

                            if (StatusEnums.Status.WASHING.getValue().equals(order.getStatus())) {
                                activityClass = WashInProgressActivity.class;
                            }

                            // Any other status has no screen here; a screen left meanwhile opens none.
                            if (activityClass != null && isAdded()) {
                                Intent intent = new Intent(getActivity(), activityClass);
                                intent.putExtra("order", order);
                                startActivity(intent);
                            }
                        }
                    }
                }else {
                    showErrorMessage("На этом боксе нет заказа!");
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                showErrorMessage(getErrorMessage(errorCode));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment. The timer
     * thread sends messages here instead of touching the loading view itself.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LOADER:
                    loading(true);
                    break;
                case HIDE_LOADER:
                    loading(false);
                    break;
            }
        }
    };

    /**
     * Null-safe because loadingScreen is only assigned in onCreateView.
     */
    void loading(boolean show) {
        if (loadingScreen != null) {
            if (show) {
                loadingScreen.setVisibility(View.VISIBLE);
            } else {
                loadingScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each resume creates a new Timer with zero initial delay. The TimerTask runs on the Timer's
     * own background thread, so loadBoxes is called off the main thread from here.
     */
    void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadBoxes();
            }
        }, 0, PERIOD);
    }

    /**
     * Needs startTimer to have run first. onPause always follows an onResume, which keeps the two
     * calls paired.
     */
    void stopTimer() {
        timer.cancel();
        timer = null;
    }


    void loadBoxes() {
        // The loader is shown only while no boxes are held, so polls after a non-empty load do not
        // flash it. If the server returns zero boxes, the loader shows again on every poll until
        // the reply hides it.
        if (boxes.isEmpty()) {
            mHandler.sendEmptyMessage(SHOW_LOADER);
        }
        ApiClient.loadBoxes(SharedPreferencesManager.getSid(getContext()), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                // The loader is hidden through the handler, the same way it was shown.
                mHandler.sendEmptyMessage(HIDE_LOADER);
                // The reply must hold a "boxes" array, which Gson maps to CarWashBox objects.
                JsonArray boxesJson = jsonObject.get("boxes").getAsJsonArray();

                ArrayList<CarWashBox> boxesTempList = new Gson().fromJson(String.valueOf(boxesJson), new TypeToken<List<CarWashBox>>() {
                }.getType());

                // Clearing and then adding keeps the adapter's list object. Each poll fully
                // replaces its contents, so a box removed on the server disappears here too.
                boxes.clear();
                boxes.addAll(boxesTempList);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // On error the loader is hidden by a direct call rather than a handler message.
                loading(false);

                switch (errorCode) {
                    // For a wrong session, requestResender is set to rerun loadBoxes and then
                    // createSession is called. No error message is shown for this case.
                    case Constants.WRONG_SESSION:
                        requestResender = new BaseFragment.RequestResender() {
                            @Override
                            public void onResend() {
                                loadBoxes();
                            }
                        };
                        createSession();
                        break;
                    // When another manager holds the session, this code logs out instead of
                    // showing a message; all other codes show their mapped error text.
                    case Constants.ANOTHER_MANAGER:
                        logout();
                        break;
                    default:
                        showErrorMessage(getErrorMessage(errorCode));
                }
            }
        });
    }
}
