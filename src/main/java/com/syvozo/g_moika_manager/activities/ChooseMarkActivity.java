/*
 * Lets the user pick a car make, or a model of a given make, from a searchable list and returns
 * the choice to the caller. With no "model_name" extra the list comes from the marks string array.
 * With one, the make's name, stripped of spaces and hyphens, is looked up as the name of a
 * string-array resource. Query text, typed or submitted, goes to the adapter's filter. Choosing an
 * item returns its name under EXTRA_CAR_NAME with RESULT_OK and closes the screen.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.adapters.CarMarksAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseMarkActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    CarMarksAdapter carMarksAdapter;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    SearchView searchView;
    public static final String EXTRA_CAR_NAME = "extra_car_name";
    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mark);
        String model = getIntent().getStringExtra("model_name");
        ArrayList<String> cars;
        if (model == null) {
            cars = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.marks)));
        } else {
            ((TextView)findViewById(R.id.toolbar_title)).setText("Модель автомобиля");
            // Resource names cannot contain spaces or hyphens, so e.g. "Land Rover" resolves the
            // array named "LandRover"; getIdentifier returns 0 when no such array exists.
            int arrayid = getResources().getIdentifier(model.replaceAll("[ -]", ""), "array", getPackageName());
            Log.d("modelId", "onCreate: " + model);
            cars = new ArrayList<>(Arrays.asList(getResources().getStringArray(arrayid)));
        }
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        carMarksAdapter = new CarMarksAdapter(cars);
        carMarksAdapter.setCallback(new CarMarksAdapter.Callback() {
            @Override
            public void onSelectCar(String carName, String carModel) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CAR_NAME, carName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(carMarksAdapter);
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Искать модель");
        // Expanding and un-iconifying keep the search field open, while clearFocus stops it from
        // taking focus and opening the keyboard on start.
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        carMarksAdapter.notifyDataSetChanged();
        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        carMarksAdapter.getFilter().filter(query);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        carMarksAdapter.getFilter().filter(newText);
        return false;
    }
}
