/*
 * Connects the order-payment screen's views to an OrderViewModel and an OrderPaymentActivity
 * handler through Android data binding. Setting either variable, or a property change reported by
 * the observed view model, sets bits in a shared dirty mask. The framework later calls
 * executeBindings, which takes and clears that mask, reads only the affected getters and pushes
 * the strings into the matching TextViews. The update button and back arrow share one click entry
 * point that routes by callback id to the handler at click time. Instances come from the static
 * inflate and bind factories.
 */
package com.syvozo.g_moika_manager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.OrderPaymentActivity;
import com.syvozo.g_moika_manager.viewmodels.OrderViewModel;

public class ActivityOrderPaymentBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to binding-array slots 18 to 29; these views are found by id, while
     * slots 0 to 17 are found by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RelativeLayout activityConfirmOrder;
    public final ImageView backButton;
    public final TextView bonusesTextView;
    public final RelativeLayout boxContainer;
    public final TextView boxTextView;
    public final TextView carMarkTextView;
    public final TextView carModelTextView;
    public final TextView carTypeTextView;
    public final LinearLayout clientInfo;
    public final TextView clientName;
    public final TextView clientPhoneNumber;
    /**
     * Read fresh on every click, so a handler change takes effect without any rebinding of views.
     */
    private OrderPaymentActivity mHandler;
    /**
     * Created once in the constructor with callback id 1 (update button) and id 2 (back button),
     * and only attached to views during a full rebind.
     */
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    /**
     * Bit layout: 1 view model object, 2 handler, 4 date, 8 car body, mark and model, 16 wash
     * type, 32 wash price, 64 pay type, 128 bonuses, 256 box number, 512 wash time, 1024 status,
     * 2048 user name, 4096 phone number, 8192 full rebind. The initial -1 makes hasPendingBindings
     * report true until the constructor narrows it to 8192.
     */
    private long mDirtyFlags = -1;
    private final FrameLayout mboundView0;
    private OrderViewModel mViewModel;
    public final LinearLayout main;
    public final TextView orderStatus;
    public final TextView payTypeTextView;
    public final LinearLayout paymentCash;
    public final TextView paymentCashTextView;
    public final LinearLayout paymentNoCash;
    public final TextView paymentNoCashTextView;
    public final RelativeLayout responseContainer;
    public final Toolbar toolbar;
    public final TextView toolbarDescription;
    public final TextView toolbarTitle;
    public final Button update;
    public final TextView washDateTextView;
    public final TextView washPriceTextView;
    public final RelativeLayout washStatusContainer;
    public final RelativeLayout washTimeContainer;
    public final TextView washTimeTextView;
    public final TextView washTypeTextView;

    /**
     * Only bit 2 is set, and executeBindings has no block keyed on bit 2 alone, so the views stay
     * as they are and the new handler is simply used by the next click.
     */
    public void setHandler(OrderPaymentActivity Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    public void setViewModel(OrderViewModel ViewModel) {
        // Registers the view model at observable slot 0, dropping any earlier registration, so its
        // property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 is part of every per-field mask, so a new view model refreshes all text views
            // on the next bind, and a null one clears them.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    public OrderPaymentActivity getHandler() {
        return this.mHandler;
    }

    public OrderViewModel getViewModel() {
        return this.mViewModel;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.activity_confirm_order, 18);
        sViewsWithIds.put(R.id.main, 19);
        sViewsWithIds.put(R.id.box_container, 20);
        sViewsWithIds.put(R.id.wash_time_container, 21);
        sViewsWithIds.put(R.id.wash_status_container, 22);
        sViewsWithIds.put(R.id.response_container, 23);
        sViewsWithIds.put(R.id.client_info, 24);
        sViewsWithIds.put(R.id.payment_cash, 25);
        sViewsWithIds.put(R.id.payment_cash_text_view, 26);
        sViewsWithIds.put(R.id.payment_no_cash, 27);
        sViewsWithIds.put(R.id.payment_no_cash_text_view, 28);
        sViewsWithIds.put(R.id.toolbar, 29);
    }

    public ActivityOrderPaymentBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves a single observable slot, the one used by updateRegistration for the view
        // model.
        super(bindingComponent, root, 1);
        // Fills a 30-entry array: tagged views land at indices 0 to 17, the id-mapped views at 18
        // to 29.
        Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.activityConfirmOrder = (RelativeLayout) bindings[18];
        this.backButton = (ImageView) bindings[17];
        // Clears the binding tag used to find the view during mapping; the root gets its own tag
        // through setRootTag below.
        this.backButton.setTag(null);
        this.bonusesTextView = (TextView) bindings[8];
        this.bonusesTextView.setTag(null);
        this.boxContainer = (RelativeLayout) bindings[20];
        this.boxTextView = (TextView) bindings[9];
        this.boxTextView.setTag(null);
        this.carMarkTextView = (TextView) bindings[3];
        this.carMarkTextView.setTag(null);
        this.carModelTextView = (TextView) bindings[4];
        this.carModelTextView.setTag(null);
        this.carTypeTextView = (TextView) bindings[2];
        this.carTypeTextView.setTag(null);
        this.clientInfo = (LinearLayout) bindings[24];
        this.clientName = (TextView) bindings[12];
        this.clientName.setTag(null);
        this.clientPhoneNumber = (TextView) bindings[13];
        this.clientPhoneNumber.setTag(null);
        this.main = (LinearLayout) bindings[19];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderStatus = (TextView) bindings[11];
        this.orderStatus.setTag(null);
        this.payTypeTextView = (TextView) bindings[7];
        this.payTypeTextView.setTag(null);
        this.paymentCash = (LinearLayout) bindings[25];
        this.paymentCashTextView = (TextView) bindings[26];
        this.paymentNoCash = (LinearLayout) bindings[27];
        this.paymentNoCashTextView = (TextView) bindings[28];
        this.responseContainer = (RelativeLayout) bindings[23];
        this.toolbar = (Toolbar) bindings[29];
        this.toolbarDescription = (TextView) bindings[16];
        this.toolbarDescription.setTag(null);
        this.toolbarTitle = (TextView) bindings[15];
        this.toolbarTitle.setTag(null);
        this.update = (Button) bindings[14];
        this.update.setTag(null);
        this.washDateTextView = (TextView) bindings[1];
        this.washDateTextView.setTag(null);
        this.washPriceTextView = (TextView) bindings[6];
        this.washPriceTextView.setTag(null);
        this.washStatusContainer = (RelativeLayout) bindings[22];
        this.washTimeContainer = (RelativeLayout) bindings[21];
        this.washTimeTextView = (TextView) bindings[10];
        this.washTimeTextView.setTag(null);
        this.washTypeTextView = (TextView) bindings[5];
        this.washTypeTextView.setTag(null);
        setRootTag(root);
        this.mCallback7 = new OnClickListener(this, 2);
        this.mCallback6 = new OnClickListener(this, 1);
        // Schedules the first bind so every text view and both click listeners are set before the
        // screen is shown.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs the mask; the 8192 bit is included in every mask checked by
            // executeBindings, so it forces every block to run.
            this.mDirtyFlags = 8192;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True whenever any bit is set, including only the handler bit, even though that bit
            // changes no view.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 7 and 13 are the same ones passed to notifyPropertyChanged by the two setters; an
        // unknown id returns false so the caller can tell the variable is not part of this layout,
        // and a wrong type throws ClassCastException.
        switch (variableId) {
            case 7:
                setHandler((OrderPaymentActivity) variable);
                return true;
            case 13:
                setViewModel((OrderViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((OrderViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Turns a view model property id into its dirty bit and returns true so the framework
     * schedules a rebind; an unlisted id returns false and triggers nothing.
     */
    private boolean onChangeViewModel(OrderViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Property id 0 sets the same bit as replacing the view model, so every field is
            // re-read.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 1:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            case 2:
                synchronized (this) {
                    this.mDirtyFlags |= 256;
                }
                return true;
            case 3:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            case 6:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case 9:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            case 10:
                synchronized (this) {
                    this.mDirtyFlags |= 4096;
                }
                return true;
            case 11:
                synchronized (this) {
                    this.mDirtyFlags |= 1024;
                }
                return true;
            case 12:
                synchronized (this) {
                    this.mDirtyFlags |= 2048;
                }
                return true;
            case 14:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            case 15:
                synchronized (this) {
                    this.mDirtyFlags |= 512;
                }
                return true;
            case 16:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the mask under the lock means changes that arrive during the bind
            // set fresh bits and get a later pass rather than being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String viewModelWashType = null;
        String viewModelBoxNumber = null;
        String viewModelUserName = null;
        String viewModelCarBody = null;
        OrderViewModel viewModel = this.mViewModel;
        String viewModelStatus = null;
        String viewModelWashTime = null;
        String viewModelPhoneNumber = null;
        String viewModelDate = null;
        String viewModelWashPrice = null;
        String viewModelBonuses = null;
        String viewModelPayType = null;
        OrderPaymentActivity handler = this.mHandler;
        // 0x3ffd is every bit from 1 to 8192 except the handler bit, so a handler-only change
        // skips all getter calls.
        if ((0x3ffd & dirtyFlags) != 0) {
            // Each mask is full rebind, view model, plus one field bit. Example: a user name
            // change sets 2048; only 0x2801 matches, so getUserName is the only getter called.
            if ((0x2011 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelWashType = viewModel.getWashType();
                }
            }
            if ((0x2101 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelBoxNumber = viewModel.getBoxNumber();
                }
            }
            if ((0x2801 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelUserName = viewModel.getUserName();
                }
            }
            if ((0x2009 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelCarBody = viewModel.getCarBody();
                }
            }
            if ((0x2401 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelStatus = viewModel.getStatus();
                }
            }
            if ((0x2201 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelWashTime = viewModel.getWashTime();
                }
            }
            if ((0x3001 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelPhoneNumber = viewModel.getPhoneNumber();
                }
            }
            if ((0x2005 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelDate = viewModel.getDate();
                }
            }
            if ((0x2021 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelWashPrice = viewModel.getWashPrice();
                }
            }
            if ((0x2081 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelBonuses = viewModel.getBonuses();
                }
            }
            if ((0x2041 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelPayType = viewModel.getPayType();
                }
            }
        }
        // Listeners are attached only on a full rebind because they call into mHandler at click
        // time rather than capturing it.
        if ((0x2000 & dirtyFlags) != 0) {
            this.backButton.setOnClickListener(this.mCallback7);
            this.update.setOnClickListener(this.mCallback6);
        }
        if ((0x2081 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.bonusesTextView, viewModelBonuses);
        }
        if ((0x2101 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.boxTextView, viewModelBoxNumber);
        }
        if ((0x2009 & dirtyFlags) != 0) {
            // Mark and model have no local variables and are read right here, under the same
            // car-body bit 8 as the car type.
            TextViewBindingAdapter.setText(this.carMarkTextView, viewModel != null ? viewModel.getCarMark() : null);
            TextViewBindingAdapter.setText(this.carModelTextView, viewModel != null ? viewModel.getCarModel() : null);
            TextViewBindingAdapter.setText(this.carTypeTextView, viewModelCarBody);
        }
        // The same user name fills both the client row and the toolbar title.
        if ((0x2801 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.clientName, viewModelUserName);
            TextViewBindingAdapter.setText(this.toolbarTitle, viewModelUserName);
        }
        if ((0x3001 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.clientPhoneNumber, viewModelPhoneNumber);
        }
        if ((0x2401 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.orderStatus, viewModelStatus);
        }
        if ((0x2041 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.payTypeTextView, viewModelPayType);
        }
        if ((0x2005 & dirtyFlags) != 0) {
            // The date appears twice, in the toolbar subtitle and in the wash date row.
            TextViewBindingAdapter.setText(this.toolbarDescription, viewModelDate);
            TextViewBindingAdapter.setText(this.washDateTextView, viewModelDate);
        }
        if ((0x2021 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.washPriceTextView, viewModelWashPrice);
        }
        if ((0x2201 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.washTimeTextView, viewModelWashTime);
        }
        if ((0x2011 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.washTypeTextView, viewModelWashType);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        OrderPaymentActivity handler;
        boolean handlerJavaLangObjectNull = true;
        // sourceId is the id given to each OnClickListener in the constructor: 1 for the update
        // button, 2 for the back arrow.
        switch (sourceId) {
            case 1:
                handler = this.mHandler;
                if (handler == null) {
                    // The flag stays true only when a handler is set, so a click before setHandler
                    // does nothing instead of throwing.
                    handlerJavaLangObjectNull = false;
                }
                if (handlerJavaLangObjectNull) {
                    handler.update();
                    return;
                }
                return;
            case 2:
                handler = this.mHandler;
                if (handler == null) {
                    handlerJavaLangObjectNull = false;
                }
                if (handlerJavaLangObjectNull) {
                    handler.onBackPressed();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public static ActivityOrderPaymentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderPaymentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityOrderPaymentBinding>inflate(inflater, R.layout.activity_order_payment, root, attachToRoot, bindingComponent);
    }

    public static ActivityOrderPaymentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderPaymentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root gets no parent layout params, then binds it by
        // tag.
        return bind(inflater.inflate(R.layout.activity_order_payment, null, false), bindingComponent);
    }

    public static ActivityOrderPaymentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderPaymentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root carries this tag only when inflated from this layout's binding-enabled form;
        // any other view causes a RuntimeException naming the tag found.
        if ("layout/activity_order_payment_0".equals(view.getTag())) {
            return new ActivityOrderPaymentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
