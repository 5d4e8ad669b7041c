/*
 * Robolectric tests of purchase receipts and photographed delivery notes, built on the step
 * helpers of ProductsTest: they sign in, list bills, open receipts, scan goods and hand results
 * back. Figures shown on screen are checked against what the tests typed, and saves and submits
 * are checked against the BackOffice rows. Local helpers read list rows, pick filter options and
 * suppliers, swipe rows away, and feed note pictures to the photograph screen. Screens tapped
 * twice within 1.5 s ignore the second tap, so pauseForDoubleClick separates taps.
 */
package com.normeno.app.saas;

import static com.normeno.app.saas.ProductsTest.AMOXICILLIN;
import static com.normeno.app.saas.ProductsTest.camera;
import static com.normeno.app.saas.ProductsTest.fill;
import static com.normeno.app.saas.ProductsTest.goodsDetails;
import static com.normeno.app.saas.ProductsTest.handBack;
import static com.normeno.app.saas.ProductsTest.newReceipt;
import static com.normeno.app.saas.ProductsTest.openBill;
import static com.normeno.app.saas.ProductsTest.opened;
import static com.normeno.app.saas.ProductsTest.pauseForDoubleClick;
import static com.normeno.app.saas.ProductsTest.pick;
import static com.normeno.app.saas.ProductsTest.receipts;
import static com.normeno.app.saas.ProductsTest.rows;
import static com.normeno.app.saas.ProductsTest.scan;
import static com.normeno.app.saas.ProductsTest.tapGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.goods.GoodsDetailsActivity;
import com.normeno.app.saas.ui.activity.photograph.PhotographActivity;
import com.normeno.app.saas.ui.activity.search.SearchGoodsActivity;
import com.normeno.app.saas.ui.activity.search.SearchSupplierActivity;
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingDetailsActivity;
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingListActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.widget.camera.CameraView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

import standin.BackOffice;

/**
 * Purchase receipts from the workbench: the store's bills and their filters, a new receipt with its
 * supplier, date and scanned goods, drafts and reviewed bills, saving and submitting; and
 * photographed delivery notes, recognised by the back office into the goods of a receipt.
 */
public class PurchasesTest extends AppTestBase {

    /**
     * Reads one field of a list row, scrolling first because rows off screen have no view holder.
     */
    static String row(Activity screen, int position, int field) {
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, field);
    }

    /** Picks the option of the list's status or time filter. */
    static void filter(PurchaseWarehousingListActivity list, int tab, int option) {
        // The popup open before the tap is remembered, so the wait below ends only on the popup
        // this tap opens.
        PopupWindow before = latestPopup();
        list.findViewById(tab).performClick();
        until(() -> latestPopup() != before && latestPopup().isShowing());
        // Option indexes count rows of the popup's list; for example, status option 1 is 暂存 and
        // option 2 is 已复核, as the tests' results show.
        tapRow(latestPopup().getContentView().findViewById(R.id.rv_pop_date), option);
        waitFor(Duration.ofSeconds(1));
        // the list's answer is in (no loading shown any more)
        ViewGroup status = list.findViewById(R.id.mStatusLayout);
        // While loading, the second-to-last child of the status layout is a visible ProgressBar.
        // The wait passes once that child is something else or is hidden.
        until(() -> !(status.getChildAt(status.getChildCount() - 2) instanceof ProgressBar) || !status.getChildAt(status.getChildCount() - 2).isShown());
    }

    /** Count, quantity and amount under the receipt's goods. */
    static String totals(Activity receipt) {
        // The three values are joined with spaces, e.g. "(2) 30 450" for two goods, 30 units and
        // 450 in total.
        return text(receipt, R.id.tv_goods_number) + " " + text(receipt, R.id.tv_total_number) + " " + text(receipt, R.id.tv_total_price);
    }

    /** The supplier at the row of the supplier search the receipt opens. */
    static void pickSupplier(PurchaseWarehousingDetailsActivity receipt, int row) {
        receipt.findViewById(R.id.supplier_name).performClick();
        SearchSupplierActivity suppliers = opened(receipt, SearchSupplierActivity.class);
        // Waits for the full list of four suppliers, so the row index refers to the unfiltered
        // list.
        until(() -> rows(suppliers, R.id.mSearchResultRv) == 4);
        tapRow(suppliers.findViewById(R.id.mSearchResultRv), row);
        handBack(receipt, suppliers);
    }

    /** The user swipes the goods row to the left, then taps its delete button. */
    static void swipeAndDelete(Activity receipt, int position) {
        RecyclerView goods = receipt.findViewById(R.id.mRecyclerView);
        goods.scrollToPosition(position);
        until(() -> goods.findViewHolderForAdapterPosition(position) != null);
        View row = goods.findViewHolderForAdapterPosition(position).itemView;
        long start = SystemClock.uptimeMillis();
        float x = row.getWidth() - 20;
        float y = row.getHeight() / 2f;
        // The press starts 20 px in from the row's right edge, in the middle of its height.
        row.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px, 100 ms apart, drag the finger 300 px to the left.
            row.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 100, MotionEvent.ACTION_MOVE, x - i * 30, y, 0));
        }
        // The finger lifts 1100 ms after the press, at the full 300 px, which opens the row's
        // delete action.
        row.dispatchTouchEvent(MotionEvent.obtain(start, start + 1100, MotionEvent.ACTION_UP, x - 300, y, 0));
        waitFor(Duration.ofSeconds(1));
        // the open row stays open when it is laid out again
        row.requestLayout();
        // The row is laid out again to check that the opened state survives a layout pass.
        waitFor(Duration.ofSeconds(1));
        // The delete button's right edge at the row's width means the button is fully revealed.
        assertEquals(row.getWidth(), row.findViewById(R.id.tv_goods_delete).getRight());
        row.findViewById(R.id.tv_goods_delete).performClick();
    }

    /** A photographed delivery note in the album: a picture file with the note's name. */
    static File note(String name) throws Exception {
        // Every note gets the same plain pixels, so notes differ only by file name.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(240, 236, 228));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks the note from the album of the photograph screen. */
    static void album(PhotographActivity photo, String name) throws Exception {
        photo.findViewById(R.id.tv_album).performClick();
        pick(photo, note(name));
    }

    static String badge(PhotographActivity photo) {
        View count = photo.findViewById(R.id.tv_count);
        // The badge text counts only while its view is visible; a hidden badge reads as "".
        return count.getVisibility() == View.VISIBLE ? text(photo, R.id.tv_count) : "";
    }

    /**
     * The store sees 20 bills on the first page, and more on loading. Status and date filters
     * combine: drafts give 2, the last 7 days give 1, reviewed bills within 30 days give 8, today
     * gives 0 and option 4 gives 18. A typed bill number finds the one bill.
     */
    @Test
    public void receiptListShowsTheStoresBillsFilteredSearchedAndPaged() throws Exception {
        PurchaseWarehousingListActivity list = receipts("store01");
        until(() -> rows(list, R.id.mRecyclerView) == 20);
        assertEquals("康达医药有限公司", row(list, 0, R.id.tv_pharmacy_name));
        assertEquals("收货单号：CG00001", row(list, 0, R.id.tv_order_number));
        assertEquals("总金额：614", row(list, 0, R.id.tv_totle_price));
        assertEquals("暂存", row(list, 0, R.id.tv_status));
        assertEquals(LocalDate.now().toString(), row(list, 0, R.id.tv_time));
        assertEquals("已复核", row(list, 1, R.id.tv_status));
        // A reviewed bill's time line adds the reviewer, and this one is dated yesterday.
        assertEquals(LocalDate.now().minusDays(1) + " 复核人：store01", row(list, 1, R.id.tv_time));

        SmartRefreshLayout refresh = list.findViewById(R.id.mSmartRefreshLayout);
        loadMoreThenRefresh(refresh, () -> rows(list, R.id.mRecyclerView), 22, 20);

        // status "saved" (sent as 03): the two drafts
        filter(list, R.id.mStatusTab, 1);
        // The status filter alone leaves the two drafts, CG00005 being the second.
        until(() -> rows(list, R.id.mRecyclerView) == 2);
        assertEquals("收货单号：CG00005", row(list, 1, R.id.tv_order_number));
        // within the last 7 days (from 7 days ago to today): today's draft alone
        filter(list, R.id.mTimeLimitTab, 2);
        // Narrowing to the last seven days keeps only today's draft.
        until(() -> rows(list, R.id.mRecyclerView) == 1);
        // status "reviewed" (02) within 30 days
        filter(list, R.id.mStatusTab, 2);
        // The status filter is changed to reviewed while the date filter still applies, so both
        // conditions combine.
        filter(list, R.id.mTimeLimitTab, 3);
        until(() -> rows(list, R.id.mRecyclerView) == 8);
        // today only
        filter(list, R.id.mTimeLimitTab, 1);
        // No bill was reviewed today, so the list is empty.
        until(() -> rows(list, R.id.mRecyclerView) == 0);
        filter(list, R.id.mTimeLimitTab, 4);
        until(() -> rows(list, R.id.mRecyclerView) == 18);

        // a bill number typed (only letters and digits go in)
        EditText search = list.findViewById(R.id.search_et);
        // The search field drops the dash and the space, leaving letters and digits.
        assertEquals("CG00012", ProductsTest.type(search, "CG-000 12"));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> rows(list, R.id.mRecyclerView) == 1);
        assertEquals("收货单号：CG00012", row(list, 0, R.id.tv_order_number));
    }

    /**
     * A new receipt takes bill number CG00023, a supplier and yesterday's date. Goods are added by
     * scanning: 10 × 8.2 = 82, then 20 × 18.4 = 368, for totals of 30 units and 450. Raising the
     * first quantity to 12 gives 98.4 and 466.4, and swiping the second row away leaves 12 units
     * and 98.4.
     */
    @Test
    public void aNewReceiptTakesASupplierADateAndScannedGoods() throws Exception {
        camera();
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        assertEquals("CG00023", subTitle(receipt, R.id.order_num));
        pickSupplier(receipt, 0);
        assertEquals("康达医药有限公司", subTitle(receipt, R.id.supplier_name));
        receipt.findViewById(R.id.billing_date).performClick();
        pickDate(receipt, LocalDate.now().minusDays(1));
        assertEquals(LocalDate.now().minusDays(1).toString(), subTitle(receipt, R.id.billing_date));

        // goods scanned, found and detailed; "save and continue" scans the next
        GoodsDetailsActivity first = goodsDetails(receipt, AMOXICILLIN);
        fill(first, "B2601", LocalDate.now().minusMonths(2), LocalDate.now().plusYears(2), "10", "8.2");
        first.findViewById(R.id.tv_save_continue).performClick();
        handBack(receipt, first);
        assertEquals("(1) 10 82", totals(receipt));
        scan(receipt, "6901234500615");
        handBack(receipt, opened(receipt, SearchGoodsActivity.class));
        GoodsDetailsActivity second = opened(receipt, GoodsDetailsActivity.class);
        fill(second, "L2601", LocalDate.now().minusMonths(1), LocalDate.now().plusYears(2), "20", "18.4");
        second.findViewById(R.id.tv_save).performClick();
        handBack(receipt, second);
        assertEquals("(2) 30 450", totals(receipt));
        assertEquals("连花清瘟胶囊", row(receipt, 1, R.id.tv_goods_name));
        assertEquals("20 × 18.4", row(receipt, 1, R.id.tv_goods_amount));

        // a row edited
        tapGoods(receipt, 0);
        // Opening an existing row edits it in place, so the totals change without a new row being
        // added.
        GoodsDetailsActivity edit = opened(receipt, GoodsDetailsActivity.class);
        ProductsTest.input(edit, R.id.view_number).setText("");
        ProductsTest.type(ProductsTest.input(edit, R.id.view_number), "12");
        edit.findViewById(R.id.tv_save).performClick();
        handBack(receipt, edit);
        assertEquals("(2) 32 466.4", totals(receipt));
        assertEquals("98.4", row(receipt, 0, R.id.tv_goods_sum));

        // a row swiped away
        swipeAndDelete(receipt, 1);
        // Removing the 20 × 18.4 row leaves 1 good, 12 units and 98.4.
        assertEquals("(1) 12 98.4", totals(receipt));
        assertEquals(1, rows(receipt, R.id.mRecyclerView));
    }

    /**
     * Row 0 is a draft and opens with the save and submit bar and the scan icon. Row 1 is reviewed
     * and opens read-only: its bar and scan icon are hidden, and tapping the supplier starts
     * nothing.
     */
    @Test
    public void aDraftOpensForEditingAndAReviewedBillOnlyToRead() throws Exception {
        PurchaseWarehousingListActivity list = receipts("store01");
        PurchaseWarehousingDetailsActivity draft = openBill(list, 0);
        assertEquals("CG00001", subTitle(draft, R.id.order_num));
        assertEquals("康达医药有限公司", subTitle(draft, R.id.supplier_name));
        assertEquals(LocalDate.now().toString(), subTitle(draft, R.id.billing_date));
        assertEquals("(2) 50 614", totals(draft));
        assertTrue(draft.findViewById(R.id.bottom_layout).isShown());
        assertTrue(draft.findViewById(R.id.iv_scan_code).isShown());

        // Without the pause, the second row tap would come within 1.5 s of the first and be
        // ignored.
        pauseForDoubleClick();
        PurchaseWarehousingDetailsActivity reviewed = openBill(list, 1);
        assertEquals("已复核-收货单详情", text(reviewed, R.id.tv_toolbar_title));
        assertEquals("瑞祥医药有限公司", subTitle(reviewed, R.id.supplier_name));
        assertEquals("医用外科口罩", row(reviewed, 0, R.id.tv_goods_name));
        assertEquals("(1) 50 275", totals(reviewed));
        assertFalse(reviewed.findViewById(R.id.bottom_layout).isShown());
        assertFalse(reviewed.findViewById(R.id.iv_scan_code).isShown());
        reviewed.findViewById(R.id.supplier_name).performClick();
        assertNull(shadowOf(reviewed).peekNextStartedActivity());
    }

    /**
     * Saving stores the new bill as status 03 and returns result code 200; the list then shows it
     * on top as a draft. Submitting the reopened draft sets status 02 and records the reviewer,
     * and the list row shows 已复核 with the reviewer.
     */
    @Test
    public void savingKeepsADraftAndSubmittingReviewsIt() throws Exception {
        camera();
        PurchaseWarehousingListActivity list = receipts("store01");
        PurchaseWarehousingDetailsActivity receipt = newReceipt(list);
        pickSupplier(receipt, 0);
        GoodsDetailsActivity details = goodsDetails(receipt, AMOXICILLIN);
        fill(details, "B2601", LocalDate.now().minusMonths(2), LocalDate.now().plusYears(2), "10", "8.2");
        details.findViewById(R.id.tv_save).performClick();
        handBack(receipt, details);

        receipt.findViewById(R.id.tv_save).performClick();
        until(receipt::isFinishing);
        assertEquals(200, shadowOf(receipt).getResultCode());
        JsonObject bill = BackOffice.find("purchaseBills", "billNo", "CG00023");
        // The back office keeps saved drafts as "03"; the status filter's 暂存 option sends the same
        // code.
        assertEquals("03", bill.get("status").getAsString());
        assertEquals("GYS001", bill.get("supplierNo").getAsString());
        // Each bill line is an array: the product id is at 0, the lot at 1 and the quantity at 4.
        JsonArray line = bill.getAsJsonArray("lines").get(0).getAsJsonArray();
        assertEquals("P001", line.get(0).getAsString());
        assertEquals("B2601", line.get(1).getAsString());
        assertEquals(10, line.get(4).getAsDouble(), 0);
        // the list shows it on top, saved
        until(() -> "收货单号：CG00023".equals(row(list, 0, R.id.tv_order_number)));
        // The new bill appears at the top of the list once saving finishes, marked as a draft.
        assertEquals("暂存", row(list, 0, R.id.tv_status));
        assertEquals("总金额：82", row(list, 0, R.id.tv_totle_price));

        // opened again and submitted
        pauseForDoubleClick();
        // Reopening the saved bill shows the goods it was saved with: one item, 10 units, 82.
        PurchaseWarehousingDetailsActivity draft = openBill(list, 0);
        assertEquals("(1) 10 82", totals(draft));
        pauseForDoubleClick();
        draft.findViewById(R.id.tv_submit).performClick();
        until(draft::isFinishing);
        assertEquals("02", bill.get("status").getAsString());
        assertEquals("store01", bill.get("billingUser").getAsString());
        until(() -> "已复核".equals(row(list, 0, R.id.tv_status)));
        assertEquals(LocalDate.now() + " 复核人：store01", row(list, 0, R.id.tv_time));
    }

    /**
     * On first use, the photograph screen shows a guide, and confirming it clears the first-use
     * flag. With no picture picked, the send button only shows a toast. A picked note is sent to
     * the back office and opens a receipt with the recognised supplier and goods. A note from an
     * unknown supplier opens a receipt with the supplier left empty.
     */
    @Test
    public void aPhotographedDeliveryNoteOpensAReceiptWithItsGoods() throws Exception {
        camera();
        MainActivity main = signIn("store01").get();
        WorkbenchTest.menu(main);
        PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, WorkbenchTest.open(main, "拍照入库")).setup().get();

        // the first time: the guide
        PopupWindow guide = latestPopup();
        until(guide::isShowing);
        guide.getContentView().findViewById(R.id.tv_guide_confirm).performClick();
        assertFalse(AppPreferences.getInstance().isFirstUsePhotograph());

        // the camera's preview once the system gives it a surface
        TextureView preview = (TextureView) ((ViewGroup) photo.findViewById(R.id.camera_view)).getChildAt(0);
        // Robolectric gives the TextureView no surface of its own, so one is set and the listener
        // is called by hand, as the system would.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        // The camera object is read from the control's private field to check that preview
        // started.
        Camera camera = ReflectionHelpers.getField(((CameraView) photo.findViewById(R.id.camera_view)).getCameraControl(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        photo.findViewById(R.id.light_button).performClick();
        assertEquals("请选择图片", toast());
        album(photo, "note-kangda.jpg");
        // The badge counts the pictures waiting to be sent.
        assertEquals("1", badge(photo));
        pauseForDoubleClick();
        photo.findViewById(R.id.light_button).performClick();

        PurchaseWarehousingDetailsActivity receipt = Robolectric.buildActivity(PurchaseWarehousingDetailsActivity.class,
                nextStarted(photo)).setup().get();
        // Once the notes are sent, the badge is hidden, so it reads as "".
        assertEquals("", badge(photo));
        until(() -> "康达医药有限公司".equals(subTitle(receipt, R.id.supplier_name)) && !subTitle(receipt, R.id.order_num).isEmpty());
        assertEquals("CG00023", subTitle(receipt, R.id.order_num));
        // Two goods, 50 units, 604 in total; the first line is 30 × 8, with its lot and dates read
        // from the note.
        assertEquals("(2) 50 604", totals(receipt));
        assertEquals("阿莫西林胶囊", row(receipt, 0, R.id.tv_goods_name));
        assertEquals("批号：B2507  2025-07-01 ~ 2027-06-30", row(receipt, 0, R.id.tv_goods_batch));
        assertEquals("30 × 8", row(receipt, 0, R.id.tv_goods_amount));

        // a note from a supplier the store doesn't have: the receipt asks for one
        album(photo, "note-street.jpg");
        pauseForDoubleClick();
        photo.findViewById(R.id.light_button).performClick();
        PurchaseWarehousingDetailsActivity unknown = Robolectric.buildActivity(PurchaseWarehousingDetailsActivity.class,
                nextStarted(photo)).setup().get();
        // The toast tells the user to choose the supplier by hand, and the supplier field stays
        // empty.
        assertEquals("没有匹配到相应的供应商，请手动选择", toast());
        assertEquals("", subTitle(unknown, R.id.supplier_name));
        assertEquals("枸杞子", row(unknown, 0, R.id.tv_goods_name));
    }

    // ---- rules and error paths ----

    @Test
    public void aBillWithoutSupplierOrWithGoodsOutsideItsScopeIsNotSent() throws Exception {
        // Submitting is blocked without a supplier, with no toast, and blocked with a supplier
        // outside the goods' scope, with a popup naming the row and scope. In both cases the bill
        // count does not change. Supplier row 1 accepts the goods, and the bill goes through as
        // status 02.
        camera();
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        GoodsDetailsActivity details = goodsDetails(receipt, AMOXICILLIN);
        fill(details, "B2601", LocalDate.now().minusMonths(2), LocalDate.now().plusYears(2), "10", "8.2");
        details.findViewById(R.id.tv_save).performClick();
        handBack(receipt, details);
        int bills = BackOffice.rows("purchaseBills").size();

        // no supplier: its message is blank; nothing is sent
        ShadowToast.reset();
        // The check fails before any request, so the screen stays open and no bill is added.
        receipt.findViewById(R.id.tv_submit).performClick();
        assertNull(toast());
        assertFalse(receipt.isFinishing());

        // a supplier of medical devices alone: the first row is outside its scope
        pickSupplier(receipt, 3);
        // Supplier row 3 deals only in medical devices, so the chemical drug in row 1 is outside
        // its scope.
        pauseForDoubleClick();
        receipt.findViewById(R.id.tv_submit).performClick();
        until(() -> latestPopup().isShowing());
        assertEquals("1行商品的所属范围：化学药制剂,不在当前供应商的经营范围之内！", text(latestPopup().getContentView(), R.id.mTitle));
        assertFalse(receipt.isFinishing());
        // An unchanged row count shows that no bill was stored by the refused submit.
        assertEquals(bills, BackOffice.rows("purchaseBills").size());

        // a supplier of chemical drugs among others takes it
        latestPopup().dismiss();
        // The pause lets the popup finish closing before the supplier search is opened.
        waitFor(Duration.ofSeconds(1));
        pickSupplier(receipt, 1);
        pauseForDoubleClick();
        receipt.findViewById(R.id.tv_submit).performClick();
        until(receipt::isFinishing);
        // CG00023 is the number this new receipt was given, and it is now stored as reviewed.
        assertEquals("02", BackOffice.find("purchaseBills", "billNo", "CG00023").get("status").getAsString());
    }

    @Test
    public void notesOfSeveralSuppliersOfferTheChoiceAndUnmatchedGoodsStopTheBill() throws Exception {
        // Two notes are picked from the receipt's photograph screen and returned together under
        // "OCRDATE". The two suppliers read from them are offered in a popup, and picking the
        // second loads its goods. One line matches no product, so saving stops with a popup and
        // the receipt stays open.
        camera();
        PurchaseWarehousingDetailsActivity receipt = newReceipt("store01");
        receipt.findViewById(R.id.iv_rightBt).performClick();
        PhotographActivity photo = opened(receipt, PhotographActivity.class);
        album(photo, "note-kangda.jpg");
        album(photo, "note-ruixiang.jpg");
        assertEquals("2", badge(photo));
        photo.findViewById(R.id.light_button).performClick();
        Intent result = handBack(receipt, photo);
        assertEquals(2, result.getParcelableArrayListExtra("OCRDATE").size());

        // two suppliers read: the user picks one
        PopupWindow choice = latestPopup();
        // The choice popup lists one row per supplier read from the notes.
        until(choice::isShowing);
        RecyclerView suppliers = choice.getContentView().findViewById(R.id.mRecyclerView);
        assertEquals(2, suppliers.getAdapter().getItemCount());
        tapRow(suppliers, 1);
        until(() -> "瑞祥医药有限公司".equals(subTitle(receipt, R.id.supplier_name)));
        // The chosen supplier's notes give four goods, 110 units and 909 in total; the third line
        // is 50 × 5.4.
        assertEquals("(4) 110 909", totals(receipt));
        assertEquals("50 × 5.4", row(receipt, 2, R.id.tv_goods_amount));

        // one line matched no product: the bill can't go
        waitFor(Duration.ofSeconds(1));
        // The pause keeps the save tap from being ignored, since it comes soon after the supplier
        // row tap.
        pauseForDoubleClick();
        receipt.findViewById(R.id.tv_save).performClick();
        // The wait requires a popup other than the supplier choice, so it ends on the error popup,
        // not the earlier one.
        until(() -> latestPopup().isShowing() && latestPopup() != choice);
        assertEquals("有匹配异常的商品，无法提交\n请修改后进行提交", text(latestPopup().getContentView(), R.id.mTitle));
        assertFalse(receipt.isFinishing());
    }
}
