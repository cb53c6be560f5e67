/*
 * Displays one car wash passed in as a Parcelable extra: prices per body type, working hours,
 * name, address, phone, description and a swipeable image gallery. onCreate binds views with
 * ButterKnife and then fills them in initDataForViews. That method ends by hooking a layout
 * listener which, once the description is measured, collapses it to four lines and enables
 * expanding and collapsing it. Tapping the phone row places a call; on Android M and later it
 * first asks for CALL_PHONE, and onRequestPermissionsResult places the call after a grant. Empty
 * fields show a shared placeholder string, and that placeholder is what blocks dialing.
 */
package com.syvozo.g_moika_manager.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.adapters.ImageSwipeAdapter;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.models.ImageURL;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.Utils;

import java.util.ArrayList;

public class CarWashDetailActivity extends AppCompatActivity {
    /**
     * Number of lines the description shows while collapsed; a longer text gets the
     * full-description button.
     */
    private static final int MAX_LINE_VISIBLE = 4;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the CALL_PHONE answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Set once from the measured layout and used only for the collapse check.
     */
    private int lineCount = 0;
    private ImageSwipeAdapter adapter;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.image_swap_counter)
    TextView imageSwapCounter;
    @BindView(R.id.full_description_button)
    TextView fullDescriptionButton;
    @BindView(R.id.car_wash_description)
    TextView carWashDescription;
    @BindView(R.id.car_wash_phone_number)
    TextView phoneNumber;
    @BindView(R.id.price_sedan)
    TextView priceSedan;
    @BindView(R.id.price_jeep)
    TextView priceJeep;
    @BindView(R.id.car_body_sedan)
    TextView carBodySedan;
    @BindView(R.id.car_body_jeep)
    TextView carBodyJeep;
    @BindView(R.id.car_wash_time)
    TextView carWashTime;
    @BindView(R.id.car_wash_name)
    TextView carWashName;
    @BindView(R.id.car_wash_address)
    TextView carWashAddress;
    @BindView(R.id.mainContentScrollView)
    ScrollView sv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_subtitle)
    TextView subtitle;
    @BindView(R.id.back_button)
    ImageView backButton;

    /**
     * Field initialisers run during construction, before onCreate, so the placeholder is read
     * through the application context instead of this activity.
     */
    Context baseContext = BaseAplication.getAppContext();
    String defaultValue = baseContext.getString(R.string.edit_text_default_value);
    private int washId = 0;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation when leaving, both for the system back key and for the
        // toolbar back button, which calls this method.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_wash_detail);
        // Binding must happen after setContentView so the annotated fields find their views, and
        // before initDataForViews reads them.
        ButterKnife.bind(this);
        initDataForViews();
    }

    private void initDataForViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The wash is read under the package-name key; no null check follows, so the extras and
        // the parcelable must be present.
        CarWash carWash = getIntent().getExtras().getParcelable("com.syvozo.g_moika_manager");
        washId = carWash.getId();

        // Prices are cast to int, which drops any fraction: 349.9 becomes "349", followed by the
        // currency sign from Utils.getHTMLSign.
        priceSedan.setText((int) carWash.getPriceSedan() + " " + Utils.getHTMLSign(carWash.getCurrency()));
        carBodySedan.setText(getString(R.string.car_body_sedan));
        priceJeep.setText((int) carWash.getPriceJeep() + " " + Utils.getHTMLSign(carWash.getCurrency()));
        carBodyJeep.setText(getString(R.string.car_body_jeep));

        if (carWash.getWorkingHours() != null) {
            String timeFrom = carWash.getWorkingHours().getTimeFrom();
            String timeTo = carWash.getWorkingHours().getTimeTo();
            // Hours are shown when at least one end is non-empty; otherwise the view keeps its
            // layout text.
            if (!TextUtils.isEmpty(timeFrom) || !TextUtils.isEmpty(timeTo)) {
                carWashTime.setText(carWash.getWorkingHours().getTimeFrom() + Utils.getHTMLSign("timeLine") + carWash.getWorkingHours().getTimeTo());
            }
        }

        carWashName.setText(TextUtils.isEmpty(carWash.getName()) ? defaultValue : carWash.getName());
        // The subtitle copies the name view, which by now already holds either the name or the
        // placeholder.
        subtitle.setText(TextUtils.isEmpty(carWashName.getText()) ? defaultValue : carWashName.getText());
        carWashAddress.setText(TextUtils.isEmpty(carWash.getAddress()) ? defaultValue : carWash.getAddress());
        // The placeholder appears only when both code and number are empty; otherwise the two are
        // joined unchanged, e.g. code "+380" and number "501234567" give "+380501234567".
        phoneNumber.setText(TextUtils.isEmpty(carWash.getPhoneCode()) && TextUtils.isEmpty(carWash.getPhoneNumber()) ? defaultValue : carWash.getPhoneCode() + carWash.getPhoneNumber());
        carWashDescription.setText(TextUtils.isEmpty(carWash.getDescription()) ? defaultValue : carWash.getDescription());

        ArrayList<String> imagesURL = new ArrayList<>();
        for (ImageURL url : carWash.getImages()) {
            imagesURL.add(url.getUrl());
        }
        // The adapter gets the counter view and is also registered as the page-change listener, so
        // it can update the counter as pages are swiped.
        adapter = new ImageSwipeAdapter(this, imageSwapCounter, imagesURL);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);

        // The listener is added after the text is set, so the first layout pass measures the final
        // description.
        initListenerToDescriptionTextView();

    }


    /**
     * OnGlobalLayoutListener, waiting view is fully laid out before count number of lines.
     */
    private void initListenerToDescriptionTextView() {
        ViewTreeObserver vto = carWashDescription.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = carWashDescription.getViewTreeObserver();
                // Removed at once so the measuring and listener setup run a single time rather
                // than on every later layout.
                obs.removeOnGlobalLayoutListener(this);

                int height = carWashDescription.getHeight();
                int scrollY = carWashDescription.getScrollY();
                Layout layout = carWashDescription.getLayout();
                // The line index at the bottom edge of the visible area, plus one, gives the
                // number of lines the view shows; e.g. index 5 means 6 lines, which exceeds 4 and
                // triggers collapsing.
                int lastVisibleLineNumber = layout.getLineForVertical(height + scrollY);
                lineCount = lastVisibleLineNumber + 1;
                if (lineCount > MAX_LINE_VISIBLE) {
                    carWashDescription.setMaxLines(MAX_LINE_VISIBLE);
                    fullDescriptionButton.setVisibility(View.VISIBLE);
                    // The button only expands and hides itself afterwards; collapsing again is
                    // done by tapping the text.
                    fullDescriptionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            carWashDescription.setMaxLines(Integer.MAX_VALUE);
                            fullDescriptionButton.setVisibility(View.GONE);
                            // The scroll is posted so it runs after the view is laid out at its
                            // new height, so that getBottom reflects the expanded text.
                            sv.post(new Runnable() {
                                public void run() {
                                    sv.scrollTo(0, carWashDescription.getBottom());
                                }
                            });

                        }
                    });

                    carWashDescription.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current max-lines value decides the direction: at the limit the
                            // text expands; otherwise it collapses with an ellipsis at the end and
                            // the button shows again.
                            if (carWashDescription.getMaxLines() == MAX_LINE_VISIBLE) {
                                carWashDescription.setMaxLines(Integer.MAX_VALUE);
                                fullDescriptionButton.setVisibility(View.GONE);
                                sv.post(new Runnable() {
                                    public void run() {
                                        sv.scrollTo(0, carWashDescription.getBottom());
                                    }
                                });
                            } else {
                                carWashDescription.setEllipsize(TextUtils.TruncateAt.END);
                                carWashDescription.setMaxLines(MAX_LINE_VISIBLE);
                                fullDescriptionButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick(R.id.phone_event)
    void callEvent() {
        // Below M, or with the grant already held, the call goes straight through; otherwise a
        // permission request is made and the call waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Marshmallow+
            checkPermission();
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // No call is made while the number view holds the placeholder, which happens when the
            // wash has neither a code nor a number.
            if (phoneNumber.getText().toString().compareTo(getString(R.string.edit_text_default_value)) != 0) {
                callIntent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
                startActivity(callIntent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber.getText().toString()));
                    // ACTION_CALL needs CALL_PHONE at the moment it starts, so the grant is
                    // checked again right before starting it.
                    // As in callEvent, no call is made to the placeholder text.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED
                            && phoneNumber.getText().toString().compareTo(getString(R.string.edit_text_default_value)) != 0)
                        startActivity(callIntent);
                }
            }
        }
    }

    /**
     * Checks the grant again before requesting, so the system dialog appears only while CALL_PHONE
     * is missing.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }
    }
}
