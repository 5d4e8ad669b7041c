/*
 * Robolectric tests that drive a back-office plan from the check list through its plan screen and
 * the per-item count screen, then check both the on-screen text and the plan record BackOffice
 * keeps, including its mobileState, its lines and its loss totals. Each screen is built by hand
 * from the intent its parent recorded, so a test walks CheckActivity, CheckPlanActivity and
 * CheckDrugActivity in that order. Taps guarded by ClickUtils must come after later(), which
 * clears the shared last-click time. The tests also share BackOffice's rows, which they read and,
 * in two places, change directly.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.ui.activity.check.CheckActivity;
import com.normeno.app.saas.ui.activity.check.CheckDrugActivity;
import com.normeno.app.saas.ui.activity.check.CheckPlanActivity;
import com.normeno.app.saas.ui.activity.check.CheckRemarkActivity;
import com.normeno.app.saas.ui.activity.check.CheckScanActivity;
import com.normeno.lib.log.ClickUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.BackOffice;

/**
 * A plan made in the back office: its detail (unchecked and checked items), counting an item
 * (loss or overflow, remark, the stock guard), next and save, submitting with the auditor's
 * password, and going back with counts not saved.
 */
public class CheckPlanTest extends AppTestBase {

    /** Taps the plan's row in the check list; the plan screen, its items loaded. */
    static CheckPlanActivity openPlan(CheckActivity checks, String pref) {
        // The pref must be among the rows already loaded, since indexOf gives -1 for a pref that
        // is not in the adapter.
        tapRow(checks.findViewById(R.id.mCheckListRv), CheckListTest.prefs(checks).indexOf(pref));
        // Under Robolectric the tap only records the intent, so the plan screen is created here
        // from that intent and receives the extras the list put on it.
        CheckPlanActivity plan = Robolectric.buildActivity(CheckPlanActivity.class, shadowOf(checks).getNextStartedActivity()).setup().get();
        // The items arrive after setup returns, so the helper polls until the adapter holds at
        // least one row.
        until(() -> items(plan).getAdapter().getItemCount() > 0);
        return plan;
    }

    /**
     * The same list shows whichever tab is selected, unchecked or checked, so its count changes
     * when the tabs are tapped.
     */
    static RecyclerView items(CheckPlanActivity plan) {
        return plan.findViewById(R.id.mDrugRv);
    }

    /** Taps the unchecked item at the position; its count screen. */
    static CheckDrugActivity count(CheckPlanActivity plan, int position) {
        tapRow(items(plan), position);
        // The count screen is built from the intent the row tap recorded, so it carries that item
        // and the plan's extras.
        return Robolectric.buildActivity(CheckDrugActivity.class, shadowOf(plan).getNextStartedActivity()).setup().get();
    }

    /**
     * Typed as Activity so it works on any screen with that field; setText fires the text
     * watchers, and the tests read the new difference right after this call.
     */
    static void actual(Activity drug, String quantity) {
        ((EditText) drug.findViewById(R.id.mRealNumberEt)).setText(quantity);
    }

    static JsonObject plan(String pref) {
        // The plan record under that pref, read for mobileState, lines, planLoss and lossTotal.
        return BackOffice.find("plans", "pref", pref);
    }

    /** The count the stand-in holds for the plan's line, or null while it is unchecked. */
    static Double counted(String pref, String key) {
        // Each line is a JSON array whose element 0 is the key (a lot such as B20260005 or a
        // product such as P001) and whose element 1 is the count.
        for (JsonElement line : plan(pref).getAsJsonArray("lines")) {
            JsonArray own = line.getAsJsonArray();
            if (own.get(0).getAsString().equals(key)) {
                // A line of one element, or one whose second element is JSON null, is unchecked:
                // ["P003"] gives null and ["B20260005", 5] gives 5.0.
                return own.size() > 1 && !own.get(1).isJsonNull() ? own.get(1).getAsDouble() : null;
            }
        }
        // An unknown key fails the test, so a misspelt key cannot pass as an unchecked line.
        throw new AssertionError("no line " + key);
    }

    static int saved(String pref) {
        int saved = 0;
        for (JsonElement line : plan(pref).getAsJsonArray("lines")) {
            // Any line longer than one element counts, even with a null second element: for
            // [["P001",4],["P002"],["P004",null]] the result is 2.
            saved += line.getAsJsonArray().size() > 1 ? 1 : 0;
        }
        return saved;
    }

    /**
     * Taps the dialog's button while the back office is still busy, so that the dialog has closed
     * (its animation run) before the answer comes.
     */
    static void tapBeforeTheAnswer(View decor, String button) {
        synchronized (BackOffice.class) {
            // The one-second wait runs inside the block, so the dialog's close animation finishes
            // while the BackOffice.class monitor is still held.
            withText(decor, button).performClick();
            waitFor(Duration.ofSeconds(1));
        }
    }

    /** The auditor's password popup: types the password and confirms. */
    static void audit(String password) {
        // latestPopup may still be an earlier popup, so this waits until the one showing carries
        // the audit title.
        until(() -> latestPopup() != null && latestPopup().isShowing() && withText(latestPopup().getContentView(), "盘点审核") != null);
        View popup = latestPopup().getContentView();
        ((EditText) popup.findViewById(R.id.edit_text_pwd_value)).setText(password);
        // Typing the password does not count as a tap, but the confirm is guarded by the click
        // gap, so the last-click time is cleared first.
        later();
        popup.findViewById(R.id.tv_confirm).performClick();
    }

    /** The user's next tap, a second after the last (the app takes taps a second apart at least). */
    static void later() {
        // With lastClickTime zeroed the next tap looks a long time after the last, so the guard
        // lets it through without a real second's wait; each guarded tap sets the time again, so
        // call this before every one.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
    }

    @Test
    public void planDetailListsItsItemsAndIsNowInProgress() {
        CheckActivity checks = CheckListTest.checks("盘点管理");
        CheckPlanActivity plan = openPlan(checks, "PD0001");
        until(() -> items(plan).getAdapter().getItemCount() == 4);
        assertEquals("未盘（4）", text(plan, R.id.mUnCheckTab));
        assertEquals("已盘（0）", text(plan, R.id.mCheckedTab));
        View first = CheckListTest.row(items(plan), 0);
        assertEquals("阿莫西林胶囊", text(first, R.id.mDrugNameTv));
        assertEquals("5/5", text(first, R.id.mDrugCountTv));
        assertEquals("A区货架", text(first, R.id.mDrugPosition));

        // opened on the phone: in progress, and the list says so
        until(() -> plan("PD0001").get("mobileState").getAsInt() == 1);
        // Row 0 is PD0001, the newest plan, and it is re-read on each poll because the list
        // reloads when the plan's state changes.
        until(() -> "进行中".equals(text(CheckListTest.row(checks.findViewById(R.id.mCheckListRv), 0), R.id.mStatusTv)));

        plan.findViewById(R.id.mCheckedTab).performClick();
        // No item is checked yet, so the checked tab is empty and the status layout shows its
        // empty text.
        assertEquals(0, items(plan).getAdapter().getItemCount());
        assertNotNull(withText(plan.findViewById(R.id.mStatusLayout), "暂无数据"));
        plan.findViewById(R.id.mUnCheckTab).performClick();

        // Row 1 is 感冒灵颗粒, and its intent carries the item itself, the plan's detailId and frompc
        // set to true.
        tapRow(items(plan), 1);
        Intent count = shadowOf(plan).getNextStartedActivity();
        assertEquals(CheckDrugActivity.class.getName(), count.getComponent().getClassName());
        assertTrue(count.getBooleanExtra("frompc", false));
        assertEquals(1, count.getIntExtra("detailId", 0));
        assertEquals("感冒灵颗粒", ((CheckDrugBean) count.getParcelableExtra("data")).getCommonName());

        // A scan started from a plan carries the same flags plus mode 1.
        plan.findViewById(R.id.mScanTv).performClick();
        Intent scan = shadowOf(plan).getNextStartedActivity();
        assertEquals(CheckScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("frompc", false));
        assertEquals(1, scan.getIntExtra("detailId", 0));
        assertEquals(1, scan.getIntExtra("mode", 0));
    }

    @Test
    public void countOneDrugShowsLossOrOverflowRemarkAndTheStockGuard() {
        CheckPlanActivity plan = openPlan(CheckListTest.checks("盘点管理"), "PD0001");
        // Position 1 is 感冒灵颗粒, with a book stock of 18 and 8 available.
        CheckDrugActivity drug = count(plan, 1);
        assertEquals("感冒灵颗粒", subTitle(drug, R.id.mGoodsNameItem));
        assertEquals("6901234500604", subTitle(drug, R.id.mGoodsBarCodeItem));
        assertEquals("10g*9袋", subTitle(drug, R.id.mGoodsSpecItem));
        assertEquals("盒", subTitle(drug, R.id.mGoodsPackingUnitItem));
        assertEquals("13.5", subTitle(drug, R.id.mGoodsPriceItem));
        assertEquals("18", subTitle(drug, R.id.mGoodsStockNumberItem));
        assertEquals("8", subTitle(drug, R.id.mUseStockNumberItem));
        assertEquals("A区货架", subTitle(drug, R.id.mGoodsPositionItem));
        // PD0001's items show no lot row, whereas PD0002's first item does.
        assertFalse(drug.findViewById(R.id.mGoodsBatchNumberItem).isShown());
        assertEquals("18", text(drug, R.id.mRealNumberEt));
        assertEquals("0", subTitle(drug, R.id.mGoodsdiffNumberItem));
        // The counter is the items already checked plus one, over all items: PD0001 has 0 checked
        // of 4, so it reads 1/4, and PD0002 with 1 checked of 3 reads 2/3.
        assertEquals("下一个（1/4）", text(drug, R.id.mSubmitTv));

        // loss, then overflow, typed or stepped
        actual(drug, "15");
        // The difference is book stock minus actual, so a positive value is a loss: 18 − 15 = 3.
        assertEquals("3", subTitle(drug, R.id.mGoodsdiffNumberItem));
        drug.findViewById(R.id.mAddIv).performClick();
        assertEquals("16", text(drug, R.id.mRealNumberEt));
        actual(drug, "20");
        drug.findViewById(R.id.mMinusIv).performClick();
        // 20 minus one step is 19, and 18 − 19 = −1, an overflow.
        assertEquals("-1", subTitle(drug, R.id.mGoodsdiffNumberItem));
        // three decimals at most
        EditText real = drug.findViewById(R.id.mRealNumberEt);
        real.setText("");
        // Characters are appended one at a time as a keyboard would, so the input filter sees each
        // one: 12.34567 stays 12.345, and 18 − 12.345 = 5.655.
        for (char typed : "12.34567".toCharArray()) {
            real.append(String.valueOf(typed));
        }
        assertEquals("12.345", real.getText().toString());
        assertEquals("5.655", subTitle(drug, R.id.mGoodsdiffNumberItem));

        // the remark, with its counter
        drug.findViewById(R.id.mGoodsRemarkItem).performClick();
        // A start for result is recorded in both queues, so the same start is drained from the
        // plain queue too and later reads of it stay clean.
        ShadowActivity.IntentForResult request = shadowOf(drug).getNextStartedActivityForResult();
        shadowOf(drug).getNextStartedActivity();
        CheckRemarkActivity remark = Robolectric.buildActivity(CheckRemarkActivity.class, request.intent).setup().get();
        // The counter is characters typed out of 200, and 破损2盒 is four characters.
        assertEquals("0/200", text(remark, R.id.mCountTv));
        ((EditText) remark.findViewById(R.id.mRemarkEt)).setText("破损2盒");
        assertEquals("4/200", text(remark, R.id.mCountTv));
        remark.findViewById(R.id.mSubmitTv).performClick();
        // Robolectric does not return results by itself, so the remark screen's result intent is
        // handed back by hand.
        shadowOf(drug).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("破损2盒", subTitle(drug, R.id.mGoodsRemarkItem));

        // a loss beyond the available stock is refused; up to it passes
        actual(drug, "9");
        // An actual of 9 is a loss of 18 − 9 = 9, more than the 8 available, so it is refused; an
        // actual of 10 is a loss of 8, equal to the available stock, so it passes.
        later();
        drug.findViewById(R.id.mSubmitTv).performClick();
        until(() -> latestPopup() != null && latestPopup().isShowing()
                && withText(latestPopup().getContentView(), "该商品部分库存已被占用，可用数量不足报损数量，请重新填写实际数量") != null);
        withText(latestPopup().getContentView(), "确认").performClick();
        // After the warning the same item stays on screen.
        assertEquals("感冒灵颗粒", subTitle(drug, R.id.mGoodsNameItem));
        actual(drug, "10");
        later();
        drug.findViewById(R.id.mSubmitTv).performClick();
        // Once accepted, next moves to the remaining unchecked item, the one at position 0.
        assertEquals("阿莫西林胶囊", subTitle(drug, R.id.mGoodsNameItem));
    }

    @Test
    public void nextShowsTheNextItemAndSaveKeepsTheCounts() {
        CheckPlanActivity plan = openPlan(CheckListTest.checks("盘点管理"), "PD0002");
        // PD0002 starts with one line already counted and two unchecked.
        until(() -> text(plan, R.id.mCheckedTab).equals("已盘（1）"));
        assertEquals("未盘（2）", text(plan, R.id.mUnCheckTab));
        CheckDrugActivity drug = count(plan, 0);
        assertEquals("维生素C片", subTitle(drug, R.id.mGoodsNameItem));
        assertEquals("B20260005", subTitle(drug, R.id.mGoodsBatchNumberItem));
        assertEquals("下一个（2/3）", text(drug, R.id.mSubmitTv));

        actual(drug, "5");
        later();
        drug.findViewById(R.id.mSaveCacheTv).performClick();
        until(() -> "暂存成功".equals(toast()));
        // Save writes the typed count straight into the plan's line.
        assertEquals(5.0, counted("PD0002", "B20260005"), 0);

        later();
        actual(drug, "6");
        // Next only keeps the 6 pending, and the check at the end shows BackOffice still holds 5.
        drug.findViewById(R.id.mSubmitTv).performClick();
        assertEquals("蒙脱石散", subTitle(drug, R.id.mGoodsNameItem));
        assertEquals("下一个（3/3）", text(drug, R.id.mSubmitTv));
        // the last item: the title bar's submit instead of next and save
        assertFalse(drug.findViewById(R.id.mSubmitLayout).isShown());
        assertTrue(drug.findViewById(R.id.tv_rightText).isShown());
        assertEquals(5.0, counted("PD0002", "B20260005"), 0);
    }

    @Test
    public void moreThanTwentyCountsPendingAreSavedSilently() {
        // PD0005 has 22 items, so each next counts one and the counter climbs from 1/22.
        CheckPlanActivity plan = openPlan(CheckListTest.checks("盘点管理"), "PD0005");
        CheckDrugActivity drug = count(plan, 0);
        for (int counted = 1; counted <= 21; counted++) {
            assertEquals("下一个（" + counted + "/22）", text(drug, R.id.mSubmitTv));
            // Through the first twenty taps nothing reaches BackOffice; after the twenty-first,
            // all 21 lines are saved without a toast.
            assertNull(counted("PD0005", "P003"));
            later();
            drug.findViewById(R.id.mSubmitTv).performClick();
        }
        until(() -> saved("PD0005") == 21);
        assertNull(toast());
    }

    @Test
    public void submitTakesTheAuditorsPasswordAndFinishesThePlan() {
        CheckActivity checks = CheckListTest.checks("盘点管理");
        CheckPlanActivity plan = openPlan(checks, "PD0002");
        CheckDrugActivity drug = count(plan, 0);
        later();
        // Next on the first item without typing anything, then 5 on the last item, which has only
        // the title bar's submit.
        drug.findViewById(R.id.mSubmitTv).performClick();
        actual(drug, "5");
        later();
        drug.findViewById(R.id.tv_rightText).performClick();

        audit("111111");
        // A wrong password leaves the plan in progress, with mobileState still 1.
        until(() -> "审核人密码错误".equals(toast()));
        assertEquals(1, plan("PD0002").get("mobileState").getAsInt());
        audit("888888");
        until(() -> "提交成功".equals(toast()));
        // Both the count screen and the plan screen close on success.
        assertTrue(drug.isFinishing());
        assertTrue(plan.isFinishing());

        JsonObject finished = plan("PD0002");
        assertEquals(2, finished.get("mobileState").getAsInt());
        assertEquals(6.0, counted("PD0002", "B20260005"), 0);
        assertEquals(5.0, counted("PD0002", "B20260008"), 0);
        // The finished record carries the loss summary: a plan loss of 2 and a loss total of −28.
        assertEquals(2.0, finished.get("planLoss").getAsDouble(), 0);
        assertEquals(-28.0, finished.get("lossTotal").getAsDouble(), 0);
        // The row's position is looked up again on each poll because the list reloads after the
        // submit.
        until(() -> CheckListTest.prefs(checks).indexOf("PD0002") >= 0
                && "已完成".equals(text(CheckListTest.row(checks.findViewById(R.id.mCheckListRv), CheckListTest.prefs(checks).indexOf("PD0002")), R.id.mStatusTv)));
    }

    @Test
    public void submitWithoutAuditorsOrAuditAndWithItemsLeft() {
        CheckPlanActivity plan = openPlan(CheckListTest.checks("盘点管理"), "PD0001");
        // the back office names no auditor for the store
        BackOffice.state().add("auditors", new JsonArray());
        // With an empty auditors list, submit shows a popup telling the user to set an auditor
        // first.
        plan.findViewById(R.id.tv_rightText).performClick();
        until(() -> latestPopup() != null && latestPopup().isShowing()
                && withText(latestPopup().getContentView(), "请先去管理端设置盘点审核人！") != null);
        latestPopup().dismiss();
        // The wait lets the dismissed popup finish closing before the next tap.
        waitFor(Duration.ofSeconds(1));

        // the store needs no audit: the confirm dialog; items not counted stop the commit
        BackOffice.find("checkAudit", "organSign", "ZHL00001").addProperty("audit", "0");
        // With audit set to "0" for the store, submit shows a plain confirm dialog instead of the
        // password popup.
        later();
        plan.findViewById(R.id.tv_rightText).performClick();
        View decor = plan.getWindow().getDecorView();
        until(() -> withText(decor, "确认提交盘点单？") != null);
        assertNotNull(withText(decor, "共盘点4个商品，已盘点4个"));
        // BackOffice answers that the 4 items are not counted, the dialog shows that message, and
        // the plan stays in progress.
        tapBeforeTheAnswer(decor, "确认");
        until(() -> withText(decor, "还有4个商品未盘点，请盘点后再提交") != null);
        assertEquals(1, plan("PD0001").get("mobileState").getAsInt());
    }

    @Test
    public void backWithCountsNotSavedAsksToDiscardOrSave() {
        CheckPlanActivity plan = openPlan(CheckListTest.checks("盘点管理"), "PD0001");
        CheckDrugActivity drug = count(plan, 0);
        actual(drug, "4");
        later();
        drug.findViewById(R.id.mSubmitTv).performClick();
        // Back with a pending count that was not saved asks whether to discard it or save it.
        drug.onBackPressed();
        View decor = drug.getWindow().getDecorView();
        until(() -> withText(decor, "您还有未暂存的盘点数据，返回后数据将丢失!") != null);
        later();
        withText(decor, "暂存").performClick();
        until(() -> "暂存成功".equals(toast()));
        // Saving from the dialog stores P001's pending 4 and gives P004 the count 18, and the
        // screen stays open.
        assertEquals(4.0, counted("PD0001", "P001"), 0);
        assertEquals(18.0, counted("PD0001", "P004"), 0);
        assertFalse(drug.isFinishing());
        // The wait lets the dialog finish closing before the next tap.
        waitFor(Duration.ofSeconds(1));

        later();
        actual(drug, "12");
        drug.findViewById(R.id.mSubmitTv).performClick();
        drug.onBackPressed();
        until(() -> withText(decor, "返回") != null);
        // Choosing 返回 closes the screen and drops the pending 12, so P004 keeps its saved 18.
        withText(decor, "返回").performClick();
        assertTrue(drug.isFinishing());
        assertEquals(18.0, counted("PD0001", "P004"), 0);
    }
}
