/*
 * Shows a prompt for one wash box and lets the user either start a new order or pick an existing
 * one for it. onCreate reads the box, its id and number, a body text and a notification flag from
 * the launching Intent. The flag changes only the prompt wording. Each button forwards the same
 * extras to the next screen and adds an operation code that tells CreateOrderActivity or
 * ChooseOrderActivity which mode it was opened in.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWashBox;

public class BusyBoxEventActivity extends AppCompatActivity implements View.OnClickListener {
    TextView info;
    Button newOrderButton;
    Button chooseOrderButton;
    /**
     * Stays null unless the launching Intent carries a "body" extra.
     */
    String body = null;
    boolean isNotification;
    int boxId;
    int boxNumber;
    CarWashBox box;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNotification = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busy_box_event);
        info = (TextView) findViewById(R.id.info);
        newOrderButton = (Button) findViewById(R.id.create_new_order);
        chooseOrderButton = (Button) findViewById(R.id.choose_existing);
        Intent intent = getIntent();
        body = getIntent().getStringExtra("body");
        box = getIntent().getParcelableExtra("box");
        // boxId and boxNumber fall back to -1 when their extras are missing.
        boxId = intent.getIntExtra("boxId", -1);
        boxNumber = intent.getIntExtra("boxNumber", -1);
        isNotification = intent.getBooleanExtra("is_notification", false);

        // A notification launch reports that a car entered the box; otherwise the user is asked to
        // assign an order to it.
        if (isNotification)
            info.setText("В бокс " + boxNumber + " заехала машина. Ваши действия?");
        else
            info.setText("Назначьте заказ на бокс " + boxNumber);
        newOrderButton.setOnClickListener(this);
        chooseOrderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.create_new_order:
                Intent intent = new Intent(this, CreateOrderActivity.class);
                intent.putExtra("body",body);
                // Both branches take their operation code from CreateOrderActivity's constants, so
                // the receiving screen can tell which button sent it.
                intent.putExtra("operation",CreateOrderActivity.CREATE_NEW);
                intent.putExtra("boxId", boxId);
                intent.putExtra("boxNumber", boxNumber);
                intent.putExtra("box", box);
                startActivity(intent);
                break;
            case R.id.choose_existing:
                Intent chooseOrderIntent = new Intent(this, ChooseOrderActivity.class);
                chooseOrderIntent.putExtra("body",body);
                chooseOrderIntent.putExtra("operation",CreateOrderActivity.CHOOSE_EXISTING);
                chooseOrderIntent.putExtra("boxId", boxId);
                chooseOrderIntent.putExtra("boxNumber", boxNumber);
                chooseOrderIntent.putExtra("box", box);
                startActivity(chooseOrderIntent);
                break;
        }

    }
}
