/*
 * Walks the face-recognition screen opened from the "my" tab, using a front camera registered with
 * ShadowCamera. Permissions are answered by hand, the preview surface's callbacks are fired to
 * open and size the camera, and all-zero NV21 frames are fed through the shadow camera's preview
 * callback. The fragment's camera, frameCount and renderScript fields are read by reflection to
 * check what a pause and resume keep or reset. The album path needs MediaStoreProvider registered
 * under the media store's authority so the picked content URI resolves to a JPEG on disk. The
 * outcome is read from the activity result, a toast and the employee record BackOffice holds.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.owner.FaceRecognizeActivity;
import com.normeno.app.saas.ui.fragment.owner.camera.FaceCaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackOffice;

/**
 * Face recognition from the "my" tab: the front camera's frames go to the tracker (which finds no
 * face here, so it keeps looking); a photo from the album is uploaded and registered as the
 * employee's face, and the screen ends with result 3.
 */
public class FaceRecognizeTest extends AppTestBase {

    /** The system's media store: the file path of each picked image. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the test sets it before registration; every query answers with this one path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and URI are ignored; the cursor always has just the DATA
            // column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // One row, so a cursor moved to first finds the file path of whatever image was
            // picked.
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, matching the file the test writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts store nothing; the returned URI is the given one with "/1" appended.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraLooksForAFaceAndAnAlbumPhotoIsRegistered() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, so a lookup for the front camera finds it.
        ShadowCamera.addCameraInfo(0, front);

        MainActivity main = signIn("store01").get();
        tab(main, 2).performClick();
        // Row 2 of the personal functions opens the face screen for a result.
        tapRow(main.findViewById(R.id.rv_personal_func), 2);
        ActivityController<FaceRecognizeActivity> opened = Robolectric.buildActivity(FaceRecognizeActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        FaceRecognizeActivity screen = opened.get();

        // the camera is asked for first; the user allows it (the storage too)
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // While the permission answer is pending, the screen stays open.
        assertFalse(screen.isFinishing());
        // The shadow application grants all three permissions, although the answer below names
        // only the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The request code is passed as shown; the grant array matches the single permission
        // named.
        screen.onRequestPermissionsResult(0x111, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        FaceCaptureFragment face = fragment(screen, FaceCaptureFragment.class);

        // the preview surface comes up; the device tells its sizes
        SurfaceView preview = face.getView().findViewById(R.id.surfaceViewCamera);
        // Robolectric does not create surfaces, so surfaceCreated is sent to each registered
        // callback to open the camera.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(face, "camera");
        // The preview runs before any 1280-wide picture size is listed.
        assertTrue(shadowOf(camera).isPreviewing()); // though no picture size is 1280 wide yet
        // Adds a 1280x960 picture size through the raw parameter key, then reports the surface as
        // 960 wide and 1280 tall.
        camera.getParameters().set("picture-size-values", "1280x960");
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, 960, 1280);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        // 480*640*3/2 = 460800 zero bytes, one NV21 frame with no face in it.
        byte[] frame = new byte[480 * 640 * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        // The two frames are 2600 ms apart, and a 200 ms pause follows, so the tracker can handle
        // both.
        Thread.sleep(2600);
        shadowOf(camera).invokePreviewCallback(frame);
        Thread.sleep(200);
        assertTrue(shadowOf(camera).isPreviewing());
        // No face is found, so the camera keeps previewing and the screen stays open.
        assertFalse(screen.isFinishing());

        // away and back: the camera opens again, a new tracker starts from a first frame, the
        // conversion keeps its one RenderScript
        Object renderScript = ReflectionHelpers.getField(face, "renderScript");
        // Pause and resume reopen the camera and reset frameCount to 0, while renderScript must be
        // the same instance as before.
        opened.pause().resume();
        camera = ReflectionHelpers.getField(face, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(0, (int) ReflectionHelpers.getField(face, "frameCount"));
        assertSame(renderScript, ReflectionHelpers.getField(face, "renderScript"));

        // a photo from the album instead
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        // A 120x160 solid-colour bitmap written as JPEG at quality 90 to the cache dir.
        photo.eraseColor(Color.rgb(200, 160, 140));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaStoreProvider.path = file.getPath();
        // Registered under MediaStore.AUTHORITY, so a query for the picked URI (id 42) reaches
        // MediaStoreProvider and gets the file path.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.personal_tv_toolbar_photos).performClick();
        // Peeked, not taken; the pick intent is then used to route the result back.
        Intent gallery = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42")));

        // The upload and registration run asynchronously, so the test waits for the screen to
        // finish.
        until(screen::isFinishing);
        assertEquals(3, shadowOf(screen).getResultCode());
        assertEquals("录入成功", toast());
        JsonObject employee = BackOffice.find("accounts", "loginName", "store01");
        assertTrue(employee.getAsJsonObject("employeeDto").get("faceAuth").getAsBoolean());
        // The uploaded bytes are looked up by the employee's faceUrl; their first two bytes, 0xFF
        // 0xD8, are the JPEG start marker.
        byte[] uploaded = BackOffice.kept(employee.get("faceUrl").getAsString());
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        // By the end the camera reopened on resume has stopped previewing.
        assertFalse(shadowOf(camera).isPreviewing());
    }
}
