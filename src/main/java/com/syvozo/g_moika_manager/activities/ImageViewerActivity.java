/*
 * Shows one image whose address comes from the "url" intent extra, loading it with Picasso into a
 * TouchImageView. It attaches Slidr so that a vertical swipe can dismiss the screen.
 */
package com.syvozo.g_moika_manager.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.adapters.TouchImageView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;
import com.squareup.picasso.Picasso;

public class ImageViewerActivity extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);

        TouchImageView image = (TouchImageView) findViewById(R.id.imageViewer);
        // Placeholder and error drawables are set only above KitKat. On KitKat and older the image
        // loads with neither, so nothing shows while it downloads or after a failure.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Picasso.with(this).load(getIntent().getStringExtra("url")).placeholder(R.drawable.placeholder_downloaded).error(R.drawable.placeholder_error).into(image);
        }else{
            Picasso.with(this).load(getIntent().getStringExtra("url")).into(image);
        }

        // The scrim fades from 0.8 alpha black to transparent as the screen is dragged. A drag
        // must begin within the edge area of 0.3 of the screen, and the screen is dismissed on a
        // fling faster than 2400 or a drag past a quarter of the screen.
        SlidrConfig config = new SlidrConfig.Builder()
                .primaryColor(getResources().getColor(R.color.test1))
                .secondaryColor(getResources().getColor(R.color.test2))
                .position(SlidrPosition.VERTICAL)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400)
                .distanceThreshold(0.25f)
                .edge(true)
                .edgeSize(0.3f)
                .build();
        Slidr.attach(this, config);
    }
}
