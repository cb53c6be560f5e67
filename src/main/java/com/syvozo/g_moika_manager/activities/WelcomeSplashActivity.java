/*
 * Opening screen. When no user is logged in, it starts LoginActivity in a cleared task. Otherwise
 * it shows the stored car wash name and one randomly chosen image with a valid URL, while a
 * background thread waits about three seconds and then opens MainActivity. onDestroy interrupts
 * that thread. Any exception thrown in onCreate is logged and not rethrown.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.models.CarWash;
import com.syvozo.g_moika_manager.models.ImageURL;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.syvozo.g_moika_manager.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WelcomeSplashActivity extends AppCompatActivity
{
    /**
     * Total wait in milliseconds, counted in 100 ms steps: 30 sleeps for 3000.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Created only on the logged-in path, so it is null after a redirect to login.
     */
    Thread splashTread;
    CarWash carWash;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.splash_first_enter);
            if(!Utils.isLoggedIn(this)){
                Intent loginIntent = new Intent(this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK starts login in a fresh task and removes this splash
                // from it.
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);

                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }else{
                // The timer thread is started before init fills the views, so the two run
                // concurrently.
                startAnimations();
                init();
            }
        } catch (Exception e) {
            Log.d("ForTest", "onCreate: " + e.getMessage());
        }
    }
    /**
     * With no stored car wash, the name view is hidden and no image is loaded. With one, the name
     * is shown and an image may be picked.
     */
    private void init(){
        carWash = SharedPreferencesManager.getCarWash(this);
        TextView carWashNameTextView = findViewById(R.id.splash_car_wash_name);
        if(carWash != null){
            CircleImageView profileImage = findViewById(R.id.profile_image);
            String carWashName = carWash.getName();
            carWashNameTextView.setText(carWashName);

            List<ImageURL> images = carWash.getImages();
            ArrayList<ImageURL> validImages = new ArrayList<>();

            if (images.size()>0) {

                for (ImageURL image : images) {
                    if (URLUtil.isValidUrl(image.getUrl()))
                        validImages.add(image);
                }

                // If no URL passes URLUtil.isValidUrl, the method returns and the profile image
                // keeps its layout default.
                if (validImages.isEmpty())
                    return;
                Random random = new Random();
                int rangeMin = 0;
                int rangeMax = validImages.size();

                // nextInt(size) gives 0 to size − 1. For example, with 3 valid images the index is
                // 0, 1 or 2, and adding rangeMin of 0 leaves it unchanged.
                int randomValue = (random.nextInt(rangeMax - rangeMin) + rangeMin);
                String imageURL = validImages.get(randomValue).getUrl();

                // The splash drawable is shown both while the image loads and if loading fails.
                Picasso.with(this).load(imageURL).placeholder(R.drawable.splash_first_enter).error(R.drawable.splash_first_enter).into(profileImage);
            }
        }else{
            carWashNameTextView.setVisibility(View.GONE);
        }
    }

    private void startAnimations(){
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while(waited < SPLASH_TIME_OUT) {
                        // Each 100 ms sleep is a point where an interrupt from onDestroy ends the
                        // wait with InterruptedException.
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent = new Intent(WelcomeSplashActivity.this,
                            MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();

                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs whether the wait completed or was interrupted, so the splash always
                    // closes once the thread ends.
                    finish();
                }
            }
        };
        splashTread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its time is up opens nothing.
        if (splashTread != null)
            splashTread.interrupt();
    }

}
