/*
 * Robolectric tests drive the shelf-position check from the workbench: LocationCheckActivity sets
 * positions, check type, stock type and goods range, the range screen LocationAddCheckActivity
 * hands its picks back as an activity result, and creating the plan adds a plan to BackOffice's
 * "plans" and opens the check list. CheckStateManager.INSTANCE holds the choices and the picked
 * records shared by both screens and by the model that builds the plan request, so tests read it
 * directly. The last two tests drive the state manager and the model with no screen at all. A
 * plan's lines are keyed by lot number when counting lots and by product otherwise.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.check.CheckLocationBean;
import com.normeno.app.saas.bean.check.RecordDrugBean;
import com.normeno.app.saas.model.check.LocationCheckModel;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.check.CheckActivity;
import com.normeno.app.saas.ui.activity.check.LocationAddCheckActivity;
import com.normeno.app.saas.ui.activity.check.LocationCheckActivity;
import com.normeno.app.saas.utils.checkdrug.CheckStateManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.BackOffice;

/**
 * The shelf-position check (workbench "货位盘点"): positions, check and stock type, the goods range
 * picked from the stock on the positions, and the plan created from them (after asking when goods
 * of a running check are among them).
 */
public class LocationCheckTest extends AppTestBase {

    static LocationCheckActivity shelfCheck() {
        MainActivity main = CheckListTest.workbench();
        LocationCheckActivity screen = Robolectric.buildActivity(LocationCheckActivity.class, WorkbenchTest.open(main, "货位盘点")).setup().get();
        until(() -> true);
        return screen;
    }

    /** Turns the open picker's wheel to the option and confirms. */
    static void pickOption(Activity activity, int index) {
        // Unlike the month picker, this single wheel is set by index rather than by label.
        View picker = picker(activity);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        ReflectionHelpers.callInstanceMethod(wheels.get(0), "setValueInternal",
                ClassParameter.from(int.class, index), ClassParameter.from(boolean.class, true));
        withText(picker, "确定").performClick();
    }

    /** Opens the positions popup; the popup's list (the "all" row first). */
    static RecyclerView positionList(LocationCheckActivity screen) {
        screen.findViewById(R.id.location_shr).performClick();
        until(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.store_location_rv) != null);
        return latestPopup().getContentView().findViewById(R.id.store_location_rv);
    }

    /** Chooses just the positions named in the popup and confirms. */
    static void choosePositions(LocationCheckActivity screen, String... names) {
        RecyclerView list = positionList(screen);
        // Row 0 is "all". Tapping it once and tapping again if that checked everything leaves
        // nothing chosen, whatever the popup started with; only then are the named rows tapped.
        View all = CheckListTest.row(list, 0).findViewById(R.id.item_store_cl);
        all.performClick();
        if (((CheckBox) all.findViewById(R.id.item_store_cb)).isChecked()) {
            all.performClick();
        }
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            // Rows are matched by the name they show, so a name not in the popup is quietly left
            // unchosen.
            if (Arrays.asList(names).contains(text(CheckListTest.row(list, i), R.id.item_store_name))) {
                tapRow(list, i);
            }
        }
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        waitFor(Duration.ofSeconds(1));
    }

    /** Opens the goods range; the range screen with its first page. */
    static LocationAddCheckActivity range(LocationCheckActivity screen, ShadowActivity.IntentForResult[] request) {
        // The request is handed back through the one-element array because the caller needs it
        // later to deliver the range screen's result to this screen.
        screen.findViewById(R.id.check_range).performClick();
        request[0] = shadowOf(screen).getNextStartedActivityForResult();
        // The same start is also taken off the plain queue of started activities, so the check
        // list opened in create is the next one found there.
        shadowOf(screen).getNextStartedActivity();
        LocationAddCheckActivity goods = Robolectric.buildActivity(LocationAddCheckActivity.class, request[0].intent).setup().get();
        waitFor(Duration.ofSeconds(1));
        until(() -> goodsList(goods).getAdapter().getItemCount() > 0);
        return goods;
    }

    static RecyclerView goodsList(LocationAddCheckActivity goods) {
        return goods.findViewById(R.id.add_check_rv);
    }

    /** Creates the plan, confirming when asked; the plan the stand-in now holds. */
    static JsonObject create(LocationCheckActivity screen, boolean asked) {
        // The plan count before creating gives the index of the new plan afterwards.
        int plans = BackOffice.state().getAsJsonArray("plans").size();
        CheckPlanTest.later();
        screen.findViewById(R.id.create_location_check).performClick();
        // When goods of a running check are among the positions the screen asks first, and only
        // confirming creates the plan.
        if (asked) {
            View decor = screen.getWindow().getDecorView();
            until(() -> withText(decor, "存在盘点中商品！是否确认创建盘点单？") != null);
            withText(decor, "确定").performClick();
        }
        // The check list is built from the intent the screen opened; the shelf screen closes, one
        // plan is added, and the new plan's pref heads the list.
        CheckActivity checks = Robolectric.buildActivity(CheckActivity.class, CheckScanTest.opened(screen, CheckActivity.class)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(plans + 1, BackOffice.state().getAsJsonArray("plans").size());
        JsonObject plan = BackOffice.state().getAsJsonArray("plans").get(plans).getAsJsonObject();
        // the new plan heads the check list
        waitFor(Duration.ofSeconds(1));
        until(() -> !CheckListTest.prefs(checks).isEmpty() && CheckListTest.prefs(checks).get(0).equals(plan.get("pref").getAsString()));
        return plan;
    }

    static List<String> lines(JsonObject plan) {
        List<String> keys = new ArrayList<>();
        for (JsonElement line : plan.getAsJsonArray("lines")) {
            // The first element of each line is its key: a product pref such as "P021" when
            // counting by product, a lot such as "B20260003" when counting lots.
            keys.add(line.getAsJsonArray().get(0).getAsString());
        }
        return keys;
    }

    @Test
    public void shelfPositionCheckCreatesAPlanOfTheChosenPositions() {
        LocationCheckActivity screen = shelfCheck();
        assertEquals("全部", subTitle(screen, R.id.location_shr));
        assertEquals("简单盘点", subTitle(screen, R.id.check_type));
        assertEquals("全部", subTitle(screen, R.id.stock_type));
        assertEquals("全部商品", subTitle(screen, R.id.check_range));

        // the store's positions but the one a plan not started holds; none chosen is refused
        RecyclerView list = positionList(screen);
        // Four rows: "all" and three positions, the store's positions less the one held by a plan
        // not started.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("前台货架", text(CheckListTest.row(list, 1), R.id.item_store_name));
        assertEquals("冷藏柜", text(CheckListTest.row(list, 3), R.id.item_store_name));
        // Unchecking "all" leaves nothing chosen, and confirming then is refused with a toast.
        CheckListTest.row(list, 0).findViewById(R.id.item_store_cl).performClick();
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        assertEquals("您还未选择盘点货位", toast());
        tapRow(list, 3);
        latestPopup().getContentView().findViewById(R.id.ok).performClick();
        waitFor(Duration.ofSeconds(1));
        assertEquals("冷藏柜", subTitle(screen, R.id.location_shr));

        JsonObject plan = create(screen, false);
        assertEquals("货位盘点", plan.get("titleString").getAsString());
        // "简单盘点" gives inventoryType 1, so the line is keyed by product; position 14 is "冷藏柜".
        assertEquals(1, plan.get("inventoryType").getAsInt());
        assertEquals(Arrays.asList("P021"), lines(plan));
        assertEquals("[14]", plan.get("positionIds").toString());
    }

    @Test
    public void leavingGoodsOutAndChangingPositionsAfterwardsAsksAndResetsTheRange() {
        LocationCheckActivity screen = shelfCheck();
        screen.findViewById(R.id.check_type).performClick();
        // Index 1 is "正常盘点", which counts lots (inventoryType 0).
        pickOption(screen, 1);
        assertEquals("正常盘点", subTitle(screen, R.id.check_type));

        // all goods, one lot left out
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LocationAddCheckActivity goods = range(screen, request);
        // The range opens with all 30 goods picked; tapping the first row unpicks it, leaving 29.
        assertEquals("确定（30）", text(goods, R.id.select_check_ok));
        tapRow(goodsList(goods), 0);
        assertEquals("确定（29）", text(goods, R.id.select_check_ok));
        goods.findViewById(R.id.select_check_ok).performClick();
        // The result is delivered to the shelf screen by hand; with one lot left out the range
        // reads "部分商品".
        shadowOf(screen).receiveResult(request[0].intent, Activity.RESULT_OK, null);
        assertEquals("部分商品", subTitle(screen, R.id.check_range));
        assertEquals("B20260001", CheckStateManager.INSTANCE.getRecordDrugList().get(0).getLotnumberPref());

        // other positions: the range goes back to all goods once the user agrees
        choosePositions(screen, "前台货架");
        View decor = screen.getWindow().getDecorView();
        until(() -> withText(decor, "修改盘点货位后，盘点范围默认为全部商品！") != null);
        withText(decor, "确定").performClick();
        assertEquals("全部商品", subTitle(screen, R.id.check_range));
        assertEquals("前台货架", subTitle(screen, R.id.location_shr));
        assertTrue(CheckStateManager.INSTANCE.getRecordDrugList().isEmpty());
        waitFor(Duration.ofSeconds(1));

        // goods of the whole-store check not started are on these shelves: asked, then created
        JsonObject plan = create(screen, true);
        // Nine lines keyed by lot for position 11, "前台货架", the first being the lot "B20260003".
        assertEquals(0, plan.get("inventoryType").getAsInt());
        assertEquals(9, lines(plan).size());
        assertEquals("B20260003", lines(plan).get(0));
        assertEquals("[11]", plan.get("positionIds").toString());
    }

    @Test
    public void goodsRangeIsPagedAndHandsBackTheGoodsPicked() {
        LocationCheckActivity screen = shelfCheck();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        LocationAddCheckActivity goods = range(screen, request);
        RecyclerView list = goodsList(goods);
        // The first page holds 20 goods; the wait before loading more lets the first load settle,
        // and the second page brings the total to 30.
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(((CheckBox) goods.findViewById(R.id.item_store_cb)).isChecked());
        SmartRefreshLayout refresh = goods.findViewById(R.id.mSmartRefreshLayout);
        waitFor(Duration.ofSeconds(2));
        refresh.autoLoadMore();
        waitFor(Duration.ofSeconds(1));
        until(() -> list.getAdapter().getItemCount() == 30);
        assertEquals("确定（30）", text(goods, R.id.select_check_ok));

        // none, then three picked
        goods.findViewById(R.id.select_ll).performClick();
        assertEquals("确定（0）", text(goods, R.id.select_check_ok));
        assertFalse(goods.findViewById(R.id.select_check_ok).isEnabled());
        for (int position : new int[]{2, 5, 8}) {
            tapRow(list, position);
        }
        assertEquals("确定（3）", text(goods, R.id.select_check_ok));
        goods.findViewById(R.id.select_check_ok).performClick();
        shadowOf(screen).receiveResult(request[0].intent, Activity.RESULT_OK, null);
        assertEquals("部分商品", subTitle(screen, R.id.check_range));
        // With a partial range checkType is 0; setSearchData with "全部商品" sets it to 1, as the
        // state test shows.
        assertEquals(0, CheckStateManager.INSTANCE.getCheckType());
        assertEquals(3, CheckStateManager.INSTANCE.getRecordDrugList().size());

        // another check type would reset the range: asked, and kept when the user declines
        screen.findViewById(R.id.check_type).performClick();
        pickOption(screen, 1);
        View decor = screen.getWindow().getDecorView();
        until(() -> withText(decor, "修改盘点类型后，盘点范围默认为全部商品！") != null);
        // Declining keeps both the check type and the partial range.
        withText(decor, "取消").performClick();
        waitFor(Duration.ofSeconds(1));
        assertEquals("简单盘点", subTitle(screen, R.id.check_type));
        assertEquals("部分商品", subTitle(screen, R.id.check_range));

        JsonObject plan = create(screen, true);
        // A simple check keys lines by product, so the three picked rows give three product lines,
        // and inventoryAllYn is 0 for a partial range.
        assertEquals(Arrays.asList("P003", "P006", "P009"), lines(plan));
        assertEquals(0, plan.get("inventoryAllYn").getAsInt());
    }

    static CheckLocationBean position(int id, boolean selected) {
        // Gson builds the bean with only its id; selection is set explicitly, since only selected
        // positions reach the request.
        CheckLocationBean bean = new Gson().fromJson("{\"id\":" + id + "}", CheckLocationBean.class);
        bean.setSelected(selected);
        return bean;
    }

    static RecordDrugBean record(String product, String lot, double stock) {
        // The lot and the product each fill two of the constructor's places and the stock the
        // third, so lookups by either give back what was passed.
        return new RecordDrugBean(lot, stock, "11", product, lot, 11, product);
    }

    @Test
    public void aCountOtherThanByLotLeavesTheProductsLeftOutOfThePlan() {
        // no screen sets inventoryType 2: the plan is asked for as the screen asks for it
        signIn("store01");
        CheckStateManager state = CheckStateManager.INSTANCE;
        state.setSearchData("简单盘点", "全部", "全部商品", "前台货架", Arrays.asList(position(11, true)));
        state.setInventoryType(2);
        state.getRecordDrugList().add(record("P003", "B20260003", 17));
        int plans = BackOffice.state().getAsJsonArray("plans").size();
        // blockingFirst waits for the request's first answer, so the plan is in the back office's
        // data once it returns.
        LocationCheckModel.Companion.newInstance().createSimplePlan().blockingFirst();
        List<String> lines = lines(BackOffice.state().getAsJsonArray("plans").get(plans).getAsJsonObject());
        // Position 11 gives nine lines when counting lots; with inventoryType 2 the product in the
        // record list is left out, leaving eight.
        assertEquals(8, lines.size());
        assertFalse(lines.contains("P003"));
    }

    @Test
    public void stateManagerTurnsTheChoicesIntoTheRequest() {
        CheckStateManager state = CheckStateManager.INSTANCE;
        // Labels turn into codes: "正常盘点" gives inventoryType 0, "非0库存" stockType 1, "部分商品"
        // locationType 1, and only the selected positions, 11 and 14, become position ids.
        state.setSearchData("正常盘点", "非0库存", "部分商品", "前台货架,冷藏柜",
                Arrays.asList(position(11, true), position(13, false), position(14, true)));
        assertEquals(0, state.getInventoryType());
        assertEquals(1, state.getStockType());
        assertEquals(1, state.getLocationType());
        assertEquals(Arrays.asList(11, 14), state.getPositionIds());
        state.setCheckType(0);
        // "简单盘点" gives 1, "0库存" gives 0, "全部商品" gives 0, and an all-goods range sets checkType to
        // 1.
        state.setSearchData("简单盘点", "0库存", "全部商品", "全部", Arrays.asList(position(11, true)));
        assertEquals(1, state.getInventoryType());
        assertEquals(0, state.getStockType());
        assertEquals(0, state.getLocationType());
        assertEquals(1, state.getCheckType());

        // the records kept, by stock: zero only, not zero, all (the newest first)
        state.getRecordDrugList().addAll(Arrays.asList(record("P1", "L1", 0), record("P2", "L2", 4), record("P3", "L3", 0)));
        // stockType 0 keeps zero stock only: L1 and L3, with L3, the last added, first; stockType
        // 1 keeps L2; stockType 2 keeps all three.
        state.setStockType(0);
        assertEquals(2, state.countFilteredDrugs());
        assertEquals("L3", state.getFilteredDrugs().get(0).getLotnumberPref());
        state.setStockType(1);
        assertEquals(1, state.countFilteredDrugs());
        assertEquals("L2", state.getFilteredDrugs().get(0).getLotnumberPref());
        state.setStockType(2);
        assertEquals(3, state.getFilteredDrugs().size());

        // the same goods: by lot when counting lots, else by product
        CheckDrugBean otherLot = new Gson().fromJson("{\"productPref\":\"P1\",\"lotnumberPref\":\"L9\"}", CheckDrugBean.class);
        // When counting by product (inventoryType 1), a record of P1 matches another lot of P1;
        // once inventoryType is 0 the lots must match too.
        assertTrue(state.isSameDrug(otherLot, record("P1", "L1", 0)));
        state.setInventoryType(0);
        assertFalse(state.isSameDrug(otherLot, record("P1", "L1", 0)));

        // kept across the screen's end
        state.setTotal(30);
        state.setCheckSelectTotal(29);
        // resetState empties the record list but leaves the total at 30; restoreState brings back
        // the three records, the 29 picked and inventoryType 0 saved before the reset.
        state.saveState();
        state.resetState();
        assertTrue(state.getRecordDrugList().isEmpty());
        assertEquals(30, state.getTotal());
        state.restoreState();
        assertEquals(3, state.getRecordDrugList().size());
        assertEquals(29, state.getCheckSelectTotal());
        assertEquals(0, state.getInventoryType());

        // switching between zero and non-zero stock drops the records of an all-goods range
        state.setCheckType(1);
        // Switching between "0库存" and "非0库存" with an all-goods range clears the records, checkType
        // and total; moving from "全部" keeps them.
        state.updateStoreType("0库存", "非0库存");
        assertTrue(state.getRecordDrugList().isEmpty());
        assertEquals(0, state.getCheckType());
        assertEquals(0, state.getTotal());
        state.getRecordDrugList().add(record("P1", "L1", 0));
        state.updateStoreType("全部", "非0库存");
        assertEquals(1, state.getRecordDrugList().size());
    }
}
