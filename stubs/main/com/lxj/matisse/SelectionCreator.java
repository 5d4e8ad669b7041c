// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: collects the picking
// options, then forResult starts the system picker (ACTION_GET_CONTENT) or the camera (ACTION_IMAGE_CAPTURE, into
// a new MediaStore image) for a result. Options of the library's own grid (countable, theme, capture tile, crop)
// have no counterpart in the system screens and are ignored.
package com.lxj.matisse;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lxj.matisse.engine.ImageEngine;
import com.lxj.matisse.listener.OnCheckedListener;
import com.lxj.matisse.listener.OnSelectedListener;

import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final CaptureMode captureMode;
    private int maxSelectable = 1;
    private OnSelectedListener onSelectedListener;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes, CaptureMode captureMode) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
        this.captureMode = captureMode;
    }

    /** Numbered check marks in the library's grid; the system picker has none. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** More than one: the system picker allows picking several. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** Theme of the library's screens; the system screens keep their own. */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    /** Told the picked images when the result is read (Matisse.obtainSelectPathResult). */
    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
        return this;
    }

    /** Camera tile in the library's grid; the system picker has none. */
    public SelectionCreator capture(boolean enable) {
        return this;
    }

    /** The "original image" box of the library's grid; the system picker has none. */
    public SelectionCreator setOnCheckedListener(OnCheckedListener listener) {
        return this;
    }

    /** Loader of the library's grid; the system picker loads its own. */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Crop step after capture; the stand-in hands on the photo as taken. */
    public SelectionCreator isCrop(boolean crop) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        Uri output = null;
        if (captureMode != null) {
            output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new ContentValues());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            String[] types = new String[mimeTypes.size()];
            int i = 0;
            for (MimeType type : mimeTypes) {
                types[i++] = type.toString();
            }
            intent = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, types)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        }
        Matisse.startRequest(activity, output, onSelectedListener);
        activity.startActivityForResult(intent, requestCode);
    }
}
