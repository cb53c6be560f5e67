/*
 * Fills a SwipeMenuListView with car wash boxes, using one of two row layouts depending on whether
 * the box is available. getView either reuses the ViewHolder tagged on a recycled row or inflates
 * a new layout, puts it in the shared holder field, and then initBoxItemView fills that holder for
 * the position. A row's button opens the swipe menu for an available box or starts HelpActivity
 * for an unavailable one. Both the inflation and the activity start go through the given fragment,
 * so it must be attached to an activity while rows are built and tapped. The data is set by
 * addNewBoxItems.
 */
package com.syvozo.g_moika_manager.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.HelpActivity;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.utils.Utils;
import com.syvozo.g_moika_manager.fragments.BoxesFragmentOld;

import java.util.ArrayList;

public class BoxesListAdapter extends BaseAdapter {

    private ArrayList<CarWashBox> boxesList = new ArrayList<>();

    /**
     * Holds the holder of the row being built: getView sets it and initBoxItemView reads it right
     * after, so the two must run in that order.
     */
    private ViewHolder holder;

    private Fragment fragment;

    private SwipeMenuListView mListView;

    public BoxesListAdapter(SwipeMenuListView mListView, Fragment fragment){

        this.mListView = mListView;
        this.fragment = fragment;

    }

    @Override
    public int getCount() {
        return boxesList.size();
    }

    @Override
    public Object getItem(int i) {
        return boxesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The type is one of the BoxesFragmentOld constants for unavailable, free or busy. The list
     * view hands back only convertViews of the same type, so an active-layout row is never reused
     * for an unavailable box; free and busy both use the active layout.
     */
    @Override
    public int getItemViewType(int position) {

        CarWashBox carWashBox = boxesList.get(position);

        if (carWashBox.getAvailable()) {

            if (carWashBox.isBusy()) {

                return BoxesFragmentOld.BOX_STATUS_BUSY;

            }

            return BoxesFragmentOld.BOX_STATUS_FREE;

        }

        return BoxesFragmentOld.BOX_STATUS_NOT_AVAILABLE;

    }

    /**
     * Types run up to 3 (see getItemViewType), so 0..3 makes four.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Availability is read once here and decides both which layout is inflated and how the row
        // is filled.
        final boolean isAvailable = boxesList.get(position).getAvailable();

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = getLayoutView(isAvailable);

            holder.boxName = (TextView) convertView.findViewById(R.id.box_name);
            holder.boxStatus = (TextView) convertView.findViewById(R.id.box_status);
            holder.boxButton = (ImageView) convertView.findViewById(R.id.box_item_button);
            holder.boxItemIcon = (ImageView) convertView.findViewById(R.id.box_item_icon);

            // The holder is stored on the row view, so a recycled convertView gives back its
            // looked-up views without new findViewById calls.
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        initBoxItemView(isAvailable, position);

        return convertView;

    }

    private void initBoxItemView(final boolean isAvailable, final int position) {

        holder.boxName.setText("Бокс " + boxesList.get(position).getBoxNumber());

        holder.boxButton.setOnClickListener(null);

        // The handler captures this bind's position and availability. It is replaced on every
        // bind, so a recycled row acts for its new position.
        holder.boxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAvailable) {

                    // For an available box the button slides open that row's swipe menu.
                    mListView.smoothOpenMenu(position);

                } else {

                    // The extra is position + 1 as text, so the first row sends "1"; it is not
                    // taken from the box's getBoxNumber.
                    fragment.startActivity(new Intent(fragment.getContext(), HelpActivity.class)
                            .putExtra("BOX_NUM", (position + 1) + ""));

                    // Applies the slide animation to the activity start just requested.
                    fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            }
        });

        if (isAvailable) {

            holder.boxName.setTextColor(Color.parseColor("#ff2c2c2c"));
            holder.boxStatus.setTextColor(Color.parseColor("#ff676767"));

            if (!boxesList.get(position).isBusy()) {

                holder.boxStatus.setText("Свободно");
                holder.boxItemIcon.setImageResource(R.drawable.boxes_icon_free);

            } else {

                // A busy row shows the order time as formatted by Utils.getBoxItemDate, after the
                // busy prefix.
                holder.boxStatus.setText("Занято с " + Utils.getBoxItemDate(boxesList.get(position).getOrderTime()));
                holder.boxItemIcon.setImageResource(R.drawable.boxes_icon_busy);

            }

            holder.boxButton.setImageResource(R.drawable.open_box_setting_icon);

        } else {

            holder.boxName.setTextColor(Color.parseColor("#ff6c6c6c"));
            holder.boxStatus.setTextColor(Color.parseColor("#ff676767"));

            holder.boxStatus.setText("Не активный");
            holder.boxItemIcon.setImageResource(R.drawable.boxes_icon_non_active);

            holder.boxButton.setImageResource(R.drawable.show_info_box_icon);

        }
    }

    /**
     * Both layouts are inflated without a parent, from the fragment's activity.
     */
    private View getLayoutView(boolean available) {

        return available ? fragment.getActivity().getLayoutInflater().inflate(R.layout.item_box_list, null) :
                fragment.getActivity().getLayoutInflater().inflate(R.layout.item_box_list_non_active, null);

    }


    /**
     * Replaces the list reference with the caller's list; getCount, getItem and getView read from
     * it from then on.
     */
    public void addNewBoxItems(ArrayList<CarWashBox> boxesList) {

        this.boxesList = boxesList;
    }

    class ViewHolder {
        ImageView boxItemIcon;
        TextView boxName;
        TextView boxStatus;
        ImageView boxButton;
    }

}
