/*
 * Shows one remote image per pager page and keeps a "N фото из M" counter text view in step with
 * the selected page. The constructor fixes the page count and the counter's first text.
 * instantiateItem loads each URL with Picasso and records in openableImages whether that load
 * succeeded, and a tap on the image opens ImageViewerActivity only when it did. An empty URL list
 * gives a single "no photo" page and hides the counter. onPageSelected runs only if this adapter
 * is also registered as the ViewPager's page change listener.
 */
package com.syvozo.g_moika_manager.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.activities.ImageViewerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSwipeAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private LayoutInflater layoutInflater;
    private Context ctx;
    private ArrayList<String> imagesURL;
    private TextView imageSwapCounter;
    /**
     * Page count reported to the pager: the URL count, or 1 when there are no URLs so that the
     * placeholder page exists.
     */
    private int amountOfImages;
    /**
     * One flag per URL, all false at first and set true only by a successful Picasso load; a tap
     * on a page whose flag is false does nothing.
     */
    private boolean[] openableImages;

    public ImageSwipeAdapter(Context mContext, TextView imageSwapCounter, ArrayList<String> imagesURL) {
        this.imageSwapCounter = imageSwapCounter;
        this.ctx = mContext;
        this.imagesURL = imagesURL;
        this.amountOfImages = imagesURL.size();
        openableImages = new boolean[amountOfImages];

        //special case, show image 'no foto'
        if (amountOfImages == 0) {
            imageSwapCounter.setText("");
            imageSwapCounter.setVisibility(View.GONE);
            // The count is raised after the array was sized, so the array stays empty while the
            // pager gets one page; instantiateItem checks imagesURL.size() rather than this count,
            // so that page never indexes the array.
            amountOfImages++;
        } else {
            // The counter starts on the first page, e.g. three URLs show "1 фото из 3".
            imageSwapCounter.setText("1 фото из " + imagesURL.size());
        }

        layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return amountOfImages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page root inflated in instantiateItem is the object itself, so identity comparison
        // is enough.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the explicit addView below is what puts the page into the
        // pager.
        View item_view = layoutInflater.inflate(R.layout.item_swipelayout, container, false);
        final ImageView imageView = (ImageView) item_view.findViewById(R.id.image_view);
        // CENTER keeps the placeholder or error drawable unscaled; the success callback switches
        // to CENTER_CROP for the real photo.
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        if (imagesURL.size() != 0) {
            // Above KitKat the load shows placeholder and error drawables; on KitKat and below it
            // loads without them, and only the callbacks are the same.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                Picasso.with(ctx)
                        .load(imagesURL.get(position))
                        .placeholder(R.drawable.placeholder_downloaded)
                        .error(R.drawable.placeholder_error)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The callbacks fire after the load finishes, so a tap before then
                                // finds the flag still false and opens nothing.
                                openableImages[position] = true;
                            }

                            @Override
                            public void onError() {
                                openableImages[position] = false;
                            }
                        });
            } else {
                Picasso.with(ctx)
                        .load(imagesURL.get(position))
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                openableImages[position] = true;
                            }

                            @Override
                            public void onError() {
                                openableImages[position] = false;
                            }
                        });
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the URL as the "url" extra, so the viewer reloads it from the same
                    // address.
                    if (openableImages[position]) {
                        Intent openImage = new Intent(ctx, ImageViewerActivity.class);
                        openImage.putExtra("url", imagesURL.get(position));
                        ctx.startActivity(openImage);
                    }
                }
            });
        } else {
            // With no URLs there is nothing to load, and no click listener is set, so the
            // placeholder cannot be opened.
            imageView.setImageResource(R.drawable.no_foto);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        container.addView(item_view);
        return item_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on every page root being a LinearLayout, as isViewFromObject does.
        container.removeView((LinearLayout) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (imagesURL.size() != 0) {
            // Positions are zero-based, e.g. position 2 of 5 shows "3 фото из 5"; it is skipped
            // with no URLs, so the hidden counter stays empty.
            imageSwapCounter.setText((position + 1) + " фото из " + amountOfImages);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
