/*
 * Drives the Flutter container activity under Robolectric. validityPage signs in as store01 and
 * builds MyFlutterActivity from the intent the workbench entry produces. Each test then either
 * routes pages through PageRouter and FlutterBoost's platform openContainer, or calls native
 * plugin channels through DartPage and checks the replies. The image helpers write generated
 * bitmaps to the cache directory and hand them back as gallery or camera results by pointing
 * FaceRecognizeTest.MediaStoreProvider at the file; uploads are then compared with what BackOffice
 * kept. The images plugin takes one call at a time, so the order of call, result delivery and
 * assertion matters in the image tests.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.FlutterBoost;
import com.normeno.app.saas.contract.goods.ScanGoodsActivity;
import com.normeno.app.saas.flutterplugin.MyFlutterActivity;
import com.normeno.app.saas.flutterplugin.PageRouter;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import io.flutter.plugin.platform.PlatformViewRegistryImpl;
import standin.BackOffice;

/**
 * The Flutter pages: the routes that open them, the requests of a page to open another, and the
 * native plugins they call (the page's own part played by DartPage).
 */
public class FlutterPagesTest extends AppTestBase {

    /** Signs in and opens the workbench's "近效期商品", a Flutter page. */
    static MyFlutterActivity validityPage() {
        // The menu is opened before WorkbenchTest.open returns the entry's intent. The activity is
        // then built straight from that intent with setup(), so it is created, started and resumed
        // without going through the main screen.
        MainActivity main = signIn("store01").get();
        WorkbenchTest.menu(main);
        return Robolectric.buildActivity(MyFlutterActivity.class, WorkbenchTest.open(main, "近效期商品")).setup().get();
    }

    static JsonObject envelope(DartPage.Reply signed) {
        // The signed request comes back as a JSON string in value. The cast fails if value is not
        // a String, and getAsJsonObject throws on JSON that is not an object.
        return JsonParser.parseString((String) signed.value).getAsJsonObject();
    }

    /** An image file of the size and noise given, as the gallery or camera leaves it. */
    static File image(String name, int width, int height, int noise, Bitmap.CompressFormat format) throws Exception {
        // ARGB_8888 keeps full colour so the noise survives compression and so steers file size.
        // Noise 0 gives smooth gradients that compress small, while 40 or 255 makes a PNG or JPEG
        // large enough to pass the 2 MB checks below.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same pixels for the same arguments, so the file sizes asserted in
        // the tests repeat from run to run.
        Random random = new Random(1);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Random.nextInt needs a positive bound, hence the zero check. For noise n, each
                // pixel gets one offset in 0..n-1, added to all three channels.
                int n = noise == 0 ? 0 : random.nextInt(noise);
                // Red runs left to right and green top to bottom through integer division (x=319
                // of 320 gives 319*255/320 = 254), and blue starts at 120. The & 0xFF wraps any
                // sum past 255 so each channel stays within one byte.
                row[x] = Color.rgb((x * 255 / width + n) & 0xFF, (y * 255 / height + n) & 0xFF, (120 + n) & 0xFF);
            }
            // One row buffer is reused. setPixels copies width pixels into line y, so the buffer
            // can be overwritten on the next pass.
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        // The file goes in the application's cache directory, and a file of the same name is
        // overwritten.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 only matters for JPEG. PNG is lossless and ignores it, which is why the
            // noisy PNG stays above 2 MB.
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    /** The gallery hands back the picked file. */
    static void picked(MyFlutterActivity page, File file) {
        // peek leaves the intent queued. The plugin must already have started ACTION_GET_CONTENT
        // for a result before this helper runs, or the lookup finds nothing.
        Intent picker = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The provider is given the file's path before it is registered for the MediaStore
        // authority, so the content URI returned below resolves to this image.
        FaceRecognizeTest.MediaStoreProvider.path = file.getPath();
        Robolectric.setupContentProvider(FaceRecognizeTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Answering with the same intent that was started lets the shadow deliver the result to
        // the page's onActivityResult, where the plugin takes it up.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    @Test
    public void aPageAsksToOpenAnotherThroughTheNativeRouter() {
        MyFlutterActivity page = validityPage();
        // The workbench route arrives as the url extra, and organSign is sent empty for this
        // single-store sign-in.
        assertEquals("validity", page.getContainerUrl());
        assertEquals("", page.getContainerUrlParams().get("organSign"));

        Map<String, Object> params = Collections.singletonMap("from", "validity");
        // Acts as the Dart side asking FlutterBoost's platform to open a container, with request
        // code 0 and no callback. The app's hook turns this into a new MyFlutterActivity intent.
        FlutterBoost.instance().platform().openContainer(page, "changepdpage", params, 0, null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("changepdpage", next.getStringExtra("url"));
        // params travel as a Serializable map extra, so the page's arguments survive the hop to
        // the new container.
        assertEquals("validity", ((Map<?, ?>) next.getSerializableExtra("params")).get("from"));
    }

    @Test
    public void routeTableQuerySplitAndContexts() {
        MainActivity main = signIn("store01").get();
        Map<String, Object> params = Collections.singletonMap("organSign", "ZHL00001");

        // from an activity: for a result, the key before '?' looked up
        PageRouter.openPage(main, "aboutMePage?tab=1", params, 7);
        // With an Activity and a request code, openPage starts for result. Only the key before '?'
        // is looked up in the route table, which maps aboutMePage to aboutmepage; the query tab=1
        // is not passed on.
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        assertEquals("aboutmepage", opened.intent.getStringExtra("url"));
        assertEquals(params, opened.intent.getSerializableExtra("params"));
        // The three-argument form also starts for result from an activity, so it is read from the
        // for-result queue. addHumidity maps to addhumiditypage.
        PageRouter.openPage(main, "addHumidity", params);
        assertEquals("addhumiditypage", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("url"));

        // a route's own name, or any unknown key, opens nothing
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pages opened above
        }
        // The loop above drains the started intents so the null check sees only these two calls.
        // Lookup matches the table's keys, not its values, so the value aboutmepage starts
        // nothing, and neither does the unknown nosuchpage.
        PageRouter.openPage(main, "aboutmepage", params);
        PageRouter.openPage(main, "nosuchpage?x=1", params);
        assertNull(shadowOf(main).getNextStartedActivity());

        // from another context: started plainly
        PageRouter.openPage(new ContextWrapper(main), "sharePage", params);
        // A ContextWrapper is not an Activity, so openPage starts the page plainly. Its base is
        // main, so the intent still lands in main's shadow queue.
        assertEquals("sharepage", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void pluginsAnswerThePage() throws Exception {
        // Only the side effect of opening the page is needed, so the plugin channels have a page
        // to answer from.
        validityPage();
        // header prefixes the version name with 'a', so appVersion and appver both give a1.0,
        // while appInfo's versionName below gives 1.0.
        assertEquals("a1.0", DartPage.call("header", "appVersion", null).value);
        assertEquals("android", DartPage.call("header", "clientType", null).value);
        assertEquals("a1.0", DartPage.call("header", "appver", null).value);
        // abtest only has to be answered; its value is not checked.
        assertTrue(DartPage.call("header", "abtest", null).answered);
        assertEquals("1001", DartPage.call("userId", "userId", null).value);
        assertEquals("1.0", DartPage.call("appInfo", "versionName", null).value);
        // versionCode comes back as an int, not a String, so it is compared with the Integer 1.
        assertEquals(1, DartPage.call("appInfo", "versionCode", null).value);

        // the page's request, signed by the app, is one the back office takes
        JsonObject signed = envelope(DartPage.call("sign", "sign", new HashMap<>(Collections.singletonMap("employeeId", "1001"))));
        // The sign plugin turns the argument map into JSON under data and adds the signed-in
        // user's token. The back office takes that envelope as it is, answering code 0 with the
        // permission tree.
        assertEquals("{\"employeeId\":\"1001\"}", signed.get("data").getAsString());
        assertEquals(AppPreferences.getInstance().getUserInfo().getToken(), signed.get("token").getAsString());
        JsonObject answer = DartPage.send("user/permission/getAppPermissionByEmployId", signed.toString());
        assertEquals(0, answer.get("code").getAsInt());
        assertEquals("药店助手", answer.getAsJsonArray("result").get(0).getAsJsonObject().get("name").getAsString());

        // onEvent accepts a String event id. Any other argument, such as the Integer 3, is
        // answered notImplemented instead of an error code.
        DartPage.Reply event = DartPage.call("analytics", "onEvent", "num_validity_share");
        assertTrue(event.answered);
        assertNull(event.error);
        assertEquals("notImplemented", DartPage.call("analytics", "onEvent", 3).error);
    }

    @Test
    public void signPluginArgumentForms() {
        validityPage();
        // A null argument is signed as an empty map, giving data {}. A plain String is not a map
        // and gets an empty string instead of an envelope.
        assertEquals("{}", envelope(DartPage.call("sign", "sign", null)).get("data").getAsString());
        assertEquals("", DartPage.call("sign", "sign", "a=x").value);
    }

    @Test
    public void imagesArePickedTakenUploadedAndCodesScanned() throws Exception {
        MyFlutterActivity page = validityPage();

        // A small 320x240 noiseless JPEG is under the compression limits, so it is uploaded
        // unchanged, as the byte comparison below confirms.
        File photo = image("shelf.jpg", 320, 240, 0, Bitmap.CompressFormat.JPEG);
        DartPage.Reply picked = DartPage.call("images", "pickImage", null);
        picked(page, photo);
        // The reply is only answered once the upload is done, so the test waits on answered before
        // reading value. The value is a file URL under the back office.
        until(() -> picked.answered);
        assertTrue(((String) picked.value).startsWith(BackOffice.url() + "files/"));
        assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), BackOffice.kept((String) picked.value)));

        DartPage.Reply taken = DartPage.call("images", "takePhoto", null);
        // The camera result carries no data intent, so the captured image is found through the
        // provider path set just after, not through the result.
        Intent camera = shadowOf(page).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = image("camera.jpg", 240, 320, 0, Bitmap.CompressFormat.JPEG);
        FaceRecognizeTest.MediaStoreProvider.path = shot.getPath();
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        until(() -> taken.answered);
        assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), BackOffice.kept((String) taken.value)));

        DartPage.Reply scanned = DartPage.call("images", "scanCode", null);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanGoodsActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner hands the code back in the data extra, and the reply is answered during
        // receiveResult, so no wait is needed before reading it.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", "6901234500601"));
        assertEquals("6901234500601", scanned.value);
    }

    @Test
    public void oneCallAtATimeCancelAnswersNullAndBigImagesAreCompressed() throws Exception {
        MyFlutterActivity page = validityPage();

        DartPage.Reply first = DartPage.call("images", "pickImage", null);
        // While pickImage is still pending, a second call is refused with already_active and
        // starts nothing, so the next for-result intent is still the picker.
        DartPage.Reply second = DartPage.call("images", "scanCode", null);
        assertEquals("already_active", second.error);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        // A cancelled result answers the pending call with null and frees it, which is why the
        // following scanCode is accepted.
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(first.answered);
        assertNull(first.value);
        DartPage.Reply scan = DartPage.call("images", "scanCode", null);
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(scan.answered);
        assertNull(scan.value);

        // A 1600x1200 PNG with noise 40 exceeds 2 MB, so the upload has to shrink it.
        File big = image("big.png", 1600, 1200, 40, Bitmap.CompressFormat.PNG);
        assertTrue(big.length() > 2 * 1024 * 1024);
        DartPage.Reply uploaded = DartPage.call("images", "pickImage", null);
        picked(page, big);
        until(() -> uploaded.answered);
        byte[] sent = BackOffice.kept((String) uploaded.value);
        // The upload is re-encoded as JPEG (FF D8 start marker), at most 1.9 MB, and scaled from
        // width 1600 to 1200, a factor of 0.75.
        assertTrue(sent.length <= 1.9 * 1024 * 1024);
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
        assertEquals(1200, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());

        // a photo taken turned comes upright
        File turned = image("turned.jpg", 2400, 1800, 255, Bitmap.CompressFormat.JPEG);
        // The JPEG is written unrotated and only the EXIF tag says ORIENTATION_ROTATE_90. Full
        // noise at 2400x1800 keeps it over 2 MB, so it is compressed as well.
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertTrue(turned.length() > 2 * 1024 * 1024);
        DartPage.Reply upright = DartPage.call("images", "pickImage", null);
        picked(page, turned);
        until(() -> upright.answered);
        byte[] photo = BackOffice.kept((String) upright.value);
        Bitmap uploadedPhoto = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        // The photo is turned upright (2400x1800 becomes 1800x2400) and scaled by the same factor
        // on both sides: 960/1800 = 1280/2400.
        assertEquals(960, uploadedPhoto.getWidth());
        assertEquals(1280, uploadedPhoto.getHeight());
    }

    @Test
    public void platformViewFactoryMakesItsView() {
        MyFlutterActivity page = validityPage();
        // The cast is needed because getFactory is on PlatformViewRegistryImpl, not on the
        // registry interface. The factory is taken from the engine FlutterBoost provides.
        PlatformViewRegistryImpl registry = (PlatformViewRegistryImpl) FlutterBoost.instance().engineProvider()
                .getPlatformViewsController().getRegistry();
        // The factory gets the page as context, view id 1 and no arguments. Its view is a TextView
        // with fixed text.
        TextView view = (TextView) registry.getFactory("plugins.test/view").create(page, 1, null).getView();
        assertEquals("PlatformView Demo", view.getText().toString());
    }
}
