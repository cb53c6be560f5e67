/*
 * Shows the car wash's boxes in a list and lets the user pick one. onCreateView builds an empty
 * list, wires the tap handler and starts the request. The success callback fills the boxes list
 * and the adapter in the same order, so a tapped row position maps straight back to its
 * CarWashBox. An error shows a toast and closes the dialog without calling the listener.
 */
package com.syvozo.g_moika_manager.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWashBox;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the car wash's boxes; tapping one reports its number and id to the listener and closes
 * the dialog.
 */
public class BoxNumberDialogFragment extends DialogFragment {

    /**
     * Called with the box number as text and the box id. It is called at most once per dialog,
     * since the tap handler dismisses the dialog right after calling it.
     */
    public interface onBoxSelectedListener {
        void boxSelected(String boxNumber, int boxId);
    }

    private onBoxSelectedListener boxSelectedListener;
    /**
     * Holds the parsed boxes in the same order as the adapter rows. It stays empty until the
     * server replies, so no row can be tapped before then.
     */
    private List<CarWashBox> boxes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressBar progressBar;

    public void setBoxSelectedListener(onBoxSelectedListener boxSelectedListener) {
        this.boxSelectedListener = boxSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The layout carries its own title.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_box_number, container, false);
        progressBar = (ProgressBar) view.findViewById(R.id.box_dialog_progress);
        ListView listView = (ListView) view.findViewById(R.id.box_dialog_list);
        // The adapter starts with no rows and gets one string per box when the reply arrives.
        adapter = new ArrayAdapter<>(inflater.getContext(), R.layout.box_number_item, R.id.value, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes boxes directly, which works only because the adapter rows
                // were added in the same order as the boxes.
                CarWashBox box = boxes.get(position);
                if (boxSelectedListener != null) {
                    // With no listener set, the tap still closes the dialog, but the choice is
                    // lost.
                    boxSelectedListener.boxSelected(String.valueOf(box.getBoxNumber()), box.getId());
                }
                dismiss();
            }
        });
        loadBoxes();
        return view;
    }

    private void loadBoxes() {
        // The progress bar stays until a reply arrives. Success hides it, and an error closes the
        // whole dialog.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.loadBoxes(SharedPreferencesManager.getSid(getContext()), new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                // The reply may arrive after the dialog was closed.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                JsonArray boxesJson = jsonObject.get("boxes").getAsJsonArray();
                // The anonymous TypeToken subclass captures the generic List<CarWashBox> type, so
                // Gson builds CarWashBox elements. A plain List.class would give untyped maps.
                boxes = new Gson().fromJson(boxesJson, new TypeToken<List<CarWashBox>>() {
                }.getType());
                // Each box number is added as text in list order, keeping row i equal to
                // boxes.get(i).
                for (CarWashBox box : boxes) {
                    adapter.add(String.valueOf(box.getBoxNumber()));
                }
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                if (!isAdded()) {
                    return;
                }
                Context context = getContext();
                // Only the OFFLINE code gets the offline text; every other code gets the generic
                // error text.
                Toast.makeText(context, errorCode == Constants.OFFLINE
                        ? R.string.error_offline : R.string.error_unknown_error, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
