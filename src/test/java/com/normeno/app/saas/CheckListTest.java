package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.normeno.app.saas.bean.check.CheckListBean;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.check.CheckActivity;
import com.normeno.app.saas.ui.activity.check.CheckFilterActivity;
import com.normeno.app.saas.ui.activity.check.CheckScanActivity;
import com.normeno.app.saas.ui.adapter.check.CheckListAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import standin.BackOffice;

/**
 * Check management (workbench "盘点管理"): the store's plans with the header counts, narrowed by the
 * status and time popups and by the filter sheet, 20 a page; the title bar's scan starts a check of
 * the phone's own.
 */
public class CheckListTest extends AppTestBase {

    /** Signs in as store01 and opens the workbench tab once the main screen has its tabs. */
    static MainActivity workbench() {
        MainActivity main = signIn("store01").get();
        until(() -> tab(main, 1) != null);
        WorkbenchTest.menu(main);
        return main;
    }

    /** Signs in and taps the workbench item; the check screen, its first page shown. */
    static CheckActivity checks(String item) {
        MainActivity main = workbench();
        CheckActivity checks = Robolectric.buildActivity(CheckActivity.class, WorkbenchTest.open(main, item)).setup().get();
        // the list pulls itself down once
        waitFor(Duration.ofSeconds(1));
        until(() -> !prefs(checks).isEmpty());
        return checks;
    }

    static List<String> prefs(CheckActivity checks) {
        List<String> prefs = new ArrayList<>();
        for (Object row : ((CheckListAdapter) ((RecyclerView) checks.findViewById(R.id.mCheckListRv)).getAdapter()).getData()) {
            prefs.add(((CheckListBean) row).getPref());
        }
        return prefs;
    }

    /** The row of the list at the position, laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's plans (prefs) whose field has one of the values. */
    static TreeSet<String> plans(String field, int value) {
        TreeSet<String> prefs = new TreeSet<>();
        for (JsonElement plan : BackOffice.rows("plans")) {
            if (plan.getAsJsonObject().get(field).getAsInt() == value) {
                prefs.add(plan.getAsJsonObject().get("pref").getAsString());
            }
        }
        return prefs;
    }

    /** Opens the filter sheet, taps the rows (status, mode, time; -1 none) or reset, confirms; the sheet. */
    static CheckFilterActivity filter(CheckActivity checks, int status, int mode, int time, boolean reset) {
        checks.findViewById(R.id.mFilterTab).performClick();
        ShadowActivity.IntentForResult request = shadowOf(checks).getNextStartedActivityForResult();
        shadowOf(checks).getNextStartedActivity();
        CheckFilterActivity sheet = Robolectric.buildActivity(CheckFilterActivity.class, request.intent).setup().get();
        int[] taps = {status, mode, time};
        int[] lists = {R.id.mStatusRv, R.id.mModeRv, R.id.mTimeRv};
        for (int i = 0; i < 3; i++) {
            if (taps[i] >= 0) {
                tapRow(sheet.findViewById(lists[i]), taps[i]);
            }
        }
        if (reset) {
            sheet.findViewById(R.id.mResetTv).performClick();
        }
        sheet.findViewById(R.id.mConfirmTv).performClick();
        shadowOf(checks).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        waitFor(Duration.ofSeconds(1));
        return sheet;
    }

    @Test
    public void listShowsTheStorePlansTwentyAPageWithTheirCounts() {
        CheckActivity checks = checks("盘点管理");
        RecyclerView list = checks.findViewById(R.id.mCheckListRv);
        assertEquals(20, prefs(checks).size());
        until(() -> text(checks, R.id.mCountTv).equals("盘点单数：22        盘点商品数：50"));
        View newest = row(list, 0);
        assertEquals("PD0001", text(newest, R.id.mCodeTv));
        assertEquals("A区货架盘点", text(newest, R.id.mAreaTv));
        assertEquals("未开始", text(newest, R.id.mStatusTv));
        assertEquals("4", text(newest, R.id.mGoodsCountTv));
        View finished = row(list, prefs(checks).indexOf("PD0003"));
        assertEquals("已完成", text(finished, R.id.mStatusTv));
        assertEquals("前台货架", text(finished, R.id.mPositionTv));
        assertEquals("损:2", text(finished, R.id.mLossTv));
        assertEquals("溢:1", text(finished, R.id.mOverTv));
        assertEquals("损溢 (元) : -33.5", text(finished, R.id.mPriceTv));

        // pulled up at the end: the next page; pulled down: the first page again
        SmartRefreshLayout refresh = checks.findViewById(R.id.mSmartRefreshLayout);
        waitFor(Duration.ofSeconds(2));
        loadMoreThenRefresh(refresh, () -> prefs(checks).size(), 22, 20);

        // the title bar's scan: a check of the phone's own, its tabs shown
        assertEquals("扫码盘点", text(checks, R.id.tv_rightText));
        assertTrue(checks.findViewById(R.id.tv_rightText).isShown());
        checks.findViewById(R.id.tv_rightText).performClick();
        Intent scan = shadowOf(checks).getNextStartedActivity();
        assertEquals(CheckScanActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("changeType", false));
        assertFalse(scan.getBooleanExtra("frompc", true));
    }

    @Test
    public void statusAndTimePopupsNarrowTheList() {
        CheckActivity checks = checks("动销盘点");
        checks.findViewById(R.id.mStatusTab).performClick();
        tapRow(latestPopup().getContentView().findViewById(R.id.rv_pop_date), 1);
        until(() -> prefs(checks).equals(Arrays.asList("PD0001", "PD0005")));
        assertEquals("未开始", text(checks.findViewById(R.id.mStatusTab), R.id.tv_name));
        until(() -> text(checks, R.id.mCountTv).equals("盘点单数：2        盘点商品数：26"));

        waitFor(Duration.ofSeconds(1));
        checks.findViewById(R.id.mTimeTab).performClick();
        tapRow(latestPopup().getContentView().findViewById(R.id.rv_pop_date), 1);
        until(() -> prefs(checks).equals(Arrays.asList("PD0001")));
        assertEquals("当天", text(checks.findViewById(R.id.mTimeTab), R.id.tv_name));
    }

    @Test
    public void filterSheetIndicesBecomeTheRequestValues() {
        CheckActivity checks = checks("盘点管理");
        // the mode rows: simple, normal, dynamic simple, dynamic normal
        int[] types = {1, 0, 3, 2};
        for (int mode = 1; mode <= 4; mode++) {
            filter(checks, 0, mode, 0, false);
            TreeSet<String> expected = plans("inventoryType", types[mode - 1]);
            until(() -> new TreeSet<>(prefs(checks)).equals(expected));
        }
        // the status rows: not started, finished, in progress
        int[] states = {0, 2, 1};
        for (int status = 1; status <= 3; status++) {
            filter(checks, status, 0, 4, false);
            TreeSet<String> expected = plans("mobileState", states[status - 1]);
            expected.removeIf(pref -> BackOffice.find("plans", "pref", pref).get("daysAgo").getAsInt() > 179);
            until(() -> new TreeSet<>(prefs(checks)).equals(expected));
        }
        assertEquals("进行中", text(checks.findViewById(R.id.mStatusTab), R.id.tv_name));
        assertEquals("近半年", text(checks.findViewById(R.id.mTimeTab), R.id.tv_name));

        // the sheet opens on the choice applied; reset goes back to all
        CheckFilterActivity sheet = filter(checks, -1, -1, -1, true);
        assertEquals(3, sheet.getIntent().getIntExtra("status", 0));
        assertEquals(4, sheet.getIntent().getIntExtra("time", 0));
        until(() -> prefs(checks).size() == 20);
        assertEquals("状态", text(checks.findViewById(R.id.mStatusTab), R.id.tv_name));
    }
}
