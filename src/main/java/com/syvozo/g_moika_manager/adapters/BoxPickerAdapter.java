/*
 * Shows a list of integers in a RecyclerView, one box_number_item row per value with the number as
 * the row's text. The adapter keeps the caller's list itself, so the row count always follows that
 * list's current size.
 */
package com.syvozo.g_moika_manager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;

import java.util.ArrayList;
import java.util.List;

public class BoxPickerAdapter extends RecyclerView.Adapter<BoxPickerAdapter.BoxHolder> {

    private List<Integer> data = new ArrayList<>();

    public  BoxPickerAdapter(List<Integer> data){
        this.data = data;
    }

    @Override
    public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.box_number_item, parent, false);
        return new BoxHolder(view);

    }

    @Override
    public void onBindViewHolder(BoxHolder holder, int position) {
        // The Integer becomes text by string concatenation, so 5 shows as "5" and a null entry
        // would show as "null".
        holder.value.setText(""+data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class BoxHolder extends RecyclerView.ViewHolder {

        TextView value;

        public BoxHolder(View itemView) {
            super(itemView);
            // The text view is found once per holder, so a bind only has to set its text.
            value = (TextView) itemView.findViewById(R.id.value);
        }

    }
}
