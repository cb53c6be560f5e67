/*
 * Shows the manager's wash orders as a paged list fetched from the server, with a date and box
 * filter panel and toolbar buttons that belong to the host MainActivity. Loading goes through two
 * sendRequest overloads: LOAD_TOP_ELEMENTS clears the offset, the cached lists and the adapter and
 * shows a full-screen loader, while LOAD_ELEMENTS_BY_OFFSET appends the next page when the
 * adapter's load-more button is pressed. Swipe refresh, filter changes, a RESULT_OK return from an
 * order screen, a "new order" EventBus string and an offline retry each restart with a top load.
 * Errors lead to logout, an offline retry hook, a new session, or a blocked message, and four
 * show/hide helpers keep the loading, offline, empty and list views consistent.
 */
package com.syvozo.g_moika_manager.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.CreateOrderActivity;
import com.syvozo.g_moika_manager.activities.MainActivity;
import com.syvozo.g_moika_manager.activities.OrderDoneActivity;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.activities.StartWashingActivity;
import com.syvozo.g_moika_manager.activities.WashInProgressActivity;
import com.syvozo.g_moika_manager.adapters.OrdersAdapter;
import com.syvozo.g_moika_manager.enums.ErrorEnums;
import com.syvozo.g_moika_manager.enums.StatusEnums;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.OrdersFilter;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the swipe-refresh listener and as the filter's change listener, so both a pull gesture
 * and a filter edit end in a fresh top load.
 */
public class OffsetOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrdersFilter.onFilterDateChangeListener {
    private View view;
    private ImageView addOrderButton;
    private ImageView filterButton;
    private Unbinder unbinder;
    private TextView toolbarDescription;
    private CountDownTimer countTimer;
    /**
     * Option passed to sendRequest: restart from offset 0, clearing everything already shown.
     */
    private final static int LOAD_TOP_ELEMENTS = 1;
    /**
     * Option passed to sendRequest: fetch one more page at the stored offset and append it to the
     * adapter.
     */
    private final static int LOAD_ELEMENTS_BY_OFFSET = 2;
    private static String TAG = "ForTest";

    /**
     * Index of the first order to request. resetParameters sets it back to 0 on every top load,
     * and load-more sets it to the offset supplied by the adapter.
     */
    private int offsetOfItems = 0;
    private int limitOfItems = Constants.LIMIT_OF_ORDER_ITEMS;

    /**
     * ordersList holds only the page from the latest response, while allOrders gathers every page
     * since the last reset and is what decides whether the empty-state view is shown.
     */
    private ArrayList<Order> ordersList = new ArrayList<>();
    private ArrayList<Order> allOrders = new ArrayList<>();

    @BindView(R.id.loading_screen)
    LinearLayout loadingScreen;

    @BindView(R.id.offline_layout)
    RelativeLayout offlineScreen;

    @BindView(R.id.orders_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.refresh_order_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.box_filter)
    LinearLayout boxFilterItem;

    @BindView(R.id.start_date_filter)
    LinearLayout startRangeFilterItem;

    @BindView(R.id.end_date_filter)
    LinearLayout endRangeFilterItem;

    /**
     * Clickable bar that shows the chosen time range while the panel is collapsed; tapping it runs
     * clearFilter.
     */
    @BindView(R.id.filter_description)
    View filterDescription;

    @BindView(R.id.filter_description_textview)
    TextView filterDescriptionTextView;

    @BindView(R.id.filter_panel)
    LinearLayout filterPanel;

    @BindView(R.id.empty_washes)
    LinearLayout emptyWashes;

    @BindView(R.id.filter_start_value)
    TextView filterStartValue;

    @BindView(R.id.filter_end_value)
    TextView filterEndValue;

    @BindView(R.id.filter_box_value)
    TextView filterBoxValue;

    /**
     * Filter state is passed as-is to ApiClient.loadOrders on every request, so whatever the
     * filter holds when a request starts is what the server filters by.
     */
    private OrdersFilter filter;
    private OrdersAdapter mListDataAdapter;

    /**
     * True once the user has touched any filter item or the filter has reported a change, and
     * false again after clearFilter. After a load or a panel collapse it decides whether the
     * description bar is shown.
     */
    private boolean choosen = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orders_with_offset, container, false);
        unbinder = ButterKnife.bind(this, view);
        ButterKnife.bind(this, view);
        // The filter must exist before initFilterPanel runs, because the panel's labels come from
        // filter.getDefaultDate().
        filter = new OrdersFilter();
        filter.setFilterDateChangeListener(this);
        // Order matters here: initToolbarElements finds the activity's toolbar views, which the
        // loaders later show and hide, and initRecycleViewAdapter creates the adapter, which
        // resetParameters clears at the start of the first top load.
        try {
            initToolbarElements();
            initRecycleViewAdapter();
            initFilterPanel();
            // The offset argument has no effect for a top load, because sendRequest replaces it
            // with the value that resetParameters has just set to 0.
            sendRequest(0, getLimitOfItems(), LOAD_TOP_ELEMENTS);
        } catch (Exception ignored) {
        }
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final String event) {
        // Any String posted on the default bus arrives here on the main thread, but only the exact
        // text "new order" reloads the first page.
        if (event.equals("new order")) {
            try {
                setOffsetOfItems(0);
                sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
            } catch (Exception e) {
                Log.d(TAG, "onMessageEvent: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters and then drops the activity's requestResender reference before the bound
        // views are released by unbind.
        EventBus.getDefault().unregister(this);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).requestResender = null;
        }
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The toolbar views belong to the activity and outlive this fragment, so they are
            // hidden here. The catch covers the case where initToolbarElements never got as far as
            // assigning them.
            toolbarDescription.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
            addOrderButton.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for ORDER_REQUEST_CODE reloads. That code is used when opening
        // the create, start-washing and wash-in-progress screens. The done and payment screens are
        // opened with startActivity and never report back here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.ORDER_REQUEST_CODE) {
                try {
                    filter.enableFilter(false);
                    initFilterPanel();
                    sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void initToolbarElements() {
        refreshLayout.setOnRefreshListener(this);
        // The list area stays hidden until the first successful response makes the refresh layout
        // visible.
        refreshLayout.setVisibility(View.GONE);
        // These views are looked up in the activity's layout, not in this fragment's view, because
        // the toolbar is shared across the activity.
        toolbarDescription = (TextView) getActivity().findViewById(R.id.toolbar_description);
        filterButton = (ImageView) getActivity().findViewById(R.id.filter_button);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Lollipop and later the panel opens and closes with a circular reveal. Older
                // versions toggle it directly, and because the second line reads the panel's new
                // visibility, the description bar always ends up in the opposite state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playAnimation(filterPanel);
                } else {
                    filterPanel.setVisibility(filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    filterDescription.setVisibility(filterPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });

        addOrderButton = (ImageView) getActivity().findViewById(R.id.add_order_button);
        addOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                // The "is_create_new" flag opens CreateOrderActivity for a new order rather than
                // for an existing one.
                intent.putExtra("is_create_new", true);
                startActivityForResult(intent, Constants.ORDER_REQUEST_CODE);
            }
        });
    }

    private void initRecycleViewAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(llm);
        mListDataAdapter = new OrdersAdapter(getContext());
        mListDataAdapter.setLoadAllClickListener(new OrdersAdapter.ItemClickListener() {
            @Override
            public void onLoadMoreClicked(int limit, int offset, Button button, ProgressBar progressBar) {
                setOffsetOfItems(offset);
                sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_ELEMENTS_BY_OFFSET, button, progressBar);
            }
            @Override
            public void onItemClicked(Order order) {
                // compareTo returning 0 means the two strings are equal, so this test matches the
                // equals checks used in the branches below.
                if (order.getStatus().compareTo(StatusEnums.Status.REQUESTED.getValue()) == 0) {
                    Intent intent = new Intent(getContext(), CreateOrderActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, Constants.ORDER_REQUEST_CODE);
                    //ALGORITM ANIMATION
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } else {
                    if (order.getStatus().compareTo(StatusEnums.Status.ACCEPTED.getValue()) == 0) {
                        Intent intent = new Intent(getContext(), StartWashingActivity.class);
                        intent.putExtra("order", order);
                        startActivityForResult(intent, Constants.ORDER_REQUEST_CODE);
                        //ALGORITM ANIMATION
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    } else {
                        if (order.getStatus().equals(StatusEnums.Status.WASHING.getValue())) {
                            Intent intent = new Intent(getContext(), WashInProgressActivity.class);
                            intent.putExtra("order", order);
                            startActivityForResult(intent, Constants.ORDER_REQUEST_CODE);
                            //ALGORITM ANIMATION
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        } else {
                            if (order.getStatus().equals(StatusEnums.Status.FINISHED_BY_MANAGER.getValue()) ||
                                    order.getStatus().equals(StatusEnums.Status.FINISHED_BY_USER.getValue()) ||
                                    order.getStatus().equals(StatusEnums.Status.DECLINED_BY_MANAGER.getValue()) ||
                                    order.getStatus().equals(StatusEnums.Status.DECLINED_BY_USER.getValue()) ||
                                    order.getStatus().equals(StatusEnums.Status.FINISHED_BY_SYSTEM.getValue())) {
                                Intent intent = new Intent(getContext(), OrderDoneActivity.class);
                                intent.putExtra("order", order);
                                // Opened without a result, so coming back from a finished or
                                // declined order does not reload the list.
                                startActivity(intent);
                                //ALGORITM ANIMATION
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            } else {
                                if (order.getStatus().equals(StatusEnums.Status.WAITING_FOR_PAYMENT.getValue())) {
                                    Log.d("ORDER_STATUS", order.getStatus());

                                    Intent intent = new Intent(getContext(), OrderPaymentActivity.class);
                                    intent.putExtra("order", order);


                                    // Unlike the other branches, this one opens the payment screen
                                    // without a result and without overriding the transition
                                    // animation.
                                    startActivity(intent);
                                } else {
                                    Log.d("ORDER_STATUS", order.getStatus());
                                }
                            }
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(mListDataAdapter);
    }

    public void setOffsetOfItems(int offsetOfItems) {
        this.offsetOfItems = offsetOfItems;
    }

    public int getOffsetOfItems() {
        return offsetOfItems;
    }

    public int getLimitOfItems() {
        return limitOfItems;
    }

    private void sendRequest(int offset, int limit, final int option) {
        if (option == LOAD_TOP_ELEMENTS) {
            // Top loads clear both order lists and the adapter and reset the offset to 0, so the
            // offset passed in by the caller is replaced here.
            resetParameters();
            offset = getOffsetOfItems();
            // During a swipe refresh the layout's own spinner is already showing, so the
            // full-screen loader is skipped and the list stays in place until the data returns.
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                showLoadingScreen(true);
                showOfflineScreen(false);
            }

            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }

        // Each request carries the session id stored in preferences together with the current
        // filter, offset and limit.
        ApiClient.loadOrders(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), filter, offset, limit, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    Log.d("LOAD_ORDERS", jsonObject.toString());
                    // Total number of matching orders on the server, not the size of this page. It
                    // goes to the adapter and to the toolbar counter.
                    final int totalAmount = jsonObject.get("totalAmount").getAsInt();
                    if (option == LOAD_TOP_ELEMENTS) {
                        showLoadingScreen(false);
                        showOfflineScreen(false);
                    }

                    // The filter panel is collapsed after every successful load. The description
                    // bar is shown only if the user has chosen a filter.
                    filterPanel.setVisibility(View.GONE);
                    if (choosen) {
                        filterDescription.setVisibility(View.VISIBLE);
                        String str = filter.getTimeFrom() + " - " + filter.getTimeTo();
                        filterDescriptionTextView.setText(str);
                    }

                    refreshLayout.setVisibility(View.VISIBLE);
                    JsonArray orders = jsonObject.get("washes").getAsJsonArray();
                    // Gson maps the "washes" JSON array onto a list of Order, using a TypeToken to
                    // keep the generic element type.
                    ArrayList<Order> ordersTempList = new Gson().fromJson(String.valueOf(orders), new TypeToken<List<Order>>() {
                    }.getType());
                    // Pages accumulate so the empty check covers everything loaded so far. For
                    // example, if page one held 20 orders and a load-more page comes back empty,
                    // allOrders still holds 20 and the empty-state view stays hidden.
                    allOrders.addAll(ordersTempList);

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // ordersList is only replaced when something exists. Otherwise it keeps
                    // whatever resetParameters left, which after a top load is an empty list.
                    if (!allOrders.isEmpty()) {
                        showEmptyWashes(false);
                        ordersList = ordersTempList;
                        recyclerView.setVisibility(View.VISIBLE);
                        // For top loads the adapter is cleared again just before the new page is
                        // added, so the list shows only this response even if items reached the
                        // adapter after the reset.
                        if (option == LOAD_TOP_ELEMENTS) {
                            if (mListDataAdapter.getAmountOfItems() != 0) {
                                mListDataAdapter.clearAllData();
                            }
                        }
                        updateToolbarElements(totalAmount);
                    } else {
                        showEmptyWashes(true);
                        showToolbarElements();
                    }
                    mListDataAdapter.addNewItems(ordersList, totalAmount);
                    // After the adapter refreshes, the activity's requestResender is set to null,
                    // since this load succeeded.
                    mListDataAdapter.notifyDataSetChanged();
                    ((MainActivity) getActivity()).requestResender = null;
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                Log.d("LOAD_ERR", "err " + errorCode);
                try {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // An unknown error or a report that another manager holds the session ends the
                    // session through logout, with no further screen changes.
                    if (ErrorEnums.Error.UNKNOWN_ERROR.getErrorValue() == errorCode
                            || ErrorEnums.Error.ANOTHER_MANAGER.getErrorValue() == errorCode) {
                        logout();
                    } else {
                        if (ErrorEnums.Error.OFFLINE.getErrorValue() == errorCode) {
                            // When offline, a retry hook is stored that clears the filter, resets
                            // the panel and reloads from the top. MainActivity's snackbar is then
                            // shown for the user to trigger it.
                            requestResender = null;
                            requestResender = new RequestResender() {
                                @Override
                                public void onResend() {
                                    filter.enableFilter(false);
                                    initFilterPanel();
                                    sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
                                    Log.d(TAG, "doResend: request sended");
                                }
                            };
                            ((MainActivity) getActivity()).showErrorSnackBar();
                        } else {
                            if (ErrorEnums.Error.WRONG_SESSION.getErrorValue() == errorCode
                                    || ErrorEnums.Error.ANOTHER_MANAGER.getErrorValue() == errorCode) {
                                // A wrong session starts createSession and returns early, leaving
                                // the screens as they are. A successful session then reloads from
                                // the top on its own.
                                createSession();
                                return;
                            } else if (ErrorEnums.Error.USER_IS_BLOCKED.getErrorValue() == errorCode) {
                                showErrorMessage(getString(R.string.blocked_string));
                            }
                        }
                        // Every other non-logout error, including offline and blocked, ends with
                        // the loader hidden and the offline screen shown.
                        showLoadingScreen(false);
                        showOfflineScreen(true);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Same flow as the overload above, with one addition: it swaps the adapter's load-more button
     * for its progress bar while the request runs. In the code shown it is called only with
     * LOAD_ELEMENTS_BY_OFFSET.
     */
    private void sendRequest(int offset, int limit, final int option, final Button button, final ProgressBar progressBar) {
        if (option == LOAD_TOP_ELEMENTS) {
            resetParameters();
            offset = getOffsetOfItems();
            if (refreshLayout != null && !refreshLayout.isRefreshing()) {
                showLoadingScreen(true);
                showOfflineScreen(false);
            }


            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
        }
        // The button and progress bar are used directly, so callers must pass both.
        startWaitingResponse(progressBar, button);
        // Copied into a final local because offset may be reassigned above, and the session-retry
        // hook below needs the value it was sent with.
        final int finalOffset = offset;
        ApiClient.loadOrders(SharedPreferencesManager.getSid(BaseAplication.getAppContext()), filter, offset, limit, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    final int totalAmount = jsonObject.get("totalAmount").getAsInt();
                    if (option == LOAD_TOP_ELEMENTS) {
                        showLoadingScreen(false);
                        showOfflineScreen(false);
                    }
                    filterPanel.setVisibility(View.GONE);
                    if (choosen) {
                        filterDescription.setVisibility(View.VISIBLE);
                        String str = filter.getTimeFrom() + " - " + filter.getTimeTo();
                        filterDescriptionTextView.setText(str);
                    }

                    refreshLayout.setVisibility(View.VISIBLE);
                    JsonArray orders = jsonObject.get("washes").getAsJsonArray();
                    Log.d("ASDF", orders.toString());
                    ArrayList<Order> ordersTempList = new Gson().fromJson(String.valueOf(orders), new TypeToken<List<Order>>() {
                    }.getType());
                    allOrders.addAll(ordersTempList);

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    if (!allOrders.isEmpty()) {
                        showEmptyWashes(false);
                        ordersList = ordersTempList;
                        recyclerView.setVisibility(View.VISIBLE);
                        if (option == LOAD_TOP_ELEMENTS) {
                            if (mListDataAdapter.getAmountOfItems() != 0) {
                                mListDataAdapter.clearAllData();
                            }
                        }
                        updateToolbarElements(totalAmount);
                    } else {
                        showEmptyWashes(true);
                        showToolbarElements();
                    }
                    mListDataAdapter.addNewItems(ordersList, totalAmount);
                    mListDataAdapter.notifyDataSetChanged();
                    // Puts the load-more button back once the new page has been handed to the
                    // adapter.
                    stopWaitingResponse(progressBar, button);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // The button is restored first, before any error branch can return early.
                stopWaitingResponse(progressBar, button);
                try {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (ErrorEnums.Error.UNKNOWN_ERROR.getErrorValue() == errorCode
                            || ErrorEnums.Error.ANOTHER_MANAGER.getErrorValue() == errorCode) {
                        logout();
                    } else {
                        if (ErrorEnums.Error.OFFLINE.getErrorValue() == errorCode) {
                            requestResender = null;
                            requestResender = new RequestResender() {
                                @Override
                                public void onResend() {
                                    filter.enableFilter(false);
                                    initFilterPanel();
                                    sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
                                    Log.d(TAG, "doResend: request sended");
                                }
                            };
                            ((MainActivity) getActivity()).showErrorSnackBar();
                        } else {
                            if (ErrorEnums.Error.WRONG_SESSION.getErrorValue() == errorCode
                                    || ErrorEnums.Error.ANOTHER_MANAGER.getErrorValue() == errorCode) {
                                // On a session error the same page request is stored as the retry,
                                // with the same offset, limit and widgets, and then a new session
                                // is requested.
                                requestResender = new RequestResender() {
                                    @Override
                                    public void onResend() {
                                        sendRequest(finalOffset, limit, option, button, progressBar);
                                    }
                                };
                                createSession();
                                return;
                            } else if (ErrorEnums.Error.USER_IS_BLOCKED.getErrorValue() == errorCode) {
                                showErrorMessage(getString(R.string.blocked_string));
                            }
                        }
                        showLoadingScreen(false);
                        showOfflineScreen(true);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    void createSession() {
        ApiClient.createSession(SharedPreferencesManager.getEmail(getContext()), SharedPreferencesManager.getManagerKey(getContext()),
                SharedPreferencesManager.getFireBaseToken(getContext()), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        MainActivity.setSessionAttributes(jsonObject);
                        filter.enableFilter(false);
                        sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        // Failure follows the same split as the loaders: logout for unknown or
                        // another-manager errors, otherwise an optional blocked message followed
                        // by the offline screen and a stopped refresh spinner.
                        if (ErrorEnums.Error.UNKNOWN_ERROR.getErrorValue() == errorCode
                                || ErrorEnums.Error.ANOTHER_MANAGER.getErrorValue() == errorCode) {
                            logout();
                        } else {
                            if (ErrorEnums.Error.USER_IS_BLOCKED.getErrorValue() == errorCode) {
                                showErrorMessage(getString(R.string.blocked_string));
                            }
                            try {
                            showLoadingScreen(false);
                            showOfflineScreen(true);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            if (refreshLayout != null) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Showing the loader hides the list area, the toolbar, the offline screen and the empty-state
     * view. Hiding it touches only the loader, so helpers that call it with false never recurse.
     */
    private void showLoadingScreen(boolean isShown) {
        if (isShown) {
            try {
                refreshLayout.setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                loadingScreen.setVisibility(View.VISIBLE);
                offlineScreen.setVisibility(View.GONE);
                hideToolbarElements();
                // Passing false here only hides the offline view and makes the recycler visible,
                // so these helpers do not call each other in a loop.
                showOfflineScreen(false);
                showEmptyWashes(false);
            } catch (Exception ignored) {
            }
        } else {
            try {
                loadingScreen.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    private void showOfflineScreen(boolean offline) {
        try{
        // The offline state hides the list and toolbar and clears the loader and empty views. The
        // non-offline state only hides the offline view and shows the recycler.
        if (offline) {
            offlineScreen.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            hideToolbarElements();
            showLoadingScreen(false);
            showEmptyWashes(false);
        } else {
            offlineScreen.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        } catch (Exception e){}
    }

    /**
     * Used when no orders exist, so the user can still add an order or open the filter even though
     * no count is shown.
     */
    private void showToolbarElements() {
        try {
            addOrderButton.setVisibility(View.VISIBLE);
            filterButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideToolbarElements() {
        try {
            toolbarDescription.setVisibility(View.GONE);
            addOrderButton.setVisibility(View.GONE);
            filterButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers calls made before the views are bound. Showing the empty state also
     * clears the loader and offline views, through their non-recursive false branches.
     */
    private void showEmptyWashes(boolean isShown) {
        if (emptyWashes != null) {
            if (isShown) {
                emptyWashes.setVisibility(View.VISIBLE);
                showLoadingScreen(false);
                showOfflineScreen(false);
            } else {
                emptyWashes.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the load-more button and shows its progress bar, so the user cannot fire the same page
     * twice while a request is waiting.
     */
    private void startWaitingResponse(ProgressBar progressBar, Button button) {
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }

    void stopWaitingResponse(ProgressBar progressBar, Button button) {
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the view with a circular reveal from its centre, using the view's width as the full
     * radius. For example, a 400 by 120 panel grows from (200, 60) to a radius of 400, which
     * covers its farthest corner at about 209. Closing shrinks the circle to 0 and sets GONE only
     * when the animation ends.
     */
    private void playAnimation(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;
            float radius = view.getWidth();
            Animator anim;
            if (view.getVisibility() == View.VISIBLE) {
                anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                        if (choosen) {
                            filterDescription.setVisibility(View.VISIBLE);
                            String str = filter.getTimeFrom() + " - " + filter.getTimeTo();
                            filterDescriptionTextView.setText(str);
                        }
                    }
                });
            } else {
                // The panel has to be visible before the reveal starts, or the expanding circle
                // would have nothing to show. The description bar is hidden while the panel is
                // open.
                view.setVisibility(View.VISIBLE);
                filterDescription.setVisibility(View.GONE);
                anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
            }
            anim.start();
        }
    }

    private void updateToolbarElements(int totalAmount) {
        // The counter text is the resource string, a space and the server total, for example the
        // description followed by " 37" when 37 orders match.
        toolbarDescription.setVisibility(View.VISIBLE);
        toolbarDescription.setText(getString(R.string.orders_fragment_toolbar_description) + " " + totalAmount);
        // The filter button appears only when the page just received has orders. The add button is
        // always shown.
        if (ordersList.size() > 0) {
            filterButton.setVisibility(View.VISIBLE);
        }
        addOrderButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        try {
            filter.enableFilter(false);
            initFilterPanel();
            sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
        } catch (Exception ignored) {
        }
    }

    private void resetParameters() {
        try {
            // Clears both lists and the adapter and sets the offset to 0. A failure here is only
            // logged, so the top load goes on regardless.
            allOrders.clear();
            ordersList.clear();
            mListDataAdapter.clearAllData();
            setOffsetOfItems(0);
        } catch (Exception e) {
            Log.d(TAG, "resetParameters: " + e.getMessage());
        }
    }

    private void initFilterPanel() {
        // Collapses the panel and puts both date labels back to the filter's default date, with
        // the fixed box label.
        filterPanel.setVisibility(View.GONE);
        String defaultDate = filter.getDefaultDate();
        filterStartValue.setText(defaultDate);
        filterEndValue.setText(defaultDate);
        filterBoxValue.setText("Все");
    }

    @OnClick(R.id.start_date_filter)
    public void onStartRangeFilterItemClicked() {
        // Each filter item marks the filter as chosen and hands the matching label to
        // OrdersFilter, which updates it. Changes come back through onFilterDateChanged.
        choosen = true;
        filter.onStartRangeFilterItemClicked(getContext(), filterStartValue, filterStartValue.getText().toString(),
                filterEndValue.getText().toString());
    }

    @OnClick(R.id.end_date_filter)
    public void onEndRangeFilterItemClicked() {
        choosen = true;
        filter.onEndRangeFilterItemClicked(getContext(), filterEndValue, filterStartValue.getText().toString(),
                filterEndValue.getText().toString());
    }

    @OnClick(R.id.box_filter)
    public void onBoxFilterItemClicked() {
        choosen = true;
        filter.onBoxFilterItemClicked(this, filterBoxValue);
    }

    @Override
    public void onFilterDateChanged(String timeFrom, String timeTo, Integer boxId) {
        choosen = true;
        Log.d(TAG, "onFilterDateChanged: " + filter.getTimeFrom() + " " + filter.getTimeTo() + " " + filter.getBoxId());
        sendRequest(getOffsetOfItems(), getLimitOfItems(), LOAD_TOP_ELEMENTS);
    }

    @OnClick(R.id.filter_description)
    void clearFilter() {
        filter.enableFilter(false);
        initFilterPanel();
        sendRequest(offsetOfItems, limitOfItems, LOAD_TOP_ELEMENTS);
        filterDescription.setVisibility(View.GONE);
        choosen = false;
    }

}
