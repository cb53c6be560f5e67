/*
 * Fills one image view for a page. A missing or empty URL shows a fixed no-photo drawable without
 * any request, while a URL goes to Picasso, with loading and error drawables only on newer API
 * levels.
 */
package com.syvozo.g_moika_manager.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvozo.g_moika_manager.R;
import com.squareup.picasso.Picasso;

/**
 * One page of ImagesActivity: the image whose URL is the "img" argument.
 */
public class ImageSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slide, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.carwash_slide_image);
        // Missing arguments are treated like a missing key, and TextUtils.isEmpty covers both null
        // and "".
        String url = getArguments() == null ? null : getArguments().getString("img");
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.no_foto);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Placeholder and error drawables only above API 19, as in the other image screens.
            Picasso.with(getContext()).load(url).placeholder(R.drawable.placeholder_downloaded).error(R.drawable.placeholder_error).into(imageView);
        } else {
            Picasso.with(getContext()).load(url).into(imageView);
        }
        return view;
    }
}
