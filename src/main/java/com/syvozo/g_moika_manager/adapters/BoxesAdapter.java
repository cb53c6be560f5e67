/*
 * Lists car wash boxes in a RecyclerView and reports a tapped row to a Listener, passing that
 * row's CarWashBox. Each bind works out a status text, an icon and a name color from three flags
 * on the box (available, busy and tracker state), then sets a separate tracker dot. The click
 * handler reads the adapter position at tap time and fetches the box from the same list the binds
 * use. That list should therefore change only together with a notification to the adapter.
 */
package com.syvozo.g_moika_manager.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWashBox;

import java.util.List;

public class BoxesAdapter extends RecyclerView.Adapter<BoxesAdapter.ViewHolder> {

    /**
     * Row-tap callback; it receives the box object itself rather than its position.
     */
    public interface Listener{

        void clicked(CarWashBox box);

    }

    int avaialableNameColor     = Color.parseColor("#ff2c2c2c");
    int notAvailableNameColor   = Color.parseColor("#ff6c6c6c");

    /**
     * Kept by reference, so rows and clicks both read the caller's list.
     */
    List<CarWashBox> boxes;
    /**
     * Called without a null check, so it must be non-null before any row is tapped.
     */
    Listener listener ;

    public BoxesAdapter(List<CarWashBox> boxes, Listener listener){
        this.boxes = boxes;
        this.listener = listener;

    }

    @Override
    public BoxesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_box_list, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;

    }

    @Override
    public void onBindViewHolder(BoxesAdapter.ViewHolder holder, int position) {

        CarWashBox box = boxes.get(position);
        String status = null;
        // These defaults are the unavailable case's name color; image starts at 0, and every
        // branch below sets the icon it needs.
        int image = 0, nameColor = notAvailableNameColor;
        if(!box.getAvailable()) {
            status = "Неактивный";
            image = R.drawable.boxes_icon_non_active;
        }else{
            nameColor = avaialableNameColor;
            if(box.isBusy()) {
                status = "Идет Мойка";
                image = R.drawable.boxes_icon_busy;
            }else{
                status = "Свободно";
                image = R.drawable.boxes_icon_free;
            }

            // Overrides the free state. Example: available=true, busy=false, trackerAvailable=true
            // and busyTracker=true give the waiting status and the waiting_for_payment icon, while
            // busy=true keeps the busy icon.
            if(box.isTrackerAvailable() && !box.isBusy() && box.isBusyTracker()){
                status = "Ожидает заказа";
                image = R.drawable.waiting_for_payment;
            }
        }

        holder.mBoxStatus.setText(status);
        holder.mBoxName.setText("Бокс " + box.getBoxNumber());
        holder.mBoxName.setTextColor(nameColor);
        holder.mBoxImage.setImageResource(image);

        // The tracker dot is chosen separately from availability: grey without a tracker, red when
        // the tracker is busy, green otherwise. Every branch sets a dot, so a reused holder never
        // keeps its old one.
        if(box.isTrackerAvailable()){
            if (box.isBusyTracker()) {
                holder.trackerStatusImageView.setImageResource(R.drawable.red_dot);
            }else{
                holder.trackerStatusImageView.setImageResource(R.drawable.green_dot);
            }
        }else{
            holder.trackerStatusImageView.setImageResource(R.drawable.grey_dot);
        }

    }

    @Override
    public int getItemCount() {
        return boxes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mBoxName;
        public TextView mBoxStatus;
        public ImageView mBoxImage;
        public View rootView;
        public ImageView trackerStatusImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mBoxName = (TextView) itemView.findViewById(R.id.box_name);
            mBoxStatus = (TextView) itemView.findViewById(R.id.box_status);
            mBoxImage = (ImageView) itemView.findViewById(R.id.box_item_icon);
            trackerStatusImageView = (ImageView) itemView.findViewById(R.id.tracker_status_img);
            rootView = itemView.findViewById(R.id.root_view);
            // The listener is attached once, when the holder is created, and reads the position at
            // tap time instead of capturing it at bind time, so it stays right after rows move.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row being removed or not yet laid out has no position and is not passed.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.clicked(boxes.get(getAdapterPosition()));

                }
            });

        }

    }

}
