/*
 * Connects the order-done screen layout to an OrderViewModel and an OrderDoneActivity handler. The
 * constructor finds every view through mapBindings, creates two click callbacks and calls
 * invalidateAll, which schedules the first executeBindings. Setting a variable, or a property
 * change reported by the registered view model, ORs a bit into mDirtyFlags under the object lock.
 * executeBindings then takes a snapshot of those bits, calls only the getters whose bits are set,
 * and writes the values into text views and the edit button's visibility. Clicks come back through
 * _internalCallbackOnClick, which calls methods on whichever handler is current at that moment.
 */
package com.syvozo.g_moika_manager.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvozo.g_moika_manager.R;

/**
 * Implementing OnClickListener.Listener lets the two OnClickListener objects built in the
 * constructor send each click back to _internalCallbackOnClick, tagged with source id 1 or 2.
 */
public class ActivityOrderDoneBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Holds the views that have no binding expression, keyed by layout id, with their index in the
     * bindings array: indexes 21 to 31 follow the expression-bound views at 0 to 20, which is why
     * mapBindings is asked for 32 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.activity_confirm_order, 21);
        sViewsWithIds.put(R.id.main, 22);
        sViewsWithIds.put(R.id.box_container, 23);
        sViewsWithIds.put(R.id.wash_time_container, 24);
        sViewsWithIds.put(R.id.wash_status_container, 25);
        sViewsWithIds.put(R.id.accept_time_container, 26);
        sViewsWithIds.put(R.id.finish_time_container, 27);
        sViewsWithIds.put(R.id.waiting_for_payment_container, 28);
        sViewsWithIds.put(R.id.response_container, 29);
        sViewsWithIds.put(R.id.client_info, 30);
        sViewsWithIds.put(R.id.toolbar, 31);
    }
    // views
    public final android.widget.TextView acceptTime;
    public final android.widget.RelativeLayout acceptTimeContainer;
    public final android.widget.RelativeLayout activityConfirmOrder;
    public final android.widget.ImageView backButton;
    public final android.widget.TextView bonusesTextView;
    public final android.widget.RelativeLayout boxContainer;
    public final android.widget.TextView boxTextView;
    public final android.widget.TextView carMarkTextView;
    public final android.widget.TextView carModelTextView;
    public final android.widget.TextView carTypeTextView;
    public final android.widget.Button changeDetailButton;
    public final android.widget.LinearLayout clientInfo;
    public final android.widget.TextView clientName;
    public final android.widget.TextView clientPhoneNumber;
    public final android.widget.TextView finishTime;
    public final android.widget.RelativeLayout finishTimeContainer;
    public final android.widget.LinearLayout main;
    /**
     * The root FrameLayout sits at index 0 and stays private: nothing is bound to it, and only its
     * tag is cleared.
     */
    private final android.widget.FrameLayout mboundView0;
    public final android.widget.TextView orderStatus;
    public final android.widget.TextView payTypeTextView;
    public final android.widget.RelativeLayout responseContainer;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.TextView toolbarDescription;
    public final android.widget.TextView toolbarTitle;
    public final android.widget.TextView waitingForPayment;
    public final android.widget.RelativeLayout waitingForPaymentContainer;
    public final android.widget.TextView washDateTextView;
    public final android.widget.TextView washPriceTextView;
    public final android.widget.RelativeLayout washStatusContainer;
    public final android.widget.RelativeLayout washTimeContainer;
    public final android.widget.TextView washTimeTextView;
    public final android.widget.TextView washTypeTextView;
    // variables
    private com.syvozo.g_moika_manager.activities.OrderDoneActivity mHandler;
    /**
     * Observed through registration slot 0, so its property changes reach onFieldChange; mHandler
     * is never observed and is simply read at click time.
     */
    private com.syvozo.g_moika_manager.viewmodels.OrderViewModel mViewModel;
    // listeners
    private final View.OnClickListener mCallback2;
    /**
     * Created with source ids 1 and 2, the values the switch in _internalCallbackOnClick
     * dispatches on: 1 is the change-detail button and 2 is the back button.
     */
    private final View.OnClickListener mCallback1;

    public ActivityOrderDoneBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable registration slot, which setViewModel fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds);
        this.acceptTime = (android.widget.TextView) bindings[12];
        // Clearing the tag the layout placed on each expression-bound view frees the tag for other
        // uses once mapBindings has located the view; views that only have ids keep their tags
        // untouched.
        this.acceptTime.setTag(null);
        this.acceptTimeContainer = (android.widget.RelativeLayout) bindings[26];
        this.activityConfirmOrder = (android.widget.RelativeLayout) bindings[21];
        this.backButton = (android.widget.ImageView) bindings[20];
        this.backButton.setTag(null);
        this.bonusesTextView = (android.widget.TextView) bindings[8];
        this.bonusesTextView.setTag(null);
        this.boxContainer = (android.widget.RelativeLayout) bindings[23];
        this.boxTextView = (android.widget.TextView) bindings[9];
        this.boxTextView.setTag(null);
        this.carMarkTextView = (android.widget.TextView) bindings[3];
        this.carMarkTextView.setTag(null);
        this.carModelTextView = (android.widget.TextView) bindings[4];
        this.carModelTextView.setTag(null);
        this.carTypeTextView = (android.widget.TextView) bindings[2];
        this.carTypeTextView.setTag(null);
        this.changeDetailButton = (android.widget.Button) bindings[17];
        this.changeDetailButton.setTag(null);
        this.clientInfo = (android.widget.LinearLayout) bindings[30];
        this.clientName = (android.widget.TextView) bindings[15];
        this.clientName.setTag(null);
        this.clientPhoneNumber = (android.widget.TextView) bindings[16];
        this.clientPhoneNumber.setTag(null);
        this.finishTime = (android.widget.TextView) bindings[13];
        this.finishTime.setTag(null);
        this.finishTimeContainer = (android.widget.RelativeLayout) bindings[27];
        this.main = (android.widget.LinearLayout) bindings[22];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderStatus = (android.widget.TextView) bindings[11];
        this.orderStatus.setTag(null);
        this.payTypeTextView = (android.widget.TextView) bindings[7];
        this.payTypeTextView.setTag(null);
        this.responseContainer = (android.widget.RelativeLayout) bindings[29];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[31];
        this.toolbarDescription = (android.widget.TextView) bindings[19];
        this.toolbarDescription.setTag(null);
        this.toolbarTitle = (android.widget.TextView) bindings[18];
        this.toolbarTitle.setTag(null);
        this.waitingForPayment = (android.widget.TextView) bindings[14];
        this.waitingForPayment.setTag(null);
        this.waitingForPaymentContainer = (android.widget.RelativeLayout) bindings[28];
        this.washDateTextView = (android.widget.TextView) bindings[1];
        this.washDateTextView.setTag(null);
        this.washPriceTextView = (android.widget.TextView) bindings[6];
        this.washPriceTextView.setTag(null);
        this.washStatusContainer = (android.widget.RelativeLayout) bindings[25];
        this.washTimeContainer = (android.widget.RelativeLayout) bindings[24];
        this.washTimeTextView = (android.widget.TextView) bindings[10];
        this.washTimeTextView.setTag(null);
        this.washTypeTextView = (android.widget.TextView) bindings[5];
        this.washTypeTextView.setTag(null);
        // Attaches this binding to the root view so the binding can later be recovered from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Runs last so that the first binding pass sees every view field and both callbacks
        // already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs bit 16 (0x10000): every mask in executeBindings includes
                // that bit, so a single bit is enough to refresh all views and reattach the click
                // listeners.
                mDirtyFlags = 0x10000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means a set variable or a property change has not yet been applied
            // to the views; executeBindings clears it back to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts variable id 7 as the handler and 13 as the view model; any other id returns
        // false and changes nothing, while a wrong object type for a known id fails on the cast.
        boolean variableSet = true;
        switch (variableId) {
            // handler
            case 7:
                setHandler((com.syvozo.g_moika_manager.activities.OrderDoneActivity) variable);
                break;
            // viewModel
            case 13:
                setViewModel((com.syvozo.g_moika_manager.viewmodels.OrderViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
            return variableSet;
    }

    /**
     * Bit 1 (0x2) appears in no mask that executeBindings tests, so a handler change alone
     * rewrites no view; the new handler takes effect on the next click, because clicks read
     * mHandler fresh.
     */
    public void setHandler(com.syvozo.g_moika_manager.activities.OrderDoneActivity Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    public com.syvozo.g_moika_manager.activities.OrderDoneActivity getHandler() {
        return mHandler;
    }

    public void setViewModel(com.syvozo.g_moika_manager.viewmodels.OrderViewModel ViewModel) {
        // Moves the observer in slot 0 from the previous view model to this one, so only the
        // current view model's property changes are delivered; passing null leaves nothing
        // observed.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0 is part of every view-model mask, so replacing the view model refreshes every
            // text view and the edit button's visibility on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    public com.syvozo.g_moika_manager.viewmodels.OrderViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.syvozo.g_moika_manager.viewmodels.OrderViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id the view model reports to its own dirty bit; for example, fieldId 11
     * sets 0x1000, and in executeBindings only the mask 0x11001 matches it, so only orderStatus is
     * rewritten. Id 0 means all properties changed and sets bit 0. Returning true tells the base
     * class that a rebind is needed, while unlisted ids return false.
     */
    private boolean onChangeViewModel(com.syvozo.g_moika_manager.viewmodels.OrderViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // all properties
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            // bonuses
            case 1 :
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            // boxNumber
            case 2 :
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            // carBody
            case 3 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            // carMark
            case 4 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            // carModel
            case 5 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            // date
            case 6 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            // hasUserAccount
            case 8 :
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
            // payType
            case 9 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            // phoneNumber
            case 10 :
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
            // status
            case 11 :
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            // userName
            case 12 :
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            // washPrice
            case 14 :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            // washTime
            case 15 :
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            // washType
            case 16 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags inside the lock means a change that arrives while the
        // views are being written sets fresh bits and triggers another pass instead of being wiped
        // out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelWashType = null;
        java.lang.String viewModelBoxNumber = null;
        java.lang.String viewModelUserName = null;
        java.lang.String viewModelCarBody = null;
        int viewModelHasUserAccountViewGONEViewVISIBLE = 0;
        com.syvozo.g_moika_manager.activities.OrderDoneActivity handler = mHandler;
        java.lang.String viewModelStatus = null;
        java.lang.String viewModelWashTime = null;
        java.lang.String viewModelFinishTime = null;
        java.lang.String viewModelWaitingForPeymentTime = null;
        java.lang.String viewModelPhoneNumber = null;
        java.lang.Boolean viewModelHasUserAccount = null;
        java.lang.String viewModelDate = null;
        java.lang.String viewModelWashPrice = null;
        java.lang.String viewModelCarModel = null;
        java.lang.String viewModelBonuses = null;
        java.lang.String viewModelCarMark = null;
        java.lang.String viewModelAcceptTime = null;
        java.lang.String viewModelPayType = null;
        com.syvozo.g_moika_manager.viewmodels.OrderViewModel viewModel = mViewModel;

        // 0x1fffd covers bits 0 to 16 except bit 1, so when only the handler changed, every getter
        // call is skipped and the values stay null.
        if ((dirtyFlags & 0x1fffdL) != 0) {
            // Each read mask is full-refresh bit 16, plus view-model bit 0, plus the property's
            // own bit: 0x10041 is 0x10000 | 0x40 | 0x1 for washType. With a null view model
            // nothing is read and the value stays null.
            if ((dirtyFlags & 0x10041L) != 0 && viewModel != null) {
                // read viewModel.washType
                viewModelWashType = viewModel.getWashType();
            }
            if ((dirtyFlags & 0x10401L) != 0 && viewModel != null) {
                // read viewModel.boxNumber
                viewModelBoxNumber = viewModel.getBoxNumber();
            }
            if ((dirtyFlags & 0x12001L) != 0 && viewModel != null) {
                // read viewModel.userName
                viewModelUserName = viewModel.getUserName();
            }
            if ((dirtyFlags & 0x10009L) != 0 && viewModel != null) {
                // read viewModel.carBody
                viewModelCarBody = viewModel.getCarBody();
            }
            if ((dirtyFlags & 0x11001L) != 0 && viewModel != null) {
                // read viewModel.status
                viewModelStatus = viewModel.getStatus();
            }
            if ((dirtyFlags & 0x10801L) != 0 && viewModel != null) {
                // read viewModel.washTime
                viewModelWashTime = viewModel.getWashTime();
            }
            // finishTime, waitingForPeymentTime and acceptTime have no property bit of their own,
            // so they are re-read only on a full refresh, a new view model, or an all-properties
            // notification (fieldId 0).
            if ((dirtyFlags & 0x10001L) != 0 && viewModel != null) {
                // read viewModel.finishTime
                viewModelFinishTime = viewModel.getFinishTime();
                // read viewModel.waitingForPeymentTime
                viewModelWaitingForPeymentTime = viewModel.getWaitingForPeymentTime();
                // read viewModel.acceptTime
                viewModelAcceptTime = viewModel.getAcceptTime();
            }
            if ((dirtyFlags & 0x14001L) != 0 && viewModel != null) {
                // read viewModel.phoneNumber
                viewModelPhoneNumber = viewModel.getPhoneNumber();
            }
            // A null view model or a null hasUserAccount stays null, and safeUnbox turns it into
            // false, which leaves the edit button VISIBLE; only a true value hides it with GONE.
            if ((dirtyFlags & 0x18001L) != 0) {
                if (viewModel != null) {
                    // read viewModel.hasUserAccount
                    viewModelHasUserAccount = viewModel.getHasUserAccount();
                }
                // read android.databinding.DynamicUtil.safeUnbox(viewModel.hasUserAccount)
                boolean androidDatabindingDynamicUtilSafeUnboxViewModelHasUserAccount = android.databinding.DynamicUtil.safeUnbox(viewModelHasUserAccount);
                if ((dirtyFlags & 0x18001L) != 0) {
                    if (androidDatabindingDynamicUtilSafeUnboxViewModelHasUserAccount) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // read android.databinding.DynamicUtil.safeUnbox(viewModel.hasUserAccount) ? View.GONE : View.VISIBLE
                viewModelHasUserAccountViewGONEViewVISIBLE = ((androidDatabindingDynamicUtilSafeUnboxViewModelHasUserAccount) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x10005L) != 0 && viewModel != null) {
                // read viewModel.date
                viewModelDate = viewModel.getDate();
            }
            if ((dirtyFlags & 0x10081L) != 0 && viewModel != null) {
                // read viewModel.washPrice
                viewModelWashPrice = viewModel.getWashPrice();
            }
            if ((dirtyFlags & 0x10021L) != 0 && viewModel != null) {
                // read viewModel.carModel
                viewModelCarModel = viewModel.getCarModel();
            }
            if ((dirtyFlags & 0x10201L) != 0 && viewModel != null) {
                // read viewModel.bonuses
                viewModelBonuses = viewModel.getBonuses();
            }
            if ((dirtyFlags & 0x10011L) != 0 && viewModel != null) {
                // read viewModel.carMark
                viewModelCarMark = viewModel.getCarMark();
            }
            if ((dirtyFlags & 0x10101L) != 0 && viewModel != null) {
                // read viewModel.payType
                viewModelPayType = viewModel.getPayType();
            }
        }
        // The three time fields share one mask, so they are always written together from the
        // values read above.
        if ((dirtyFlags & 0x10001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.acceptTime, viewModelAcceptTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.finishTime, viewModelFinishTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.waitingForPayment, viewModelWaitingForPeymentTime);
        }
        // The click listeners are attached only when bit 16 is set, which happens through
        // invalidateAll, including the call made at the end of the constructor.
        if ((dirtyFlags & 0x10000L) != 0) {
            this.backButton.setOnClickListener(mCallback2);
            this.changeDetailButton.setOnClickListener(mCallback1);
        }
        // Each write uses the same mask as its read, so a view is never set from a value that was
        // skipped; with a null view model the text is set from null.
        if ((dirtyFlags & 0x10201L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.bonusesTextView, viewModelBonuses);
        }
        if ((dirtyFlags & 0x10401L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.boxTextView, viewModelBoxNumber);
        }
        if ((dirtyFlags & 0x10011L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.carMarkTextView, viewModelCarMark);
        }
        if ((dirtyFlags & 0x10021L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.carModelTextView, viewModelCarModel);
        }
        if ((dirtyFlags & 0x10009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.carTypeTextView, viewModelCarBody);
        }
        if ((dirtyFlags & 0x18001L) != 0) {
            // Only the visibility changes here: the listener attached above stays in place even
            // while the button is GONE.
            this.changeDetailButton.setVisibility(viewModelHasUserAccountViewGONEViewVISIBLE);
        }
        // The user name fills two views, the client name and the toolbar title, both driven by bit
        // 13 (0x2000).
        if ((dirtyFlags & 0x12001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.clientName, viewModelUserName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.toolbarTitle, viewModelUserName);
        }
        if ((dirtyFlags & 0x14001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.clientPhoneNumber, viewModelPhoneNumber);
        }
        if ((dirtyFlags & 0x11001L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.orderStatus, viewModelStatus);
        }
        if ((dirtyFlags & 0x10101L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.payTypeTextView, viewModelPayType);
        }
        // The date drives both the toolbar description and the wash date view from bit 2 (0x4).
        if ((dirtyFlags & 0x10005L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.toolbarDescription, viewModelDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.washDateTextView, viewModelDate);
        }
        if ((dirtyFlags & 0x10081L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.washPriceTextView, viewModelWashPrice);
        }
        if ((dirtyFlags & 0x10801L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.washTimeTextView, viewModelWashTime);
        }
        if ((dirtyFlags & 0x10041L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.washTypeTextView, viewModelWashType);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 2 comes from the back button and id 1 from the change-detail button; an id
        // with no case does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // handler
                com.syvozo.g_moika_manager.activities.OrderDoneActivity handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onBackPressed();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // handler
                com.syvozo.g_moika_manager.activities.OrderDoneActivity handler = mHandler;
                // handler != null
                boolean handlerJavaLangObjectNull = false;



                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.openEditOrderActivity();
                }
                break;
            }
        }
    }

    /**
     * Uses the default binding component; DataBindingUtil inflates the layout into the given
     * parent (attaching it only if attachToRoot is true) and creates this binding.
     */
    public static ActivityOrderDoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderDoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityOrderDoneBinding>inflate(inflater, R.layout.activity_order_done, root, attachToRoot, bindingComponent);
    }

    /**
     * Without a parent, the layout is inflated detached and then passed through bind, so the
     * root-tag check still applies.
     */
    public static ActivityOrderDoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderDoneBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflating with a null root and false leaves the new view unattached; the caller must add
        // it to a hierarchy.
        return bind(inflater.inflate(R.layout.activity_order_done, null, false), bindingComponent);
    }

    public static ActivityOrderDoneBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOrderDoneBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root carrying the "layout/activity_order_done_0" tag is accepted; any other view
        // throws a RuntimeException that reports the tag it actually found.
        if (!"layout/activity_order_done_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOrderDoneBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel.date
        flag 3 (0x8L): viewModel.carBody
        flag 4 (0x10L): viewModel.carMark
        flag 5 (0x20L): viewModel.carModel
        flag 6 (0x40L): viewModel.washType
        flag 7 (0x80L): viewModel.washPrice
        flag 8 (0x100L): viewModel.payType
        flag 9 (0x200L): viewModel.bonuses
        flag 10 (0x400L): viewModel.boxNumber
        flag 11 (0x800L): viewModel.washTime
        flag 12 (0x1000L): viewModel.status
        flag 13 (0x2000L): viewModel.userName
        flag 14 (0x4000L): viewModel.phoneNumber
        flag 15 (0x8000L): viewModel.hasUserAccount
        flag 16 (0x10000L): null
        flag 17 (0x20000L): safeUnbox(viewModel.hasUserAccount) ? View.GONE : View.VISIBLE, false branch
        flag 18 (0x40000L): safeUnbox(viewModel.hasUserAccount) ? View.GONE : View.VISIBLE, true branch
    flag mapping end*/
}
