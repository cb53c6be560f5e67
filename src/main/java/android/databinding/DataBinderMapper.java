/*
 * Maps layouts to their binding classes for the data binding runtime. getLayoutId turns a root
 * view's tag into a layout id, getDataBinder builds the binding for that id from the root view,
 * and convertBrIdToString turns a variable id back into its name. Only two layouts are known, so
 * any other id or tag gives null or 0.
 */
package android.databinding;

import android.view.View;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.databinding.ActivityOrderDoneBinding;
import com.syvozo.g_moika_manager.databinding.ActivityOrderPaymentBinding;

/**
 * Generated in a normal data binding build; written here. DataBindingUtil (runtime 1.3.1) creates
 * one and asks it for the binding of each bound layout.
 */
class DataBinderMapper {
    /** The manifest's minSdkVersion. */
    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * A layout id it does not know gives null. Each of the two known ids binds the single root
     * view with the given component.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.activity_order_done:
                return ActivityOrderDoneBinding.bind(view, bindingComponent);
            case R.layout.activity_order_payment:
                return ActivityOrderPaymentBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * No known layout has several root views, so this form always returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * The whole tag must match exactly, including the _0 suffix. A null or unknown tag gives 0,
     * which means no layout.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if (tag.equals("layout/activity_order_done_0")) {
            return R.layout.activity_order_done;
        }
        if (tag.equals("layout/activity_order_payment_0")) {
            return R.layout.activity_order_payment;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Ids index sKeys directly, so id 2 gives "boxNumber". Anything outside 0..16 gives null
        // instead of throwing.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    /** The names of com.syvozo.g_moika_manager.BR, indexed by id. */
    private static class InnerBrLookup {
        static String[] sKeys = new String[]{
                "_all",
                "bonuses",
                "boxNumber",
                "carBody",
                "carMark",
                "carModel",
                "date",
                "handler",
                "hasUserAccount",
                "payType",
                "phoneNumber",
                "status",
                "userName",
                "viewModel",
                "washPrice",
                "washTime",
                "washType"};
    }
}
