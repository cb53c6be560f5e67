/*
 * Lists orders in a RecyclerView and pages through them. The caller appends each fetched page with
 * addNewItems along with the server's total. A full page that has not reached the total adds one
 * trailing button row. A tap on that row advances offset by one page and asks the
 * ItemClickListener to fetch more, passing the button and progress bar so the caller can show
 * loading. Order rows pass their Order to the same listener, which setLoadAllClickListener must
 * set first. The adapter never calls notify itself, so the caller must notify after addNewItems or
 * clearAllData.
 */
package com.syvozo.g_moika_manager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ORDER = 0x00;
    public static final int VIEW_TYPE_BUTTON = 0x01;

    private ArrayList<Order> ordersList = new ArrayList<>();
    /**
     * Page size passed to the listener with each load-more request.
     */
    public int limit = Constants.LIMIT_OF_ORDER_ITEMS;
    /**
     * Start index of the next page request: advanced before each load-more call and reset to 0 by
     * clearAllData.
     */
    public int offset;
    private Context mContext;
    /**
     * Either 0 or 1; counts the trailing load-more button row in getItemCount.
     */
    public int additionalViews = 0;
    public OrdersAdapter.ItemClickListener listener;
    /**
     * Highest position animated so far; -1 lets position 0 animate.
     */
    private int lastPosition = -1;


    public interface ItemClickListener {
        void onItemClicked(Order order);

        void onLoadMoreClicked(int limit, int offset, Button btn, ProgressBar progressBar);
    }

    public OrdersAdapter(Context ctx) {
        mContext = ctx;
        // Stable ids come from getItemId, so they stay valid only while order ids are unique.
        setHasStableIds(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public long getItemId(int position) {
        // Each order row keeps its order's id; the "load more" row after the orders has none.
        return position < ordersList.size() ? ordersList.get(position).getId() : RecyclerView.NO_ID;
    }

    public int getAmountOfItems() {
        return ordersList.size();
    }

    public void addNewItems(List<Order> orders, int TotalAmountOfOrders) {
        ordersList.addAll(orders);

        // Example with limit 20 and a total of 45: the second page of 20 brings the list to 40, so
        // the button shows; the third page of 5 is under the limit, so it hides. A full page that
        // reaches the total exactly also hides it.
        if (orders.size() >= limit && TotalAmountOfOrders != ordersList.size()) {
            additionalViews = 1;
        } else {
            additionalViews = 0;
        }
    }

    public void clearAllData() {
        ordersList.clear();
        // additionalViews is left as it was, so a button row shown before stays counted until the
        // next addNewItems sets it again.
        offset = 0;
    }

    @Override
    public int getItemCount() {
        return ordersList.size() + additionalViews;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the button, e.g. 40 orders plus the button give a count of
        // 41, and position 40 is the button.
        return position == (getItemCount() - 1) && additionalViews == 1 ? VIEW_TYPE_BUTTON : VIEW_TYPE_ORDER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_BUTTON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_other_button, parent, false);
            viewHolder = new ButtonViewHolder(view);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
            viewHolder = new OrdersViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Button rows need no binding because their holder sets its own click handler.
        if (viewHolder instanceof OrdersViewHolder) {
            final OrdersViewHolder holder = (OrdersViewHolder) viewHolder;
            String userName = Utils.getNameFromOrder(ordersList.get(position));
            String userCarBody = Utils.getCarBodyName(ordersList.get(position).getCarBody());
            long unFormatedTime = ordersList.get(position).getTime();
            String orderTime = Utils.getOrderItemDate(unFormatedTime, mContext);
            String currency = ordersList.get(position).getCurrency();
            // The cast drops the fraction, e.g. 149.9 shows as "149" followed by the currency sign
            // from Utils.
            String orderPrice = (int) ordersList.get(position).getWashPrice() + " " + Utils.getHTMLSign(currency);
            String orderStatus = ordersList.get(position).getStatus();

            //limit the string of user name
            if (!TextUtils.isEmpty(userName)) {
                // Long names are cut to 16 characters plus "...", e.g. a 20-character name becomes
                // 19 characters.
                if (userName.length() > 16) {
                    userName = userName.substring(0, 16) + "...";
                }
            }

            holder.orderUserName.setText(userName);
            holder.orderCarBody.setText(userCarBody);
            holder.orderTime.setText(orderTime);
            holder.orderPrice.setText(orderPrice);
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at tap time, using the position captured when the row was
                    // bound.
                    Order order = ordersList.get(position);
                    Log.d("STATUS_TEST", "status " + order.getStatus());
                    listener.onItemClicked(order);
                }
            });

            Utils.setStatusTextViewColorAndText(orderStatus, holder.orderStatus);

            Order order = ordersList.get(position);
            // The box text comes first from the order's own box number, then from the reserved
            // box's number, and otherwise is "?".
            if (order.getBoxNumber() == null) {
                if (order.getReservedBoxId() != null) {
                    if (order.getReservedBoxId().getBoxNumber() != null) {
                        holder.orderBoxNumber.setText("Бокс " + order.getReservedBoxId().getBoxNumber());
                    } else {
                        holder.orderBoxNumber.setText("?");
                    }
                }else {
                    holder.orderBoxNumber.setText("?");
                }


            } else {
                holder.orderBoxNumber.setText("Бокс " + ordersList.get(position).getBoxNumber());
            }
        }
    }


    public void setLoadAllClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public static class OrdersViewHolder extends RecyclerView.ViewHolder {
        TextView orderUserName;
        LinearLayout orderLayout;
        TextView orderTime;
        TextView orderCarBody;
        TextView orderBoxNumber;
        TextView orderPrice;
        TextView orderStatus;

        public OrdersViewHolder(View convertView) {
            super(convertView);
            orderUserName = (TextView) convertView.findViewById(R.id.order_user_name);
            orderLayout = (LinearLayout) convertView.findViewById(R.id.order_item);
            orderTime = (TextView) convertView.findViewById(R.id.order_time);
            orderCarBody = (TextView) convertView.findViewById(R.id.order_car_body);
            orderPrice = (TextView) convertView.findViewById(R.id.order_price);
            orderStatus = (TextView) convertView.findViewById(R.id.order_status);
            orderBoxNumber = (TextView) convertView.findViewById(R.id.order_box_number);
        }
    }


    /**
     * Animates a row only when its position is beyond any already animated, so scrolling back to
     * earlier rows does not replay the slide-in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public class ButtonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Button btn;
        ProgressBar progressBar;

        ButtonViewHolder(View itemView) {
            super(itemView);
            btn = (Button) itemView.findViewById(R.id.load_other);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // The whole row takes the tap, not just the button.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Offset moves by the constant before the request, so the first tap asks for rows
            // starting one page in.
            offset += Constants.LIMIT_OF_ORDER_ITEMS;
            // Hands over the button and progress bar so the listener can switch them while the
            // next page loads.
            listener.onLoadMoreClicked(limit, offset, btn, progressBar);
        }
    }
}
