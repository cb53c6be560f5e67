/*
 * Feeds a list view of picture thumbnails followed by one extra add-photo cell. Picture cells load
 * their URL with Picasso and report taps to a ClickListener. A long press on a picture offers a
 * delete dialog; confirming calls ApiClient.removeImage and, on success, messages
 * CarWashSettingsFragment's handler to reload. The add cell reports taps through the same
 * listener's clicked method. getItemViewType, getItem and getView all treat the last index as the
 * add cell.
 */
package com.syvozo.g_moika_manager.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.fragments.CarWashSettingsFragment;
import com.syvozo.g_moika_manager.models.ImageURL;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.BaseAplication;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private int count;
    Fragment fragment;
    private List<ImageURL> mPictures;
    private Context context;

    public  ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private ClickListener clickListener;

    public ImageAdapter(Fragment _fragment, List<ImageURL> pictures){
        fragment    = _fragment;
        mPictures   = pictures;
        // The count is taken once from the list size, so it does not follow later changes to that
        // list. Example: 3 pictures give 4 cells, where indices 0 to 2 are pictures and 3 is the
        // add cell.
        count       = pictures.size() + 1;
    }

    public int getCount() {
        return count;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Pictures are type 1. The last cell is type 0 when there are no pictures (count 1) and
        // type 2 otherwise, so with 3 pictures index 3 is type 2.
        if (position == count - 1) {
            return (count - 1 == 0) ? 0 : 2;
        } else {
            return 1;
        }
    }

    public interface ClickListener{
        void clicked();
        void imageClicked(int position);
    }

    public Object getItem(int position) {

        // Indices up to count - 2 map to pictures and the add cell gives null; with count 4, index
        // 3 returns null.
        return position <= count - 2 ? mPictures.get(position) : null;


    }

    static int RESULT = 1;


    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private View getView(int position, Context context, View convertView, ViewGroup parent) {

        View view;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Only type 1 gets the picture layout, while types 0 and 2 both get the add-photo
            // layout. A convertView is reused unchanged, relying on the list to offer only views
            // of the same type.
            view = (getItemViewType(position) == 1)
                    ? inflater.inflate(R.layout.item_settings_list_horizontal_picture, parent, false)
                    : inflater.inflate(R.layout.item_settings_list_horizontal_add_photo, parent, false);
        } else {
            view = convertView;
        }

        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The context is taken from the parent on each call and kept for Picasso and the delete
        // dialog below.
        context = parent.getContext();

        View view = getView(position, context, convertView, parent);

        if (position < count - 1) {
            final ImageURL picture = (ImageURL) getItem(position);

            final ImageView imageView = (ImageView) view.findViewById(R.id.list_item_picture_image_view);
            // The image starts centered with its bitmap cleared, so a recycled view does not show
            // the previous picture until the load succeeds and switches it to center-crop.
            imageView.setScaleType(ImageView.ScaleType.CENTER);

            imageView.setImageBitmap(null);

            // Above KitKat the load also shows a placeholder and an error image; on KitKat and
            // below only the image itself is requested.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                Picasso.with(context).load(picture.getUrl()).placeholder(R.drawable.placeholder_downloaded).error(R.drawable.placeholder_error).into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {

                    }
                });

            }
            else {
                Picasso.with(context).load(picture.getUrl()).into(imageView,new Callback() {
                    @Override
                    public void onSuccess() {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {

                    }
                });

            }

            imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                // The position reported is also the index into the picture list.
                                clickListener.imageClicked(position);
                            }
                        }
                    }
            );


            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    new AlertDialog.Builder(context)
                            .setCancelable(true)
                            .setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // The request uses the saved session id and the picture's
                                        // URL. Both callbacks wrap their toast and handler work in
                                        // try blocks that ignore exceptions.
                                        ApiClient.removeImage(SharedPreferencesManager.getSid(context), picture.getUrl(), new ApiCallback() {
                                            @Override
                                            public void onSuccess(JsonObject response) {
                                                super.onSuccess(response);
                                                try {
                                                    Toast.makeText(BaseAplication.getAppContext(), "Изображение удалено", Toast.LENGTH_SHORT).show();
                                                    // After a successful removal the settings fragment
                                                    // is asked, through its static handler, to reload
                                                    // the car wash data; this adapter does not change
                                                    // its own count here.
                                                    CarWashSettingsFragment.getHandler().sendEmptyMessage(CarWashSettingsFragment.RELOAD_CAR_WASH);
                                                } catch (Exception e) {

                                                }
                                            }

                                            @Override
                                            public void onError(int code) {
                                                super.onError(code);
                                                try {
                                                    Toast.makeText(BaseAplication.getAppContext(), "Ошибка при удалении", Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {

                                                }
                                            }

                                        });
                                    } catch (Exception e) {

                                    }
                                }
                            })
                            .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //do nothing
                                }
                            })
                            .setTitle("Удалить это изображение?")
                            .create()
                            .show();
                    // Consumed, so the tap that ends the long press does not open the picture.
                    return true;
                }
            });

        } else {

            // The add cell's button only reports the tap through clicked(); what happens next is
            // up to the listener.
            ImageButton addPhotoButton = (ImageButton) view.findViewById(R.id.list_item_add_photo);
            addPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.clicked();
                    }
                }
            });
        }

        return view;
    }

}
