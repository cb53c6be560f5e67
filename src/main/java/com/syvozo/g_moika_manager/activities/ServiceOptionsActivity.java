/*
 * Shows the service options from the "services" extra and lets the user toggle them, starting from
 * the "selectedServices" extra, then returns the selection. onCreate reads both lists before
 * binding views and creating the adapter, which fixes its item count from options when built. Each
 * row tap adds or removes its option in selectedOptions, refreshes the count in the toolbar
 * subtitle and redraws every row. onConfirm puts selectedOptions into the result under
 * "selectedServices" with RESULT_OK and finishes.
 */
package com.syvozo.g_moika_manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.ServiceOption;
import com.syvozo.g_moika_manager.utils.Utils;

import java.util.ArrayList;

public class ServiceOptionsActivity extends AppCompatActivity {
    @BindView(R.id.service_options_recycle_view)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView title;

    @BindView(R.id.toolbar_subtitle)
    TextView subtitle;

    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * Empty defaults keep size and contains working when an extra is absent; each is replaced only
     * by a non-null list from the intent.
     */
    private ArrayList<ServiceOption> options = new ArrayList<>();
    private ArrayList<ServiceOption> selectedOptions = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_options);

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelableArrayList("services") != null) {
                options = getIntent().getExtras().getParcelableArrayList("services");
            }
            if (getIntent().getExtras().getParcelableArrayList("selectedServices") != null) {
                selectedOptions = getIntent().getExtras().getParcelableArrayList("selectedServices");
            }
        }

        // Runs after setContentView so the bound fields and the onConfirm click resolve against
        // this layout.
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Created after the extras are read, because the adapter copies options.size() at
        // construction.
        RecycleViewAdapter adapter = new RecycleViewAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shows how many options are preselected; row taps keep this count current.
        subtitle.setText("Выбрано " + selectedOptions.size());
    }

    @OnClick(R.id.confirm)
    void onConfirm() {
        Intent returnIntent = new Intent();

        if (selectedOptions != null) {
            Bundle b = new Bundle();
            // An exception here is logged under PARSE_ERR and the bundle is still attached,
            // possibly without the list.
            try {
                Log.d("PARSE_ERR", "before parse");
                b.putParcelableArrayList("selectedServices", selectedOptions);
                Log.d("PARSE_ERR", "after parse");
            } catch (Exception err) {
                Log.d("PARSE_ERR", err.getMessage());
            }
            returnIntent.putExtras(b);
        }
        // Confirm always reports RESULT_OK; leaving with the back button sets no result here.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.ServiceItem> {
        /**
         * Captured once, so getItemCount keeps reporting this count even if options later changes
         * size.
         */
        private int itemCount = options.size();

        @Override
        public ServiceItem onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_service_options_not_selected, parent, false);
            return new ServiceItem(v);
        }

        @Override
        public void onBindViewHolder(ServiceItem holder, int position) {
            ServiceOption option = options.get(position);
            holder.optionName.setText(option.getName());
            // The int cast truncates the price, e.g. 149.9 shows as 149, followed by the sign
            // Utils.getHTMLSign returns for the currency.
            holder.optionPrice.setText((int)option.getPrice() + " " + Utils.getHTMLSign(option.getCurrency()));

            // List.contains decides selection, so it depends on how ServiceOption defines equals.
            if (selectedOptions.contains(option)) {
                drawItem(holder, true);
            } else {
                drawItem(holder, false);
            }
        }

        /**
         * Both branches set color and icon visibility because a recycled holder keeps the look of
         * the row it showed before.
         */
        private void drawItem(ServiceItem holder, boolean selected) {
            if (selected) {
                int selectedTextColor = Color.parseColor("#ff497cef");
                holder.optionName.setTextColor(selectedTextColor);
                holder.optionPrice.setTextColor(selectedTextColor);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                int defaultTextColor = Color.parseColor("#ff1c1d1d");
                holder.optionName.setTextColor(defaultTextColor);
                holder.optionPrice.setTextColor(defaultTextColor);
                holder.selectedIcon.setVisibility(View.GONE);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * The click listener is attached once per holder and looks up the option at tap time, so a
         * recycled holder toggles the row it currently shows.
         */
        class ServiceItem extends RecyclerView.ViewHolder {
            private LinearLayout mainContainer;
            private TextView optionName;
            private TextView optionPrice;
            private ImageView selectedIcon;

            public ServiceItem(View itemView) {
                super(itemView);
                mainContainer = (LinearLayout) itemView.findViewById(R.id.main_container);
                optionName = (TextView) itemView.findViewById(R.id.service_option_name);
                optionPrice = (TextView) itemView.findViewById(R.id.service_option_price);
                selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);

                mainContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        ServiceOption option = options.get(position);

                        if (selectedOptions.contains(option)) {
                            selectedOptions.remove(option);
                        } else {
                            selectedOptions.add(option);
                        }


                        subtitle.setText("Выбрано " + selectedOptions.size());
                        // Rebinds all rows, so every row's color and icon are recomputed from
                        // selectedOptions after the toggle.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }


}
