/*
 * Shows a finished order through data binding. The order arrives in the launching intent under
 * "order", is wrapped in an OrderViewModel, and the activity itself is set as the layout's
 * handler. From this screen the user can open OrderEditActivity for the same order, and any result
 * that comes back closes this screen. Pressing back also starts MainActivity in a fresh task when
 * BaseAplication reports the application is not running.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import butterknife.ButterKnife;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.databinding.ActivityOrderDoneBinding;
import com.syvozo.g_moika_manager.models.Order;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.viewmodels.OrderViewModel;

public class OrderDoneActivity extends AppCompatActivity {

    Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_done);

        ButterKnife.bind(this);

        Intent intent = getIntent();

        if(intent != null){
            order = intent.getParcelableExtra("order");
            if (order != null) {
                // DataBindingUtil.setContentView inflates the same layout again, this time bound,
                // and replaces the content set above. It runs only when an order extra was found;
                // without one, the unbound layout stays and has no view model.
                ActivityOrderDoneBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_order_done);
                OrderViewModel viewModel = new OrderViewModel();
                viewModel.setOrder(order);
                binding.setViewModel(viewModel);
                Log.d("ORDER_DONE",""+viewModel.getAcceptTime());
                Log.d("ORDER_DONE",""+viewModel.getFinishTime());
                Log.d("ORDER_DONE",""+viewModel.getWaitingForPeymentTime());
                // Registering the activity as handler lets the layout call its public methods,
                // such as openEditOrderActivity.
                binding.setHandler(this);
            }
        }
    }

    /**
     * Uses the same "order" extra key that OrderEditActivity reads in its onCreate. Request code 1
     * is not checked when the result comes back.
     */
    public void openEditOrderActivity(){
        Intent intent = new Intent(this, OrderEditActivity.class);
        intent.putExtra("order", order);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the edit screen closes this screen too, whatever the request or result
        // code, including when editing was backed out of.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // When the application is not reported running, NEW_TASK together with CLEAR_TASK
            // starts MainActivity as the only activity of a cleared task. If the check throws,
            // nothing is started.
            if(!BaseAplication.isApplicationRunning()){
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception exc){

        }
        // The slide animations are applied after super.onBackPressed has finished the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
