/*
 * Runs one upload per launch. onCreate opens the system picker, onActivityResult copies the picked
 * content into a cache file, and uploadImage sends that file with the stored session id. The
 * imageFile field is shared by the upload and session callbacks, and each path that ends the
 * screen deletes the file first. A stale session is renewed through createSession, which replays
 * the upload through requestResender.
 */
package com.syvozo.g_moika_manager.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvozo.g_moika_manager.R;
import com.syvozo.g_moika_manager.network.callbacks.ApiCallback;
import com.syvozo.g_moika_manager.network.http.ApiClient;
import com.syvozo.g_moika_manager.utils.Constants;
import com.syvozo.g_moika_manager.utils.SharedPreferencesManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adds a car wash image: lets the manager pick an image, copies it to the cache folder and uploads
 * it while the progress bar spins. Finishes with RESULT_OK once the server has it; a cancelled
 * pick just finishes.
 */
public class ImageLoaderActivity extends BaseActivity {

    static final int REQUEST_PICK_IMAGE = 1;

    @BindView(R.id.login_progress)
    ProgressBar progressBar;

    /**
     * The cached copy being uploaded. It is null before a pick and after deleteImageFile.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_loader);
        ButterKnife.bind(this);
        // Picking starts at once, because the screen has no other way to begin an upload.
        pickImage();
    }

    void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the picker to content that openInputStream can read as a
        // stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result ends the screen without an error. The request code is not
        // checked, because pickImage is only called from onCreate.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        imageFile = copyToCache(data.getData());
        if (imageFile == null) {
            showErrorAndFinish(getString(R.string.carwash_image_loader_read_error));
            return;
        }
        uploadImage();
    }

    /**
     * Copies the picked content to a new file in getCacheDir(); null when it can't be read.
     */
    private File copyToCache(Uri uri) {
        // The extension comes from the content's MIME type, so image/png gives png. An
        // unrecognised type falls back to jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        // The timestamp keeps the names of successive uploads apart in the cache folder.
        File file = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + "." + extension);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks and writes only the bytes each read returned, so the last
            // partial chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            // A half-written copy is removed, so a failed read leaves nothing behind in the cache.
            file.delete();
            return null;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output be closed.
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    void uploadImage() {
        // The progress bar stays visible through the upload and any session renewal. Every ending
        // path hides it again.
        showProgress(true);
        ApiClient.uploadImage(SharedPreferencesManager.getSid(this), imageFile, new ApiCallback() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                super.onSuccess(jsonObject);
                deleteImageFile();
                showProgress(false);
                Toast.makeText(ImageLoaderActivity.this, R.string.carwash_image_loader_uploaded, Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
                // Only the session error is retried. The upload is kept in requestResender and
                // replayed after a new session, and the cache file is kept for that replay.
                if (errorCode == Constants.WRONG_SESSION) {
                    requestResender = new RequestResender() {
                        @Override
                        public void onResend() {
                            uploadImage();
                        }
                    };
                    createSession();
                    return;
                }
                // Other errors discard the copy before showing the message, because the screen
                // finishes once the dialog closes.
                deleteImageFile();
                showProgress(false);
                showErrorAndFinish(getErrorMessage(errorCode));
            }
        });
    }

    /**
     * Renews the session from the stored credentials and repeats the upload; a refused session
     * ends the screen (the tab, reloading, handles it).
     */
    private void createSession() {
        ApiClient.createSession(SharedPreferencesManager.getEmail(this),
                SharedPreferencesManager.getManagerKey(this),
                SharedPreferencesManager.getFireBaseToken(this), new ApiCallback() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // The new sid is stored before the resend, so uploadImage reads it back
                        // from the preferences.
                        MainActivity.setSessionAttributes(jsonObject);
                        if (requestResender != null) {
                            requestResender.onResend();
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        deleteImageFile();
                        showProgress(false);
                        showErrorAndFinish(getErrorMessage(errorCode));
                    }
                });
    }


    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the message; closing the dialog ends the screen.
     */
    private void showErrorAndFinish(String message) {
        // Finishing from the dismiss listener covers the OK button, the back key and a touch
        // outside the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void deleteImageFile() {
        // Clearing the field afterwards makes a second call do nothing.
        if (imageFile != null) {
            imageFile.delete();
            imageFile = null;
        }
    }
}
