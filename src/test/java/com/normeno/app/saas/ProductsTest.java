/*
 * Robolectric tests that drive the product screens as a user would: the home toolbar's search and
 * scan, and the goods scanner, goods search, supplier search and goods details that a purchase
 * receipt opens. Static helpers each perform one user step, such as signing in, starting the
 * screen a caller launched, feeding a camera frame or album picture, or handing a finished
 * screen's result back. The tests chain these steps so one screen's output becomes the next
 * screen's input. The helpers are package-visible so PurchasesTest reuses them. For any one
 * caller, opened must run before handBack: opened only peeks at the launch intent, and handBack is
 * what removes it.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.normeno.app.saas.bean.search.SearchResult;
import com.normeno.app.saas.bean.warehousing.Goods;
import com.normeno.app.saas.bean.warehousing.Supplier;
import com.normeno.app.saas.contract.goods.ScanGoodsActivity;
import com.normeno.app.saas.scan.camera.CameraManager;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.drug.DrugDetailActivity;
import com.normeno.app.saas.ui.activity.goods.GoodsDetailsActivity;
import com.normeno.app.saas.ui.activity.search.SearchActivity;
import com.normeno.app.saas.ui.activity.search.SearchGoodsActivity;
import com.normeno.app.saas.ui.activity.search.SearchScanActivity;
import com.normeno.app.saas.ui.activity.search.SearchSupplierActivity;
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingDetailsActivity;
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingListActivity;
import com.normeno.app.saas.ui.fragment.scan.ScanFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import standin.BackOffice;

/**
 * Products: the home toolbar's search and scan with the drug details they open; the goods scanner,
 * goods and supplier search and goods details that a purchase receipt opens.
 */
public class ProductsTest extends AppTestBase {

    /**
     * Barcodes the catalogue resolves to products P001 (阿莫西林胶囊) and P020 (医用外科口罩), as the scan and
     * details tests assert.
     */
    static final String AMOXICILLIN = "6901234500601";
    static final String MASKS = "6901234500620";

    /** Types the key into the search box and presses the keyboard's search key. */
    static void search(Activity screen, int box, String key) {
        EditText input = screen.findViewById(box);
        input.setText(key);
        // Sending IME_ACTION_SEARCH runs the field's editor-action listener the way the keyboard's
        // search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Counts the adapter's items rather than the laid-out children, so rows scrolled off screen
     * still count.
     */
    static int rows(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    static boolean shows(Activity screen, String text) {
        // Looks through the whole window's view tree, so a message shown in place of the list is
        // found as well as one inside it.
        return withText(screen.getWindow().getDecorView(), text) != null;
    }

    /** The phone's back camera, allowed, and the storage the album reads. */
    static void camera() {
        // Grants the camera and both storage permissions up front, so the screens open the camera
        // and the album without stopping to ask.
        CheckScanTest.backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static BitMatrix bars(String code) throws Exception {
        // The 400 x 160 matrix fits the 480 x 240 picture drawn at an offset of 40: it ends at 440
        // across and 200 down, which leaves a white margin around the bars.
        return new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 400, 160);
    }

    /** The user allows the permission the screen asked for last (its system screen closes); its name. */
    static String allowed(Activity screen) {
        // Only the first permission of the screen's last request is granted.
        String permission = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Removes the intent the request left on the started lists, so the next opened or
        // nextStarted check sees the screen the app opens next rather than the permission request.
        taken(screen);
        return permission;
    }

    /**
     * The preview surface comes up and the camera shows a frame (640 x 480, NV21) in which the code
     * stands upright on the portrait screen, i.e. turned a quarter back in the sensor's frame.
     */
    static void showCode(SurfaceView preview, java.util.function.Supplier<CameraManager> cameras, String code) throws Exception {
        // invokePreviewCallback delivers the encoded frame through the preview callback the
        // scanner registered, as if the camera had captured it.
        shadowOf(CheckScanTest.preview(preview, cameras)).invokePreviewCallback(CheckScanTest.frame(bars(code)));
    }

    /** A picture file with the barcode on it (or a blank one without). */
    static File picture(BitMatrix bars, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // With no matrix the picture stays plain white, which is how the tests check the path
        // where no code is found.
        if (bars != null) {
            for (int x = 0; x < bars.getWidth(); x++) {
                for (int y = 0; y < bars.getHeight(); y++) {
                    // Each matrix module becomes one pixel, shifted 40 to the right and 40 down.
                    bitmap.setPixel(x + 40, y + 40, bars.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the black and white modules reach the decoder exactly as drawn;
            // PNG ignores the quality argument.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The user picks the picture in the album the screen opened. */
    static void pick(Activity screen, File picture) {
        // The provider reads this static path, so it must be set before the screen resolves the
        // picked image's URI.
        FaceRecognizeTest.MediaStoreProvider.path = picture.getPath();
        Robolectric.setupContentProvider(FaceRecognizeTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent album = taken(screen).intent;
        // The album intent is consumed here, and the assertion ensures the screen really opened a
        // picker before a result is delivered to it.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // receiveResult calls the screen's onActivityResult with RESULT_OK and the image URI as
        // data, which is what a picker would return.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    /** The screen last opened for a result, taken off the system's lists of screens opened. */
    static ShadowActivity.IntentForResult taken(Activity screen) {
        // Started-for-result intents are also recorded on the plain started list; dropping that
        // entry first keeps a later getNextStartedActivity from returning the same intent again.
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** Starts the screen the caller opened for a result. */
    static <T extends Activity> T opened(Activity caller, Class<T> screen) {
        // Peeking leaves the intent queued, so a later handBack can still take it and match the
        // request. The class check fails fast when the caller opened a different screen.
        ShadowActivity.IntentForResult next = shadowOf(caller).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        // setup() runs the lifecycle up to resumed and visible, so the screen's first requests
        // have been sent by the time it returns.
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    /** The finished screen's result handed back to the caller that opened it. */
    static Intent handBack(Activity caller, Activity screen) {
        // The result code and intent are read only once finish() has been called, because that is
        // when the screen has set them.
        until(screen::isFinishing);
        Intent result = shadowOf(screen).getResultIntent();
        // Passing back the caller's own launch intent lets its onActivityResult see the request
        // code it used.
        shadowOf(caller).receiveResult(taken(caller).intent, shadowOf(screen).getResultCode(), result);
        return result;
    }

    /** The goods scanner the caller opened reads the code from the camera and hands it back. */
    static void scan(Activity caller, String code) throws Exception {
        ScanGoodsActivity scanner = opened(caller, ScanGoodsActivity.class);
        showCode(scanner.findViewById(R.id.preview_view), scanner::getCameraManager, code);
        // The scanner returns the decoded text under the "data" extra; comparing it with the input
        // proves the frame was decoded.
        assertEquals(code, handBack(caller, scanner).getStringExtra("data"));
    }

    /** The workbench's purchase receipts, listed. */
    static PurchaseWarehousingListActivity receipts(String loginName) {
        // WorkbenchTest.open yields the intent of the menu entry labelled 采购入库, which is then
        // built directly as the list screen.
        MainActivity main = signIn(loginName).get();
        WorkbenchTest.menu(main);
        PurchaseWarehousingListActivity list = Robolectric.buildActivity(PurchaseWarehousingListActivity.class,
                WorkbenchTest.open(main, "采购入库")).setup().get();
        // Waits until the first page of bills has arrived, so callers can read rows and tap them
        // straight away.
        until(() -> rows(list, R.id.mRecyclerView) > 0);
        return list;
    }

    /** A new receipt from the list, with its bill number. */
    static PurchaseWarehousingDetailsActivity newReceipt(PurchaseWarehousingListActivity list) {
        // The toolbar's right text starts a new receipt with a plain startActivity, which is why
        // getNextStartedActivity rather than the for-result list is read.
        list.findViewById(R.id.tv_rightText).performClick();
        PurchaseWarehousingDetailsActivity receipt = Robolectric.buildActivity(PurchaseWarehousingDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The bill number appears only after the back office has answered, so a non-empty number
        // marks the receipt as ready.
        until(() -> !subTitle(receipt, R.id.order_num).isEmpty());
        return receipt;
    }

    static PurchaseWarehousingDetailsActivity newReceipt(String loginName) {
        // Convenience overload that signs in, lists the bills and starts a new receipt in one
        // step.
        return newReceipt(receipts(loginName));
    }

    /** A bill of the list opened (a draft after its supplier is looked up), with its goods. */
    static PurchaseWarehousingDetailsActivity openBill(PurchaseWarehousingListActivity list, int row) {
        tapRow(list.findViewById(R.id.mRecyclerView), row);
        PurchaseWarehousingDetailsActivity receipt = Robolectric.buildActivity(PurchaseWarehousingDetailsActivity.class,
                nextStarted(list)).setup().get();
        // Waits until the bill's goods rows have loaded, because the tests assert on them next.
        until(() -> rows(receipt, R.id.mRecyclerView) > 0);
        return receipt;
    }

    /** A user's pause between two taps that the app takes 1.5 seconds apart at least. */
    static void pauseForDoubleClick() throws InterruptedException {
        // 1600 ms is 100 ms more than the 1.5 s the app requires between taps, so the next tap is
        // not dropped as a double click.
        Thread.sleep(1600);
    }

    static EditText input(Activity screen, int row) {
        // Each field row lays out its EditText as the third child; a change to that row layout
        // would break this cast.
        return (EditText) ((ViewGroup) screen.findViewById(row)).getChildAt(2);
    }

    /** Types the text into the field key by key, through its input filters. */
    static String type(EditText field, String text) {
        for (char key : text.toCharArray()) {
            // Inserting one character at a time at the cursor (or at the end when there is no
            // selection) runs the input filters per key, as a keyboard would. Characters the
            // filters reject are simply missing from the result, e.g. typing "12.3456" into the
            // quantity gives "12.345".
            field.getText().insert(field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd(), String.valueOf(key));
        }
        return field.getText().toString();
    }

    /** The receipt scans the code; the goods search hands its single hit on to the goods details. */
    static GoodsDetailsActivity goodsDetails(PurchaseWarehousingDetailsActivity receipt, String code) throws Exception {
        receipt.findViewById(R.id.iv_scan_code).performClick();
        scan(receipt, code);
        // With a code that matches a single product, the goods search finishes by itself, and its
        // hit is handed to the receipt.
        handBack(receipt, opened(receipt, SearchGoodsActivity.class));
        // The receipt then opens the goods details for that product as a new for-result screen.
        return opened(receipt, GoodsDetailsActivity.class);
    }

    /** Taps a goods row of a receipt. */
    static void tapGoods(Activity receipt, int position) {
        RecyclerView goods = receipt.findViewById(R.id.mRecyclerView);
        // The view holder exists only once the row is laid out, so the row is scrolled into view
        // and the code waits before clicking.
        goods.scrollToPosition(position);
        until(() -> goods.findViewHolderForAdapterPosition(position) != null);
        goods.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_goods_content).performClick();
    }

    /** Picks the production date, then the expiry date (none when null), in the goods details. */
    static void dates(GoodsDetailsActivity details, LocalDate production, LocalDate expiry) {
        // The same date view opens both pickers in turn: the first pick sets the production date
        // and the second sets the expiry date.
        details.findViewById(R.id.tv_end_date).performClick();
        pickDate(details, production);
        if (expiry != null) {
            details.findViewById(R.id.tv_end_date).performClick();
            pickDate(details, expiry);
        }
    }

    /** Fills the goods details: lot number, dates, quantity and tax price. */
    static void fill(GoodsDetailsActivity details, String lot, LocalDate production, LocalDate expiry, String quantity, String price) {
        // The lot number field starts empty, so the lot is typed without clearing first.
        type(input(details, R.id.view_lot_number), lot);
        dates(details, production, expiry);
        // Quantity and price are cleared first because they start prefilled (0, as the save checks
        // show), and typed digits would otherwise join that value.
        input(details, R.id.view_number).setText("");
        type(input(details, R.id.view_number), quantity);
        input(details, R.id.view_price).setText("");
        type(input(details, R.id.view_price), price);
    }

    /**
     * The store's search for 片 returns ten rows per page. Tapping row 0 opens the drug details by
     * product id, and the extra fields appear only after "load more". A search for 青霉素 finds
     * nothing and leaves the list empty.
     */
    @Test
    public void homeSearchPagesTheCatalogueAndOpensTheDrugDetails() {
        MainActivity main = signIn("store01").get();
        main.findViewById(R.id.iv_rightBt).performClick();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.mSearchRefreshLayout);

        search(screen, R.id.home_search_et, "片");
        until(() -> rows(screen, R.id.mSearchResultRv) == 10);
        loadMoreThenRefresh(refresh, () -> rows(screen, R.id.mSearchResultRv), 12, 10);
        RecyclerView list = screen.findViewById(R.id.mSearchResultRv);
        tapRow(list, 0);
        // The first row is checked after the tap, so the id asserted next belongs to this product.
        assertEquals("维生素C片", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.drug_name));

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("P005", opened.getStringExtra("id"));
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, opened).setup().get();
        until(() -> text(detail, R.id.tv_drug_name).equals("维生素C片"));
        assertEquals("商品编号：P005", text(detail, R.id.tv_drug_no));
        assertEquals("零售价：4.5元", text(detail, R.id.tv_retail_price));
        // The expected stock is summed from the back office's stock rows for this store, not taken
        // as a fixed number.
        assertEquals("库存数量：" + stock("ZHL00001", "P005"), text(detail, R.id.tv_stock_quantity));
        // The approval number stays hidden until the load-more link is tapped.
        assertFalse(detail.findViewById(R.id.tv_approval_number).isShown());
        detail.findViewById(R.id.tv_load_more).performClick();
        assertEquals("批准文号：国药准字H21022575", text(detail, R.id.tv_approval_number));
        assertTrue(detail.findViewById(R.id.tv_approval_number).isShown());
        assertEquals("是否含麻：否", text(detail, R.id.tv_hemp));

        search(screen, R.id.home_search_et, "青霉素");
        until(() -> shows(screen, "暂无该商品~"));
        // The "no goods" message replaces the rows, so the adapter must be empty as well.
        assertEquals(0, rows(screen, R.id.mSearchResultRv));
    }

    /** The store's stock of the product, as the details show it. */
    static String stock(String organSign, String productId) {
        // Adds up the quantity of every stock batch matching both the store and the product; for
        // example, batches of 30 and 20 give "50", and no match gives "0".
        int quantity = 0;
        for (JsonElement row : BackOffice.rows("stock")) {
            JsonObject batch = row.getAsJsonObject();
            if (batch.get("organSign").getAsString().equals(organSign) && batch.get("productId").getAsString().equals(productId)) {
                quantity += batch.get("quantity").getAsInt();
            }
        }
        return String.valueOf(quantity);
    }

    /**
     * The home scan opens the camera only after permission is granted. A frame carrying a known
     * code opens that drug's details, and the lamp icon switches the flash to torch. An album
     * picture carrying an unknown code opens the search with the code already in the box.
     */
    @Test
    public void homeScanOpensTheScannedDrugOrSearchesAnUnknownCode() throws Exception {
        CheckScanTest.backCamera();
        CheckScanTest.torch();
        MainActivity main = signIn("store01").get();
        ((View) ((Toolbar) main.findViewById(R.id.default_toolbar)).getChildAt(0)).performClick();
        SearchScanActivity scan = Robolectric.buildActivity(SearchScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ScanFragment live = fragment(scan, ScanFragment.class);
        // the preview surface comes up before the answer: no camera yet; allowed, the answer opens it
        assertNull(CheckScanTest.preview(live.getView().findViewById(R.id.preview_view), live::getCameraManager));
        Camera camera = CheckScanTest.allowCamera(scan, live::getCameraManager);

        // the camera sees a code of one drug: its details; the lamp icon lights the torch
        shadowOf(camera).invokePreviewCallback(CheckScanTest.frame(bars(AMOXICILLIN)));
        Intent drug = nextStarted(scan);
        assertEquals(DrugDetailActivity.class.getName(), drug.getComponent().getClassName());
        assertEquals("P001", drug.getStringExtra("id"));
        live.getView().findViewById(R.id.flash_icon).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        // a picture from the album (the storage asked for and allowed) with a code the catalogue
        // doesn't know: the search, with the code
        live.getView().findViewById(R.id.album_text).performClick();
        // Asserting the returned name shows that the album asked for write storage, not camera
        // access.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, allowed(scan));
        // The fragment receives the grant through its own onRequestPermissionsResult, which is
        // called here directly with the granted result.
        live.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pick(scan, picture(bars("6909999900001"), "unknown.png"));
        Intent search = nextStarted(scan);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The unknown code travels to the search under the fragment's barCodeKey extra.
        assertEquals("6909999900001", search.getStringExtra(ScanFragment.barCodeKey));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        until(() -> shows(screen, "暂无该商品~"));
        // The search box is filled with the scanned code, so the user sees what was searched.
        assertEquals("6909999900001", ((EditText) screen.findViewById(R.id.home_search_et)).getText().toString());
    }

    /**
     * The goods scanner hands a camera-read code to the receipt, which searches goods with it. A
     * blank album picture only shows a notice and leaves the scanner open.
     */
    @Test
    public void goodsScanHandsTheCodeToTheReceipt() throws Exception {
        CheckScanTest.backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        receipt.findViewById(R.id.iv_scan_code).performClick();
        ScanGoodsActivity scanner = opened(receipt, ScanGoodsActivity.class);
        // the preview surface comes up before the camera is allowed: no camera yet; allowed, the answer opens it
        assertNull(CheckScanTest.preview(scanner.findViewById(R.id.preview_view), scanner::getCameraManager));
        // Storage is granted in advance, but camera access is left for allowCamera to grant after
        // the preview check.
        Camera camera = CheckScanTest.allowCamera(scanner, scanner::getCameraManager);
        // the screen's second request (on resume) closes with the first
        taken(scanner);

        // a picture without a code: the notice, and the scanner stays
        scanner.findViewById(R.id.tv_album).performClick();
        // The blank picture holds no code; the notice comes as a popup, and the scanner must not
        // finish.
        pick(scanner, picture(null, "blank.png"));
        until(() -> latestPopup() != null && latestPopup().isShowing());
        assertFalse(scanner.isFinishing());

        // the camera reads one: the receipt looks the goods up by it
        shadowOf(camera).invokePreviewCallback(CheckScanTest.frame(bars(AMOXICILLIN)));
        // handBack delivers the scanner's result, and the receipt reacts by opening the goods
        // search.
        assertEquals(AMOXICILLIN, handBack(receipt, scanner).getStringExtra("data"));
        ShadowActivity.IntentForResult search = shadowOf(receipt).peekNextStartedActivityForResult();
        assertEquals(SearchGoodsActivity.class.getName(), search.intent.getComponent().getClassName());
        // The receipt passes the code to the goods search under KEY_SEARCH_KEY.
        assertEquals(AMOXICILLIN, search.intent.getStringExtra("KEY_SEARCH_KEY"));
    }

    /**
     * An unknown code leaves the goods search open with its "no goods" message. The user then
     * types 胶囊, gets four rows and taps one, and the search returns that goods item.
     */
    @Test
    public void goodsSearchFindsNoCodeThenReturnsTheTappedGoods() throws Exception {
        camera();
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        // a code nobody knows: nothing found, then the name typed
        receipt.findViewById(R.id.iv_scan_code).performClick();
        scan(receipt, "6909999900001");
        SearchGoodsActivity typed = opened(receipt, SearchGoodsActivity.class);
        // This screen's empty message ends with a full-width tilde, unlike the home search's
        // message.
        until(() -> shows(typed, "暂无该商品～"));
        search(typed, R.id.home_search_et, "胶囊");
        until(() -> rows(typed, R.id.mSearchResultRv) == 4);
        assertFalse(typed.isFinishing());
        tapRow(typed.findViewById(R.id.mSearchResultRv), 2);
        // Tapping a row finishes the search, with the chosen goods item as its result.
        until(typed::isFinishing);
        Goods tapped = shadowOf(typed).getResultIntent().getParcelableExtra(SearchGoodsActivity.KEY_DATA);
        assertEquals("奥美拉唑肠溶胶囊", tapped.getProductName());
        // The barcode returned is that of the tapped row, not the code that was scanned.
        assertEquals("6901234500610", tapped.getBarCode());
    }

    /**
     * The supplier search lists all four suppliers with no key, narrows to two for 医药, and returns
     * the tapped one; the receipt then shows its name.
     */
    @Test
    public void supplierSearchListsAllThenNarrowsAndReturnsTheTappedOne() {
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        receipt.findViewById(R.id.supplier_name).performClick();
        SearchSupplierActivity suppliers = opened(receipt, SearchSupplierActivity.class);
        until(() -> rows(suppliers, R.id.mSearchResultRv) == 4);

        search(suppliers, R.id.home_search_et, "医药");
        until(() -> rows(suppliers, R.id.mSearchResultRv) == 2);
        RecyclerView list = suppliers.findViewById(R.id.mSearchResultRv);
        tapRow(list, 1);
        // Row 1 of the narrowed list is GYS002, and its name fills the receipt's supplier field.
        Supplier picked = handBack(receipt, suppliers).getParcelableExtra(SearchSupplierActivity.KEY_DATA);
        assertEquals("GYS002", picked.getPref());
        assertEquals("瑞祥医药有限公司", subTitle(receipt, R.id.supplier_name));
    }

    /**
     * The goods details show the scanned product. They return what was typed, along with the
     * amount and the tax sum. Save-and-continue also marks the result to continue, with no receipt
     * row.
     */
    @Test
    public void goodsDetailsReturnTheGoodsWithAmountAndSum() throws Exception {
        camera();
        GoodsDetailsActivity details = goodsDetails(newReceipt("store01"), AMOXICILLIN);
        assertEquals(AMOXICILLIN, subTitle(details, R.id.tv_scan_code));
        assertEquals("P001", subTitle(details, R.id.tv_goods_number));
        assertEquals("阿莫西林胶囊", subTitle(details, R.id.tv_common_name));
        assertEquals("0.25g*24粒", subTitle(details, R.id.tv_specifications));
        assertEquals("石药集团欧意药业有限公司", subTitle(details, R.id.tv_company));
        assertEquals("国药准字H13023964", subTitle(details, R.id.tv_approval_number));

        LocalDate made = LocalDate.now().minusMonths(3);
        LocalDate expires = LocalDate.now().plusYears(2);
        // 12.5 units at 8.123456 each make a tax sum of 12.5 × 8.123456 = 101.5432.
        fill(details, "B2601", made, expires, "12.5", "8.123456");
        assertEquals(made.toString(), text(details, R.id.tv_start_date));
        assertEquals(expires.toString(), text(details, R.id.tv_end_date));
        details.findViewById(R.id.tv_save_continue).performClick();

        assertTrue(details.isFinishing());
        Intent result = shadowOf(details).getResultIntent();
        Goods goods = result.getParcelableExtra(GoodsDetailsActivity.KEY_DATA);
        assertEquals("B2601", goods.getProductBatchNo());
        assertEquals(made.toString(), goods.getProductDate());
        assertEquals(expires.toString(), goods.getProductExpiryDate());
        assertEquals(12.5, goods.getProductAmount(), 0);
        assertEquals(12.5, goods.getProductOrderAmount(), 0);
        assertEquals(8.123456, goods.getProductTaxPrice(), 0);
        // The sum is a floating product, so it is compared within 1e-9 instead of exactly.
        assertEquals(12.5 * 8.123456, goods.getProductTaxPriceSum(), 1e-9);
        assertTrue(result.getBooleanExtra(GoodsDetailsActivity.KEY_IS_CONTINUE, false));
        // Position -1 marks goods that are new to the receipt; an edited row returns its own
        // index.
        assertEquals(-1, result.getIntExtra(GoodsDetailsActivity.KEY_POSITION, 0));
    }

    /**
     * Goods opened from a draft bill's row hide save-and-continue. Scanning the mask code swaps
     * the product in the same row, and saving returns position 0 without the continue flag.
     */
    @Test
    public void goodsDetailsOfAReceiptRowScanAnotherProductInItsPlace() throws Exception {
        camera();
        PurchaseWarehousingDetailsActivity receipt = openBill(receipts("store01"), 0);
        tapGoods(receipt, 0);
        GoodsDetailsActivity details = opened(receipt, GoodsDetailsActivity.class);
        assertEquals("阿莫西林胶囊", subTitle(details, R.id.tv_common_name));
        assertFalse(details.findViewById(R.id.tv_save_continue).isShown());

        details.findViewById(R.id.tv_scan_code).performClick();
        // The details screen is itself the caller here, so the scan result and search result come
        // back to it instead of to the receipt.
        scan(details, MASKS);
        handBack(details, opened(details, SearchGoodsActivity.class));
        assertEquals("医用外科口罩", subTitle(details, R.id.tv_common_name));
        assertEquals("P020", subTitle(details, R.id.tv_goods_number));
        // The lot field shows B2506 after the swap, and that lot is returned with the new product.
        assertEquals("B2506", input(details, R.id.view_lot_number).getText().toString());

        details.findViewById(R.id.tv_save).performClick();
        assertTrue(details.isFinishing());
        Intent result = shadowOf(details).getResultIntent();
        Goods goods = result.getParcelableExtra(GoodsDetailsActivity.KEY_DATA);
        assertEquals("P020", goods.getPharmacyPref());
        assertEquals("B2506", goods.getProductBatchNo());
        assertEquals(0, result.getIntExtra(GoodsDetailsActivity.KEY_POSITION, -1));
        assertFalse(result.getBooleanExtra(GoodsDetailsActivity.KEY_IS_CONTINUE, true));
    }

    // ---- rules and error paths ----

    @Test
    public void aChainStoreSearchesItsOwnStockAndItsDetailsShowTheRowFound() {
        // branch01 is a chain store, and its search lists only the capsules it stocks: three of
        // the catalogue's four. Its drug details are filled from the tapped row passed as "data",
        // so its stock, member price and approval number show at once.
        MainActivity main = signIn("branch01").get();
        main.findViewById(R.id.iv_rightBt).performClick();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the catalogue has four capsules; this store holds three of them
        search(screen, R.id.home_search_et, "胶囊");
        until(() -> rows(screen, R.id.mSearchResultRv) == 3);
        RecyclerView list = screen.findViewById(R.id.mSearchResultRv);
        tapRow(list, 0);
        assertEquals("阿莫西林胶囊", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.drug_name));
        assertEquals("0.25g*24粒", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.drug_unit));

        Intent opened = shadowOf(screen).getNextStartedActivity();
        // The whole search row travels as a parcelable, not just an id as in the home store's
        // search.
        assertEquals("阿莫西林胶囊", ((SearchResult) opened.getParcelableExtra("data")).getProductCommonName());
        DrugDetailActivity detail = Robolectric.buildActivity(DrugDetailActivity.class, opened).setup().get();
        // shown from the row at once, without asking the back office
        assertEquals("阿莫西林胶囊", text(detail, R.id.tv_drug_name));
        assertEquals("库存数量：" + stock("ZHL10001", "P001"), text(detail, R.id.tv_stock_quantity));
        assertEquals("会员价：11.8元", text(detail, R.id.tv_membership_price));
        assertEquals("批准文号：国药准字H13023964", text(detail, R.id.tv_approval_number));
        // The mnemonic code line is hidden entirely (GONE) on this path.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_mnemonic_code).getVisibility());
    }

    /**
     * The details inputs filter what is typed into them. Lot numbers drop symbols and stop at 16
     * characters; quantity keeps three decimals up to 999999.999; price keeps six decimals.
     */
    @Test
    public void goodsDetailsInputsKeepToTheirLimits() throws Exception {
        camera();
        GoodsDetailsActivity details = goodsDetails(newReceipt("store01"), AMOXICILLIN);
        // lot number: Chinese characters, letters and digits, 16 at most
        assertEquals("B26批号01", type(input(details, R.id.view_lot_number), "B2-6 批号/01"));
        // Appending ten letters to those seven would make 17 characters, so the cap of 16 keeps
        // only nine of them, up to I.
        assertEquals("B26批号01ABCDEFGHI", type(input(details, R.id.view_lot_number), "ABCDEFGHIJ"));
        // quantity: 3 decimals, 999999.999 at most
        EditText quantity = input(details, R.id.view_number);
        quantity.setText("");
        // The fourth decimal is refused.
        assertEquals("12.345", type(quantity, "12.3456"));
        quantity.setText("");
        // A seventh integer digit would pass 999999.999, so it is refused, and so is a fourth
        // decimal.
        assertEquals("999999.999", type(quantity, "9999999.9999"));
        // tax price: 6 decimals
        EditText price = input(details, R.id.view_price);
        price.setText("");
        // A leading dot becomes "0.", and the seventh decimal is refused.
        assertEquals("0.123456", type(price, ".1234567"));
    }

    /** Taps the save button; the toast it gave (null: none), and the screen stays. */
    static String refused(GoodsDetailsActivity details) {
        // Clears earlier toasts, so toast() reports only what this click showed; null means no
        // toast appeared.
        ShadowToast.reset();
        details.findViewById(R.id.tv_save).performClick();
        assertFalse(details.isFinishing());
        return toast();
    }

    /**
     * Save is refused, with the screen left open, until there is a lot number, both dates, a
     * quantity and a price. The quantity and price checks show no toast. Goods of special type 1
     * need only the production date and return an empty expiry.
     */
    @Test
    public void goodsDetailsCheckEachFieldBeforeReturningTheGoods() throws Exception {
        camera();
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        GoodsDetailsActivity details = goodsDetails(receipt, AMOXICILLIN);
        // no lot number: its message is blank, so nothing shows
        assertNull(refused(details));
        type(input(details, R.id.view_lot_number), "B2601");
        // With a lot but no dates, the date message is shown.
        assertEquals("请选择生产日期和有效期", refused(details));
        dates(details, LocalDate.now().minusMonths(1), null);
        // A production date alone is still refused for ordinary goods.
        assertEquals("请选择生产日期和有效期", refused(details));
        details.findViewById(R.id.tv_end_date).performClick();
        pickDate(details, LocalDate.now().plusYears(1));
        // quantity and price of 0 (blank messages)
        assertNull(refused(details));
        input(details, R.id.view_number).setText("");
        type(input(details, R.id.view_number), "3");
        // With a quantity of 3, the 0 price is refused next.
        assertNull(refused(details));
        input(details, R.id.view_price).setText("");
        type(input(details, R.id.view_price), "2.5");
        details.findViewById(R.id.tv_save).performClick();
        assertTrue(details.isFinishing());
        handBack(receipt, details);

        // goods without an expiry date (special type 1) need the production date alone
        GoodsDetailsActivity herb = goodsDetails(receipt, "6901234500624");
        // This barcode's product is the type-1 goods, so no expiry date is picked.
        fill(herb, "Y2601", LocalDate.now().minusMonths(1), null, "2", "24.5");
        herb.findViewById(R.id.tv_save).performClick();
        assertTrue(herb.isFinishing());
        // The expiry date is returned as an empty string, not as null.
        assertEquals("", ((Goods) shadowOf(herb).getResultIntent().getParcelableExtra(GoodsDetailsActivity.KEY_DATA)).getProductExpiryDate());
    }
}
