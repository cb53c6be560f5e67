/*
 * Shows a filterable list of car mark names in a RecyclerView, with one selected row marked by a
 * color and a check image. oldPosition holds the selected index, or -1 for none. Each bind paints
 * its row from oldPosition, and a click toggles the selection and asks for the previously selected
 * row to be redrawn. getFilter matches the full list case-insensitively and swaps the result into
 * carMarksFiltered, which every bind and the count read. The Callback set through setCallback is
 * told only about selections, not deselections.
 */
package com.syvozo.g_moika_manager.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;

import java.util.ArrayList;
import java.util.List;

public class CarMarksAdapter extends RecyclerView.Adapter<CarMarksAdapter.ViewHolder>
        implements Filterable {

    /**
     * The full list and the shown list start as the same list; the filter replaces only the shown
     * one.
     */
    List<String> carMarks = null;
    List<String> carMarksFiltered = null;

    public CarMarksAdapter(List<String> carMarks){

        this.carMarks = carMarks;
        this.carMarksFiltered = carMarks;

    }

    private Callback mCallback;

    /**
     * An index into the shown list, so after filtering it refers to whatever row now sits at that
     * index.
     */
    private int oldPosition = -1;

    public interface Callback {
        // Notify the selected item
        void onSelectCar(String carName, String carModel);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chooser_item, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final String mark = carMarksFiltered.get(position);
        final String model = carMarksFiltered.get(position);

        holder.itemNameTextView.setText(mark);
        holder.itemNameTextView.setText(model);

        // Color and check mark are reset on every bind, because holders are reused for other rows,
        // and set again for the selected row.
        holder.itemNameTextView.setTextColor(Color.parseColor(position == oldPosition ? "#497cef" : "#1c1d1d"));

        holder.okImageView.setVisibility(position == oldPosition ? View.VISIBLE : View.INVISIBLE);

        // The position is captured at bind time and compared with oldPosition when the row is
        // clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the selected item again deselects it
                if (oldPosition == position){
                    holder.okImageView.setVisibility(View.INVISIBLE);
                    holder.itemNameTextView.setTextColor(Color.parseColor("#1c1d1d"));
                    oldPosition = -1;
                }else{
                    holder.okImageView.setVisibility(View.VISIBLE);
                    holder.itemNameTextView.setTextColor(Color.parseColor("#497cef"));
                    // The old row is rebound later, when oldPosition already holds the new index,
                    // so it redraws as unselected. Example: row 2 is selected and row 5 is tapped;
                    // row 5 is colored at once, and row 2's rebind sees 5 and resets its color and
                    // check.
                    notifyItemChanged(oldPosition);
                    oldPosition = position;

                    // Call callback
                    if (mCallback != null)
                        mCallback.onSelectCar(mark, model);

                }


            }
        });

    }

    public void setCallback(Callback callback) { this.mCallback = callback; }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                // Built here on the worker thread; only publishResults swaps it in.
                List<String> result;

                // An empty query brings back the full list itself, not a copy.
                if (charString.isEmpty()) {

                    result = carMarks;

                } else {

                    List<String> filteredList = new ArrayList<>();

                    for (String mark: carMarks) {

                        // Both sides are lowercased, so the query "bm" matches "BMW".
                        if (mark.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(mark);
                        }
                    }

                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // The shown list is replaced on the UI thread and every row is rebound.
                carMarksFiltered = (List<String>)filterResults.values;
                notifyDataSetChanged();

            }
        };
    }

    @Override
    public int getItemCount() {
        // The count follows the shown list, so it shrinks while a filter is applied.
        return carMarksFiltered.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemNameTextView;
        public ImageView okImageView;

        private String mCarName;
        private String mCarModel;

        public ViewHolder(View itemView) {
            super(itemView);

            itemNameTextView = (TextView)itemView.findViewById(R.id.item_name);
            okImageView = (ImageView)itemView.findViewById(R.id.ok_image);

        }

        void bindHolder(String carName, String carModel){

            mCarName = carName;
            mCarModel = carModel;

        }

    }

}
