// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves. The library's picker
// and camera screens are not rebuilt: picking goes to the system picker and capture to the system camera (see
// SelectionCreator), and the result readers turn what they return into file paths. A URI with no readable file
// behind it is copied into the app's cache.
package com.lxj.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lxj.matisse.listener.OnSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    /** Set by the last forResult; the result readers are static, as in the library. */
    private static Context appContext;
    private static Uri captureUri;
    private static OnSelectedListener selectedListener;
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /** Picks images of the given types. */
    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes, null);
    }

    /** Takes a photo with the camera. */
    public SelectionCreator jumpCapture(CaptureMode mode) {
        return new SelectionCreator(activity, null, mode);
    }

    static void startRequest(Activity activity, Uri output, OnSelectedListener listener) {
        appContext = activity.getApplicationContext();
        captureUri = output;
        selectedListener = listener;
    }

    /** File path of the photo taken by the last capture request, or null when the last request was a pick. */
    public static String obtainCaptureImageResult(Intent data) {
        Uri uri = captureUri;
        captureUri = null;
        return uri == null ? null : toPath(uri);
    }

    /** File paths of the images picked (empty when none). */
    public static List<String> obtainSelectPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        if (selectedListener != null) {
            selectedListener.onSelected(uris, paths);
        }
        return paths;
    }

    private static String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column)
                    && new File(cursor.getString(column)).canRead()) {
                return cursor.getString(column);
            }
        } catch (IllegalArgumentException unknownColumn) {
            // the provider keeps no file path: copied below
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(appContext.getCacheDir(),
                "matisse_" + System.currentTimeMillis() + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            return null;
        }
        return copy.getPath();
    }
}
