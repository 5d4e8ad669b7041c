/*
 * Drives the scan-check screen end to end under Robolectric. Helpers register a back camera, grant
 * or answer the camera permission and raise the preview surface. They feed the camera a synthetic
 * NV21 frame that holds a ZXing-drawn EAN-13 code, then follow the screens the app starts by
 * reading the shadow activity's started intents. Each screen is built by hand from the intent that
 * started it, and results go back through receiveResult with that same intent, so each step needs
 * the one before it to have started its screen. Outcomes are checked in the views and in the state
 * BackOffice reports.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.check.CheckDrugActivity;
import com.normeno.app.saas.ui.activity.check.CheckPlanActivity;
import com.normeno.app.saas.ui.activity.check.CheckScanActivity;
import com.normeno.app.saas.ui.activity.check.DrugSearchActivity;
import com.normeno.app.saas.ui.fragment.check.CheckScanFragment;
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import standin.BackOffice;

/**
 * The scan check (workbench "扫码盘点"): camera, album and manual input, the plan tab, the drug
 * search a code opens, and a check of the phone's own counted, saved into a plan of its own and
 * submitted.
 */
public class CheckScanTest extends AppTestBase {

    /** The phone's back camera. */
    static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered as camera id 0, the same id torch() opens; it must be in place before the
        // scanner looks for a camera.
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The back camera has a torch (and the device says it has a flash). */
    static void torch() {
        // Opens the camera only to reach its shadow parameters and releases it before the scanner
        // opens the camera itself.
        Camera device = Camera.open(0);
        // OFF and TORCH are the modes the flash test switches between; its assertions read them
        // back from getFlashMode.
        shadowOf(device.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        device.release();
        // The package manager's flash feature is set apart from the camera parameters, so a check
        // of FEATURE_CAMERA_FLASH also answers true.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    /** Signs in and taps "扫码盘点", the camera allowed; the scanner. */
    static CheckScanActivity scanner() {
        // Granted before the scanner starts, so no permission answer is needed; the camera-frame
        // test leaves it ungranted and answers the request with allowCamera instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        backCamera();
        MainActivity main = CheckListTest.workbench();
        // WorkbenchTest.open gives the intent the workbench starts for the tile; setup runs
        // create, start and resume, so the scan fragment's view exists on return.
        return Robolectric.buildActivity(CheckScanActivity.class, WorkbenchTest.open(main, "扫码盘点")).setup().get();
    }

    /**
     * The CheckScanFragment the scanner screen hosts, found through the base class's generic
     * fragment lookup.
     */
    static CheckScanFragment fragment(CheckScanActivity scan) {
        return fragment(scan, CheckScanFragment.class);
    }

    /** The preview surface comes up; the camera the scanner (its camera manager) opened on it, if any. */
    static Camera preview(SurfaceView preview, Supplier<CameraManager> cameras) {
        // Robolectric never creates the surface by itself, so every registered callback is told
        // surfaceCreated by hand, as the system would do once the surface is ready.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Read only after the callbacks have run, so a camera opened during surfaceCreated is
        // seen.
        return camera(cameras);
    }

    /** The camera the scanner's camera manager holds; null while it has none. */
    static Camera camera(Supplier<CameraManager> cameras) {
        // The manager keeps its camera in a field named "camera", read by reflection; the supplier
        // is called twice, and a null manager gives null rather than an exception.
        return cameras.get() == null ? null : ReflectionHelpers.getField(cameras.get(), "camera");
    }

    /** The user allows the camera, which the screen asked for last, and the system answers; the camera the answer opened. */
    static Camera allowCamera(Activity screen, Supplier<CameraManager> cameras) {
        // Taken before answering so the request code and permission array sent back match what the
        // screen asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // ProductsTest.allowed must name the camera permission; any other last request fails here.
        assertEquals(Manifest.permission.CAMERA, ProductsTest.allowed(screen));
        // Only a granted result is sent; the camera opens in response to this answer, not to the
        // earlier surface callback.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return camera(cameras);
    }

    /**
     * Uses the fragment's preview_view and a method reference to getCameraManager, which is
     * evaluated after the surface callbacks have run, so a manager created during them is found.
     */
    static Camera preview(CheckScanFragment scanner) {
        return preview(scanner.getView().findViewById(R.id.preview_view), scanner::getCameraManager);
    }

    /** An EAN-13 barcode, black on white. */
    static BitMatrix bars(String code) throws Exception {
        // 400 by 160 modules as a BitMatrix where true is black; encode throws if the string is
        // not a valid EAN-13 code.
        return new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
    }

    /** A preview frame (NV21, 640x480 as the sensor gives it) of the barcode upright on a portrait screen. */
    static byte[] frame(BitMatrix bars) {
        // The sensor's landscape size; the barcode is drawn in portrait, 480 wide and 640 tall,
        // then rotated into these coordinates.
        int width = 640;
        int height = 480;
        // NV21 size: 640*480 = 307200 luma bytes plus half that for interleaved chroma, 460800 in
        // all.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 fills the chroma plane with neutral colour; the luma bytes are all overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        // row runs over the portrait height (0..639) and column over the portrait width (0..479).
        for (int row = 0; row < width; row++) {
            for (int column = 0; column < height; column++) {
                // Centres the code horizontally: (480 - 400) / 2 = 40, so portrait column 40 is
                // barcode x 0 and column 439 is x 399.
                int x = column - (height - bars.getWidth()) / 2;
                // Centres it vertically: (640 - 160) / 2 = 240, so rows 240..399 carry the bars
                // and the rest stays white.
                int y = row - (width - bars.getHeight()) / 2;
                // Outside the code's bounds the pixel is white, which gives the quiet zone a
                // decoder needs around the bars.
                boolean black = x >= 0 && y >= 0 && x < bars.getWidth() && y < bars.getHeight() && bars.get(x, y);
                // Rotates portrait (column, row) to sensor (row, 479 - column). For example,
                // column 0, row 0 lands at 0 + 479*640 = 306560, and the highest index is 639 +
                // 479*640 = 307199, so only the luma plane is written.
                frame[row + (height - 1 - column) * width] = black ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** The next screen the activity opened of the kind, skipping others it opened before. */
    static Intent opened(Activity activity, Class<?> screen) {
        ShadowActivity shadow = shadowOf(activity);
        // Polled through until, because the app may start the screen asynchronously.
        until(() -> {
            Intent next = shadow.peekNextStartedActivity();
            // Intents with no component, or for another class, are removed from the queue so the
            // wanted one reaches the head; they are lost to later calls.
            while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
                shadow.getNextStartedActivity();
                next = shadow.peekNextStartedActivity();
            }
            return next != null;
        });
        // Consumes the matching intent, so a second call looks for the next one of that kind.
        return shadow.getNextStartedActivity();
    }

    /** The drug search opened for a result: its first row picked, the result handed back. */
    static DrugSearchActivity pickFirst(Activity from, Intent search) {
        // The search screen is built from the caller's intent, keeping its extras such as keyword
        // and searchType.
        DrugSearchActivity found = Robolectric.buildActivity(DrugSearchActivity.class, search).setup().get();
        RecyclerView rows = found.findViewById(R.id.mDrugRv);
        // Rows arrive from the back office after the screen starts, so the tap waits until the
        // adapter holds at least one.
        until(() -> rows.getAdapter().getItemCount() > 0);
        tapRow(rows, 0);
        // Sends back the intent the search screen set as its result; receiveResult with the
        // original request intent routes it to the caller's onActivityResult.
        shadowOf(from).receiveResult(search, Activity.RESULT_OK, shadowOf(found).getResultIntent());
        return found;
    }

    /** Manual input: the count screen with no drug, the scanner closed. */
    static CheckDrugActivity manual(CheckScanActivity scan) {
        // tv_input is the fragment's manual-input button; it must finish the scanner as well as
        // open the count screen.
        fragment(scan).getView().findViewById(R.id.tv_input).performClick();
        assertTrue(scan.isFinishing());
        // Built from the started CheckDrugActivity intent, so any extras the scanner put in (here,
        // no drug) reach the count screen.
        return Robolectric.buildActivity(CheckDrugActivity.class, opened(scan, CheckDrugActivity.class)).setup().get();
    }

    /** Types the barcode into the count screen's barcode dialog and picks the drug found. */
    static void byBarcode(CheckDrugActivity drug, String code) {
        drug.findViewById(R.id.mGoodsBarCodeItem).performClick();
        View decor = drug.getWindow().getDecorView();
        // The barcode dialog is found by its title text in the decor view, since it opens
        // asynchronously.
        until(() -> withText(decor, "输入条形码") != null);
        ((EditText) decor.findViewById(R.id.mInputEt)).setText(code);
        withText(decor, "提交").performClick();
        // A short wait so the submit's barcode search has started the search screen before it is
        // read.
        waitFor(Duration.ofSeconds(1));
        // Taken with getNextStartedActivityForResult, so the request code matches when pickFirst
        // hands the result back.
        ShadowActivity.IntentForResult search = shadowOf(drug).getNextStartedActivityForResult();
        // 2 is the barcode search type, the same value the camera scan sends; the name search
        // sends 1.
        assertEquals(2, search.intent.getIntExtra("searchType", 0));
        pickFirst(drug, search.intent);
    }

    @Test
    public void cameraFrameIsDecodedAndItsDrugSearchedAndCounted() throws Exception {
        // No camera permission is granted in this test, so the scanner has to ask for it.
        backCamera();
        // the device has a torch
        torch();
        MainActivity main = CheckListTest.workbench();
        CheckScanActivity scan = Robolectric.buildActivity(CheckScanActivity.class, WorkbenchTest.open(main, "扫码盘点")).setup().get();
        CheckScanFragment scanner = fragment(scan);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) scan.findViewById(R.id.ctl_check_scan_tab)).getChildAt(0);
        // The tab layout's first child holds the tab views; the scanner offers three tabs.
        assertEquals(3, tabs.getChildCount());

        // the preview surface comes up before the answer: no camera yet; allowed, the answer opens it
        assertNull(preview(scanner));
        // allowCamera sends the grant; the camera opens from the permission answer, because the
        // surface already exists.
        Camera camera = allowCamera(scan, scanner::getCameraManager);
        assertTrue(shadowOf(camera).isPreviewing());
        View flash = scanner.getView().findViewById(R.id.capture_scan_line);
        // The scan-line view toggles the torch as well; each tap flips the flash text and the
        // camera's flash mode, checked after every change.
        flash.performClick();
        until(() -> "轻触关闭".equals(text(scanner.getView(), R.id.flash_text)));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        until(() -> "轻触照亮".equals(text(scanner.getView(), R.id.flash_text)));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // The flash icon toggles the same torch, turning it back on from off.
        scanner.getView().findViewById(R.id.flash_icon).performClick();
        until(() -> "轻触关闭".equals(text(scanner.getView(), R.id.flash_text)));

        // the normal (by lot) tab, then a frame with a barcode
        tabs.getChildAt(1).performClick();
        // The first frame after the tab switch must decode to this code and start a search keyed
        // by it.
        shadowOf(camera).invokePreviewCallback(frame(bars("6901234500608")));
        Intent search = opened(scan, DrugSearchActivity.class);
        assertEquals("6901234500608", search.getStringExtra("keyword"));
        assertEquals(2, search.getIntExtra("searchType", 0));
        // mode 0 is the value the scanner sends here; the count screen receives the same mode.
        assertEquals(0, search.getIntExtra("mode", 1));

        DrugSearchActivity found = pickFirst(scan, search);
        // The first row's code is the lot the count screen is expected to receive.
        assertEquals("B20260008", text(((RecyclerView) found.findViewById(R.id.mDrugRv)).findViewHolderForAdapterPosition(0).itemView, R.id.mDrugCodeTv));
        Intent count = opened(scan, CheckDrugActivity.class);
        // frompc is false because this check did not start from a plan.
        assertFalse(count.getBooleanExtra("frompc", true));
        assertEquals(0, count.getIntExtra("mode", 1));
        // The picked drug travels as a CheckDrugBean parcelable under "data".
        assertEquals("B20260008", ((CheckDrugBean) count.getParcelableExtra("data")).getLotnumberPref());
        // Once it hands over to the count screen, the scanner finishes.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void albumPictureIsDecodedOrSaysItFoundNoCode() throws Exception {
        CheckScanActivity scan = scanner();
        CheckScanFragment scanner = fragment(scan);
        // The blank picture holds no code; the second holds an EAN-13 drawn by bars.
        File blank = ProductsTest.picture(null, "blank.png");
        File code = ProductsTest.picture(bars("6901234500615"), "code.png");

        for (File file : new File[]{blank, code}) {
            scanner.getView().findViewById(R.id.album_text).performClick();
            // The album button starts an ACTION_PICK for a result; the picked file is returned as
            // a file URI.
            Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            if (file == blank) {
                // A blank picture must raise a "识别失败" popup, which is dismissed so the next pick
                // is not covered.
                until(() -> latestPopup() != null && latestPopup().isShowing() && withText(latestPopup().getContentView(), "识别失败") != null);
                latestPopup().dismiss();
            }
        }
        // Only the coded picture opens a search, with the decoded digits as its keyword.
        assertEquals("6901234500615", opened(scan, DrugSearchActivity.class).getStringExtra("keyword"));
    }

    @Test
    public void manualInputOpensAnEmptyCount() {
        CheckDrugActivity drug = manual(scanner());
        // No "data" extra is sent, so the count screen starts with no drug.
        assertNull(drug.getIntent().getParcelableExtra("data"));
        assertEquals("手动输入/带入", subTitle(drug, R.id.mGoodsNameItem));
        assertEquals("自动带入", subTitle(drug, R.id.mGoodsStockNumberItem));
        // With no drug chosen, the submit bar and the right-hand toolbar text stay hidden.
        assertFalse(drug.findViewById(R.id.mSubmitLayout).isShown());
        assertFalse(drug.findViewById(R.id.tv_rightText).isShown());
    }

    @Test
    public void planTabListsPlansNotStartedAndOpensOne() {
        CheckScanActivity scan = scanner();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) scan.findViewById(R.id.ctl_check_scan_tab)).getChildAt(0);
        // Tab index 2 lists the plans.
        tabs.getChildAt(2).performClick();
        waitFor(Duration.ofSeconds(1));
        // Waits until the plan list exists and has loaded exactly two plans; PD0001 and PD0005 are
        // the ones expected, in that order.
        until(() -> scan.findViewById(R.id.rv_plan_bill) != null && ((RecyclerView) scan.findViewById(R.id.rv_plan_bill)).getAdapter().getItemCount() == 2);
        RecyclerView plans = scan.findViewById(R.id.rv_plan_bill);
        assertEquals("PD0001", text(CheckListTest.row(plans, 0), R.id.tv_bills_number));
        assertEquals("PD0005", text(CheckListTest.row(plans, 1), R.id.tv_bills_number));
        // Tapping the second row must open that plan (PD0005) and finish the scanner.
        tapRow(plans, 1);
        Intent plan = opened(scan, CheckPlanActivity.class);
        assertEquals("PD0005", ((CheckListBean) plan.getParcelableExtra("data")).getPref());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void drugSearchFindsByNameOrShowsNothingFound() {
        CheckDrugActivity drug = manual(scanner());
        drug.findViewById(R.id.mGoodsNameItem).performClick();
        ShadowActivity.IntentForResult request = shadowOf(drug).getNextStartedActivityForResult();
        // Tapping the name item starts a search with searchType 1, the name search.
        assertEquals(1, request.intent.getIntExtra("searchType", 0));
        DrugSearchActivity search = Robolectric.buildActivity(DrugSearchActivity.class, request.intent).setup().get();
        RecyclerView rows = search.findViewById(R.id.mDrugRv);
        EditText keyword = search.findViewById(R.id.mSearchEt);
        keyword.setText("没有这种药");
        search.findViewById(R.id.mSearchTv).performClick();
        // An unmatched keyword shows "暂无数据" in the status layout, not an empty list alone.
        until(() -> withText(search.findViewById(R.id.mStatusLayout), "暂无数据") != null);
        keyword.setText("颗粒");
        search.findViewById(R.id.mSearchTv).performClick();
        // "颗粒" matches two drugs: 板蓝根颗粒 first, then a row whose count reads 18.
        until(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("板蓝根颗粒", text(CheckListTest.row(rows, 0), R.id.mDrugNameTv));
        assertEquals("18", text(CheckListTest.row(rows, 1), R.id.mDrugCountTv));

        tapRow(rows, 1);
        // The search screen finishes as soon as a row is picked, before the result is delivered.
        assertTrue(search.isFinishing());
        shadowOf(drug).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("感冒灵颗粒", subTitle(drug, R.id.mGoodsNameItem));
        // With one drug picked, the submit button reads "下一个（1/1）".
        assertEquals("下一个（1/1）", text(drug, R.id.mSubmitTv));
    }

    @Test
    public void planScanFindsTheItemInThePlanAndReturnsToTheScanner() throws Exception {
        backCamera();
        // Granted ahead, so preview(scanner) below opens the camera at once without a permission
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckPlanActivity plan = CheckPlanTest.openPlan(CheckListTest.checks("盘点管理"), "PD0002");
        plan.findViewById(R.id.mScanTv).performClick();
        CheckScanActivity scan = Robolectric.buildActivity(CheckScanActivity.class, opened(plan, CheckScanActivity.class)).setup().get();
        CheckScanFragment scanner = fragment(scan);
        // Opened from a plan, the scanner hides its tab bar and titles itself "正常盘点".
        assertFalse(scan.findViewById(R.id.ctl_check_scan_tab).isShown());
        assertEquals("正常盘点", text(scanner.getView(), R.id.tv_scan_title));
        shadowOf(preview(scanner)).invokePreviewCallback(frame(bars("6901234500608")));
        Intent search = opened(scan, DrugSearchActivity.class);
        // frompc is true because this scan started from plan PD0002.
        assertTrue(search.getBooleanExtra("frompc", false));
        pickFirst(scan, search);

        CheckDrugActivity drug = Robolectric.buildActivity(CheckDrugActivity.class, opened(scan, CheckDrugActivity.class)).setup().get();
        assertEquals("蒙脱石散", subTitle(drug, R.id.mGoodsNameItem));
        assertEquals("B20260008", subTitle(drug, R.id.mGoodsBatchNumberItem));
        // This drug is item 2 of the plan's 3, as the submit text shows.
        assertEquals("下一个（2/3）", text(drug, R.id.mSubmitTv));
        CheckPlanTest.actual(drug, "5");
        CheckPlanTest.later();
        drug.findViewById(R.id.mSubmitTv).performClick();
        // After the count is submitted, the app opens the scanner again, with frompc kept and
        // detailId set to 2.
        Intent back = opened(drug, CheckScanActivity.class);
        assertTrue(back.getBooleanExtra("frompc", false));
        assertEquals(2, back.getIntExtra("detailId", 0));
    }

    @Test
    public void ownCheckCountsNextThenSavesIntoANewPlanAndSubmits() {
        CheckDrugActivity drug = manual(scanner());
        byBarcode(drug, "6901234500604");
        assertEquals("感冒灵颗粒", subTitle(drug, R.id.mGoodsNameItem));
        CheckPlanTest.actual(drug, "12");
        CheckPlanTest.later();
        drug.findViewById(R.id.mSubmitTv).performClick();
        // next: back to the scanner for the next drug; nothing saved yet
        Intent scanAgain = opened(drug, CheckScanActivity.class);
        // changeType is false on the way back to the scanner.
        assertFalse(scanAgain.getBooleanExtra("changeType", true));
        // The plan count is taken before any save, so the one plan the save creates shows as plus
        // one.
        int plans = BackOffice.state().getAsJsonArray("plans").size();

        // A fresh scanner built from the returned intent starts the second count through manual
        // input.
        CheckDrugActivity second = manual(Robolectric.buildActivity(CheckScanActivity.class, scanAgain).setup().get());
        byBarcode(second, "6901234500622");
        assertEquals("健胃消食片", subTitle(second, R.id.mGoodsNameItem));
        // The phone's own check now holds two drugs, and this is the second.
        assertEquals("下一个（2/2）", text(second, R.id.mSubmitTv));
        CheckPlanTest.actual(second, "19");
        CheckPlanTest.later();
        // The save button starts the submit, which here asks for an audit; CheckPlanTest.audit
        // answers it with 888888.
        second.findViewById(R.id.mSaveCacheTv).performClick();
        CheckPlanTest.audit("888888");

        // the first save made the phone's plan, with both counts; the commit finished it
        until(() -> "创建成功".equals(toast()));
        assertTrue(second.isFinishing());
        // Exactly one plan was added, and both counts went into it.
        assertEquals(plans + 1, BackOffice.state().getAsJsonArray("plans").size());
        // CreateCheckManager holds the number of the plan the phone created; it is used to look
        // that plan up.
        String pref = CreateCheckManager.getInstance().getPref();
        JsonObject own = CheckPlanTest.plan(pref);
        assertEquals("手机盘点", own.get("titleString").getAsString());
        // Counts are read by product codes P004 and P022, matching 12 and 19 entered above.
        assertEquals(12.0, CheckPlanTest.counted(pref, "P004"), 0);
        assertEquals(19.0, CheckPlanTest.counted(pref, "P022"), 0);
        // mobileState 2 marks the plan as finished by the commit; the blocked case below leaves it
        // at 1.
        assertEquals(2, own.get("mobileState").getAsInt());
    }

    @Test
    public void ownCheckStoppedByAnEarlierCheckOpensItsPlan() {
        // the store's checks need no audit
        BackOffice.find("checkAudit", "organSign", "ZHL00001").addProperty("audit", "0");
        // The barcode 6901234500608 brings in a drug that another, earlier check is already
        // counting.
        CheckDrugActivity drug = manual(scanner());
        byBarcode(drug, "6901234500608");
        CheckPlanTest.actual(drug, "4");
        CheckPlanTest.later();
        drug.findViewById(R.id.mSaveCacheTv).performClick();
        View decor = drug.getWindow().getDecorView();
        // Without an audit, saving goes straight to a confirm dialog that sums up the check: one
        // drug, one counted.
        until(() -> withText(decor, "确认提交盘点结果？") != null);
        assertNotNull(withText(decor, "共盘点1个商品，已盘点1个"));
        // The confirm is tapped before the server's answer arrives; the blocking message is then
        // awaited.
        CheckPlanTest.tapBeforeTheAnswer(decor, "确认");
        until(() -> {
            // Each poll waits 100 ms so the server's answer can arrive between checks.
            waitFor(Duration.ofMillis(100));
            return withText(decor, "1个商品正在更早的盘点单中盘点，暂不能提交") != null;
        });
        // Confirming the block message opens the phone's own plan, which stays unfinished.
        withText(decor, "确认").performClick();
        Intent plan = opened(drug, CheckPlanActivity.class);
        assertEquals(CreateCheckManager.getInstance().getPref(), ((CheckListBean) plan.getParcelableExtra("data")).getPref());
        // mobileState 1: the plan exists but was not submitted.
        assertEquals(1, CheckPlanTest.plan(CreateCheckManager.getInstance().getPref()).get("mobileState").getAsInt());
        assertTrue(drug.isFinishing());
    }
}
