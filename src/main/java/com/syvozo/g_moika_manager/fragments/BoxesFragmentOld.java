/*
 * Shows the car wash boxes in a swipe-menu ListView, with loading, offline and empty-list views
 * bound through ButterKnife. sendRequest loads the boxes with the stored session id and switches
 * those views. It runs on start, every five seconds while resumed (a Timer posts to a main-thread
 * Handler), and whenever the EventBus string "new order" arrives. Each successful non-empty load
 * replaces boxesList, updates the toolbar count and re-runs createListView, which installs the
 * adapter, swipe menu and click listener. Busy boxes get a single swipe button; pressing it on an
 * available busy box fetches the current order and opens the screen for its status.
 */
package com.syvozo.g_moika_manager.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.adapters.BoxesListAdapter;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxesFragmentOld extends BaseFragment {
    /**
     * View type codes compared against menu.getViewType() in createListView. Only NOT_AVAILABLE
     * and BUSY have cases there.
     */
    public static final int BOX_STATUS_FREE = 1;
    public static final int BOX_STATUS_NOT_AVAILABLE = 2;
    public static final int BOX_STATUS_BUSY = 3;
    private static String TAG = "ForTest";

    private View view;
    private Unbinder unbinder;
    Timer timer;
    @BindView(R.id.listView)
    SwipeMenuListView mListView;
    private BoxesListAdapter mListDataAdapter;
    /**
     * Stays null until the first non-empty load. sendRequest treats null as "nothing loaded yet"
     * when choosing to hide the list and show the loader.
     */
    private ArrayList<CarWashBox> boxesList;
    @BindView(R.id.loading_screen)
    LinearLayout loadingScreen;
    @BindView(R.id.offline_layout)
    RelativeLayout offlineScreen;
    @BindView(R.id.empty_boxes)
    LinearLayout emptyBoxes;
    /**
     * Found in the host activity on the first load and hidden again in onDestroy.
     */
    private TextView toolbarDescription;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_boxes, container, false);
        // Fills the @BindView fields. It must run before initListViewAdapter, which uses
        // mListView.
        unbinder = ButterKnife.bind(this, view);
        initListViewAdapter();

        // Registration here is paired with unregistration in onDestroyView, so each created view
        // subscribes exactly once.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Initial load with exceptions discarded. The resume timer also fires immediately, so
            // start plus resume sends two requests.
            sendRequest();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startSendingRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSendingRequests();
    }


    /**
     * MAIN thread mode delivers on the main thread, where sendRequest updates views. Only the
     * exact string "new order" triggers a reload; any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals("new order")) {
            try {
                sendRequest();
            } catch (Exception e) {
                Log.d(TAG, "onMessageEvent: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).requestResender = null;
        }
        // After unbind the bound view fields are null, and the null checks in the show helpers and
        // sendRequest allow for that.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (toolbarDescription != null) {
            toolbarDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the offline view before every request. The list is hidden and the loader shown only
     * until the first boxes arrive, so the 5-second polls do not blank the list.
     */
    private void sendRequest() {
        Log.d("SEND_REQUEST", "SENDING...");
        // The list is hidden only before the first boxes arrive, so later polls keep it on screen.
        if (mListView != null && boxesList == null) {
            mListView.setVisibility(View.GONE);
        }
        showLoadingScreen(boxesList == null);
        showOfflineScreen(false);
        // The session id is read with the application context, so the lookup does not depend on
        // the fragment being attached.
        ApiClient.loadBoxes(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                ArrayList<CarWashBox> boxesTempList = null;
                try {
                    // A missing "boxes" key or a parse failure leaves boxesTempList null, which is
                    // then handled like an empty reply.
                    JsonArray boxes = jsonObject.get("boxes").getAsJsonArray();
                    boxesTempList = new Gson().fromJson(String.valueOf(boxes), new TypeToken<List<CarWashBox>>() {
                    }.getType());
                } catch (Exception e) {}
                try {
                    // An empty or unparsable reply shows the empty view but keeps the previous
                    // boxesList and does not change the list's visibility.
                    if (boxesTempList == null || boxesTempList.isEmpty()) {
                        showEmptyBoxes(true);
                    } else {
                        boxesList = boxesTempList;
                        showEmptyBoxes(false);
                        createListView();
                        if (mListView != null) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                    ((MainActivity) getActivity()).requestResender = null;
                } catch (Exception e) {
                    Log.d(TAG, "onSuccess4: " + e.getMessage());
                }
                // Loader and offline view are hidden after every success, including when the block
                // above threw.
                showLoadingScreen(false);
                showOfflineScreen(false);
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                try {
                    showLoadingScreen(false);
                    // Every error code shows the offline view, even codes that go on to log out.
                    showOfflineScreen(true);
                    String message = "";
                    switch (errorCode) {
                        // A wrong session is renewed if the user chose to stay logged in and logs
                        // out otherwise. The return skips the dialog.
                        case Constants.WRONG_SESSION:
                            if (SharedPreferencesManager.getStayLogged(getContext())) {
                                createSession();
                            } else {
                                logout();
                            }
                            return;
                        case Constants.ACCESS_DENIED:
                            message = getString(R.string.error_access_denied);
                            break;
                        case Constants.WRONG_INPUT:
                            message = getString(R.string.error_wrong_input);
                            break;
                        // The unknown-error text is assigned, but logout and return happen before
                        // the dialog, so it is never shown.
                        case Constants.UNKNOWN_ERROR:
                            message = getString(R.string.error_unknown_error);
                            logout();
                            return;
                        case Constants.USER_IS_BLOCKED:
                            message = getString(R.string.blocked_string);
                            break;
                    }
                    // Codes not listed above leave message empty, so the dialog opens with only
                    // the title.
                    showErrorMessage("Ошибка", message);
                } catch (Exception e) {}
            }
        });
    }

    private void showLoadingScreen(boolean isShown) {
        if (loadingScreen != null) {
            if (isShown) {
                loadingScreen.setVisibility(View.VISIBLE);
            } else {
                loadingScreen.setVisibility(View.GONE);
            }
        }
    }

    private void showOfflineScreen(boolean offline) {
        if (offlineScreen != null) {
            if (offline) {
                offlineScreen.setVisibility(View.VISIBLE);
            } else {
                offlineScreen.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyBoxes(boolean isShown) {
        if (emptyBoxes != null) {
            if (isShown) {
                emptyBoxes.setVisibility(View.VISIBLE);
            } else {
                emptyBoxes.setVisibility(View.GONE);
            }
        }
    }


    private void startSendingRequests() {
        // The Handler is created on the thread calling onResume, the main thread. The timer task
        // posts to it so that sendRequest runs there, not on the Timer thread.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            sendRequest();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // Zero delay means the first poll is immediate, then one every 5000 ms.
        timer.schedule(doAsynchronousTask, 0, 5000);
    }

    /**
     * Needs startSendingRequests to have run, which the onResume/onPause pairing provides.
     */
    private void stopSendingRequests() {
        timer.cancel();
        timer = null;
    }

    /**
     * Writes the box count followed by a fixed label into the activity's toolbar and makes it
     * visible.
     */
    private void initToolbarDescription(int num) {
        toolbarDescription = (TextView) getActivity().findViewById(R.id.toolbar_description);
        toolbarDescription.setText(num + " подключенных");
        toolbarDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreateView right after binding. The adapter is built once here and reused by
     * every createListView call.
     */
    private void initListViewAdapter() {
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mListDataAdapter = new BoxesListAdapter(mListView, this);
    }

    /**
     * Runs on every successful non-empty load, so every five-second poll passes the list to
     * addNewBoxItems again and re-sets the adapter, menu creator and click listener.
     */
    private void createListView() {
        initToolbarDescription(boxesList.size());
        mListDataAdapter.addNewBoxItems(boxesList);
        mListDataAdapter.notifyDataSetChanged();
        mListView.setAdapter(mListDataAdapter);

        // The menu is built per view type. A NOT_AVAILABLE row removes items that were never
        // added, so it gets no buttons, as does a free row, which matches no case. A BUSY row gets
        // one 80 dp button with the finish icon.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem goodItem = new SwipeMenuItem(BaseAplication.getAppContext());
                SwipeMenuItem deleteItem = new SwipeMenuItem(BaseAplication.getAppContext());
                switch (menu.getViewType()) {
                    case BOX_STATUS_NOT_AVAILABLE:
                        if (menu != null) {
                            try {
                                menu.removeMenuItem(goodItem);
                                menu.removeMenuItem(deleteItem);
                            } catch (Exception e) {
                                Log.d(TAG, "create: " + e.getMessage());
                            }
                        }
                        break;
                    case BOX_STATUS_BUSY:
                        goodItem.setBackground(new ColorDrawable(Color.parseColor("#FF6492FA")));
                        goodItem.setWidth(dp2px(80));
                        goodItem.setIcon(R.drawable.swipe_button_finish);
                        menu.addMenuItem(goodItem);
                        break;
                }
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only button any row has, the one added for busy boxes.
                switch (index) {
                    case 0:
                        final CarWashBox box = boxesList.get(position);
                        // A press acts only when the box is both available and busy. Every other
                        // combination does nothing.
                        if (box.getAvailable()) {

                            if (box.isBusy() && box.getAvailable()) {
                                ApiClient.getCurrentOrder(SharedPreferencesManager.getSid(getActivity()),
                                        box.getId(), new ApiCallback() {
                                            @Override
                                            public void onSuccess(JsonObject jsonObject) {
                                                super.onSuccess(jsonObject);
                                                // The reply is expected to hold a "wash" object; an
                                                // empty object opens no screen.
                                                JsonElement washJsonElement = jsonObject.get("wash");
                                                JsonObject washJsonObject = washJsonElement.getAsJsonObject();
                                                if (washJsonObject.entrySet().size() != 0) {

                                                    Order order = new Gson().fromJson(washJsonElement.getAsJsonObject(), Order.class);
                                                    if (order != null) {
                                                        Class activityClass = null;
                                                        if (order.getStatus().equals(StatusEnums.Status.REQUESTED.getValue())) {
                                                            activityClass = CreateOrderActivity.class;
                                                        }

                                                        if (order.getStatus().equals(StatusEnums.Status.ACCEPTED.getValue())) {
                                                            activityClass = StartWashingActivity.class;
                                                        }

                                                        if (order.getStatus().equals(StatusEnums.Status.WASHING.getValue())) {
                                                            activityClass = WashInProgressActivity.class;
                                                        }


                                                        // Other statuses, or a screen left meanwhile,
                                                        // open nothing.
                                                        if (activityClass != null && isAdded()) {
                                                            Intent intent = new Intent(getActivity(), activityClass);
                                                            intent.putExtra("order", order);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(int errorCode) {
                                                super.onError(errorCode);
                                                // Error handling here does not touch the offline
                                                // view. An unknown error shows its message and logs
                                                // out only when the user did not choose to stay
                                                // logged in.
                                                switch (errorCode) {
                                                    case Constants.WRONG_SESSION:
                                                        if (SharedPreferencesManager.getStayLogged(getContext())) {
                                                            createSession();
                                                        } else {
                                                            logout();
                                                        }
                                                        break;
                                                    case Constants.ACCESS_DENIED:
                                                        showErrorMessage("Ошибка", getString(R.string.error_access_denied));
                                                        break;
                                                    case Constants.WRONG_INPUT:
                                                        showErrorMessage("Ошибка", getString(R.string.error_wrong_input));
                                                        break;
                                                    case Constants.UNKNOWN_ERROR:
                                                        showErrorMessage("Ошибка", getString(R.string.error_unknown_error));
                                                        if (!SharedPreferencesManager.getStayLogged(getContext())) {
                                                            logout();
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                            } else if (!box.isBusy()) {
                            }
                        }
                        break;
                }
                return true;
            }

        });
    }

    /**
     * Converts dp to pixels with the display density. For example, 80 dp at density 2.0 gives 160
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
