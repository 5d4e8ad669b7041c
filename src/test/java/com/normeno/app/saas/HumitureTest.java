/*
 * Robolectric tests drive the temperature and humidity screen opened from the workbench, checking
 * what it shows against the rows of BackOffice's data. Every test starts with open, which builds
 * HumitureActivity from the intent the workbench item gives and waits in reloaded until the first
 * page is in and the area list in AppPreferences is filled. The filter helpers options, choose and
 * pickMonth each end in reloaded, so the next assertion sees the page the new filter brought.
 * recordsOf counts the expected rows from the same data, with each row placed by days before
 * today, so the assertions hold on any date. The Flutter record page is played through DartPage:
 * post signs a record and sends it, then a call on the "UpdateAddHumiture" channel has the list
 * reload.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeno.app.saas.bean.humiture.HumitureResponseBean.HumitureRecordBean;
import com.normeno.app.saas.flutterplugin.MyFlutterActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.ui.activity.humiture.HumitureActivity;
import com.normeno.app.saas.ui.adapter.humiture.HumitureRecordListAdapter;
import com.normeno.app.saas.ui.fragment.humiture.HumitureFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackOffice;

/**
 * Temperature and humidity records, from the workbench item: the missing-record badge on the title
 * bar, the month's records with their filters, and the Flutter record page that adds and edits
 * them (played here by what the page sends: the save to the back office, then the reload channel).
 */
public class HumitureTest extends AppTestBase {

    /** Taps the workbench item; the screen once its first page is in. */
    static HumitureActivity open(MainActivity main) {
        // The workbench menu is brought up first; WorkbenchTest.open then gives the intent the
        // "温湿度管理" item starts, and the activity is built from that intent so its extras match a
        // real tap.
        WorkbenchTest.menu(main);
        HumitureActivity screen = Robolectric.buildActivity(HumitureActivity.class, WorkbenchTest.open(main, "温湿度管理")).setup().get();
        reloaded(screen);
        // the area filter offers the areas once they are in
        until(() -> AppPreferences.getInstance().getAreaList() != null && !AppPreferences.getInstance().getAreaList().isEmpty());
        return screen;
    }

    /** Lets the list's refresh run and waits until a page is in (and the areas' loading spinner is gone). */
    static void reloaded(HumitureActivity screen) {
        // The first wait lets the refresh begin; without it isRefreshing could still be false
        // before the load starts, and the check below would pass at once on an empty list.
        waitFor(Duration.ofSeconds(1));
        // The dialog half of the check passes when no dialog was ever opened (getLatestDialog is
        // null) as well as when the last one has closed.
        until(() -> !((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).isRefreshing()
                && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
        // the pull indicator closes before the next pull can start
        waitFor(Duration.ofSeconds(1));
    }

    static HumitureFragment fragment(HumitureActivity screen) {
        return fragment(screen, HumitureFragment.class);
    }

    /** The records the list shows. */
    @SuppressWarnings("unchecked")
    static List<HumitureRecordBean> rows(HumitureActivity screen) {
        // Reads the adapter's data rather than the child views, so rows scrolled out of sight are
        // counted too.
        return ((HumitureRecordListAdapter) ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter()).getData();
    }

    /** "date period area" of each record shown. */
    static List<String> shown(HumitureActivity screen) {
        List<String> shown = new ArrayList<>();
        for (HumitureRecordBean row : rows(screen)) {
            // A row reads, for example, today's date, then "15:00-16:00", then "库房". Because the
            // ISO date comes first, comparing these strings as text orders them by day and then by
            // period, which the sort test relies on.
            shown.add(row.getCreateTime() + " " + row.getPeriodTime() + " " + row.getGoodsAreaName());
        }
        return shown;
    }

    /** The records of the store in the data, from start to end. */
    static int recordsOf(String organSign, LocalDate start, LocalDate end) {
        int count = 0;
        // Rows hold a "daysAgo" count, not a date, so each row's day is found from today; both
        // bounds are inclusive. With today the 15th and start the 1st, daysAgo 14 lands on the 1st
        // and counts, while daysAgo 15 falls in the month before and does not.
        for (JsonElement row : BackOffice.rows("temperatureRecords")) {
            LocalDate day = LocalDate.now().minusDays(row.getAsJsonObject().get("daysAgo").getAsInt());
            if (organSign.equals(row.getAsJsonObject().get("organSign").getAsString()) && !day.isBefore(start) && !day.isAfter(end)) {
                count++;
            }
        }
        return count;
    }

    /** A finger's drag over the view, up (negative) or down, from its middle. */
    static void drag(View view, int distance) {
        // One down, ten moves 20 ms apart, each a tenth further, then an up at 400 ms. For a
        // distance of -300 the finger climbs 30 px a step and ends 300 px above the middle;
        // negative pulls load more at the bottom, positive pulls refresh at the top.
        long start = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + distance * i / 10f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 400, android.view.MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    /** Taps the filter tab; the list of its popup. */
    static RecyclerView options(HumitureActivity screen, int tab) {
        screen.findViewById(tab).performClick();
        // Each filter tab's popup keeps its rows in a list with the same id, rv_pop_date, so one
        // lookup serves the area, date and sort tabs.
        return latestPopup().getContentView().findViewById(R.id.rv_pop_date);
    }

    /** Taps the filter tab and the popup's row; the list reloads. */
    static void choose(HumitureActivity screen, int tab, int row) {
        tapRow(options(screen, tab), row);
        reloaded(screen);
    }

    /** Turns the month picker's wheels to the year and month (or "全年") shown and confirms. */
    static void pickMonth(HumitureActivity screen, String year, String month) {
        screen.findViewById(R.id.tv_filter_date).performClick();
        View picker = picker(screen);
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are gathered in view order: the first is the year, the second the month.
        collect(picker, wheels);
        String[] labels = {year, month};
        for (int i = 0; i < 2; i++) {
            // Sets each wheel's value by the index of its label among the displayed values;
            // passing true notifies the wheel's listener, as a spin by hand would, so the confirm
            // button reads the new choice.
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal", ClassParameter.from(int.class,
                    java.util.Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(labels[i])), ClassParameter.from(boolean.class, true));
        }
        withText(picker, "确认").performClick();
        reloaded(screen);
    }

    /** What the record page sends the back office: the record signed by the sign channel, posted to the path. */
    static JsonObject post(String path, Map<String, Object> record) throws Exception {
        // The sign channel answers with the signed body as a string; DartPage.send posts that to
        // the path and returns the back office's JSON reply, whose "result" the add test reads as
        // the new record's id.
        return DartPage.send(path, (String) DartPage.call("sign", "sign", record).value);
    }

    @Test
    public void screenShowsTheCountOfMissingRecords() {
        // store01's data leaves four periods without a record, which the badge on the title bar
        // shows.
        HumitureActivity screen = open(signIn("store01").get());
        until(() -> screen.findViewById(R.id.tv_count).isShown());
        assertEquals("4", text(screen, R.id.tv_count));
    }

    @Test
    public void badgeShows99PlusPastNinetyNineAndHidesAtNone() {
        MainActivity main = signIn("store01").get();
        // Starting area 101 sixty days back gives it more than 99 missing records, and the badge
        // caps the figure at "99+".
        BackOffice.find("temperatureAreas", "id", "101").addProperty("sinceDaysAgo", 60);
        HumitureActivity many = open(main);
        until(() -> many.findViewById(R.id.tv_count).isShown());
        assertEquals("99+", text(many, R.id.tv_count));

        // With every area starting today nothing is missing, so the badge is hidden; the test
        // waits a fixed second because there is no view to wait for.
        for (JsonElement area : BackOffice.rows("temperatureAreas")) {
            area.getAsJsonObject().addProperty("sinceDaysAgo", 0);
        }
        HumitureActivity none = open(main);
        waitFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, none.findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void monthsRecordsNewestFirstLoadMoreRefreshAndEmpty() {
        HumitureActivity screen = open(signIn("store01").get());
        SmartRefreshLayout list = screen.findViewById(R.id.refreshLayout);
        LocalDate today = LocalDate.now();
        // The number of this month's records sets how many rows the second page can bring.
        int month = recordsOf("ZHL00001", today.withDayOfMonth(1), today);
        assertEquals(10, rows(screen).size());
        assertEquals(today + " 15:00-16:00 库房", shown(screen).get(0));
        View first = ((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0);
        assertEquals("调控前：20.0℃   45%", text(first, R.id.tv_value));
        // A record with no values after control shows "-" in their place.
        assertEquals("调控后：-℃   -%", text(first, R.id.tv_value_after));
        assertEquals("温湿度计(库房)", text(first, R.id.tv_devices_name));

        RecyclerView rv = screen.findViewById(R.id.rv);
        // Loading more needs the list at its bottom: it is scrolled to the tenth row and the drag
        // waits until the list can scroll no further down.
        rv.scrollToPosition(9);
        until(() -> !rv.canScrollVertically(1));
        drag(list, -300);
        waitFor(Duration.ofSeconds(1));
        // A second page of ten only fills if the month holds that many, hence the minimum of 20
        // and the month's count.
        until(() -> rows(screen).size() == Math.min(20, month));
        waitFor(Duration.ofSeconds(1));
        rv.scrollToPosition(0);
        until(() -> !rv.canScrollVertically(-1));
        // A downward drag at the top refreshes, which goes back to the first page of ten.
        drag(list, 300);
        reloaded(screen);
        assertEquals(10, rows(screen).size());
        assertTrue(list.isShown());

        // A month with no records empties the list, and the refresh layout is then hidden.
        pickMonth(screen, "2010年", "1月");
        assertEquals(0, rows(screen).size());
        assertFalse(list.isShown());
    }

    @Test
    public void areaMonthAndSortFiltersReloadWithTheirValues() {
        HumitureActivity screen = open(signIn("store01").get());
        LocalDate today = LocalDate.now();

        // The area popup has seven rows; row 2 is "冷藏柜", and every record shown after choosing it
        // belongs to that area.
        RecyclerView areas = options(screen, R.id.tv_filter_area);
        assertEquals(7, areas.getAdapter().getItemCount());
        tapRow(areas, 2);
        reloaded(screen);
        assertEquals("冷藏柜", text(screen, R.id.tv_filter_area));
        assertFalse(rows(screen).isEmpty());
        for (HumitureRecordBean row : rows(screen)) {
            assertEquals("冷藏柜", row.getGoodsAreaName());
        }
        // Row 6 puts the tab back to the "监控区域" label.
        choose(screen, R.id.tv_filter_area, 6);
        assertEquals("监控区域", text(screen, R.id.tv_filter_area));

        // Forty-five days before today always falls in an earlier month, since no month is longer
        // than 31 days, so records from another month are asked for.
        YearMonth earlier = YearMonth.from(today.minusDays(45));
        pickMonth(screen, earlier.getYear() + "年", earlier.getMonthValue() + "月");
        assertEquals(earlier.getYear() + "年" + earlier.getMonthValue() + "月", text(screen, R.id.tv_filter_date));
        // A single page of at most ten rows is expected, and every row must lie in the chosen
        // month.
        assertEquals(Math.min(10, recordsOf("ZHL00001", earlier.atDay(1), earlier.atEndOfMonth())), rows(screen).size());
        for (HumitureRecordBean row : rows(screen)) {
            assertEquals(earlier, YearMonth.from(LocalDate.parse(row.getCreateTime())));
        }

        pickMonth(screen, today.getYear() + "年", today.getMonthValue() + "月");
        List<String> newestFirst = shown(screen);
        // Row 1 of the third tab sorts oldest first; the text of the shown rows, which starts with
        // the date, is compared first against last in each order.
        choose(screen, R.id.tv_filter_other, 1);
        List<String> oldestFirst = shown(screen);
        assertTrue(oldestFirst.get(0).compareTo(oldestFirst.get(oldestFirst.size() - 1)) < 0);
        assertTrue(newestFirst.get(0).compareTo(newestFirst.get(newestFirst.size() - 1)) > 0);
    }

    @Test
    public void addAndEditOnTheRecordPageReloadTheList() throws Exception {
        HumitureActivity screen = open(signIn("store01").get());

        // add: the title bar's right text opens the record page for a single store
        screen.findViewById(R.id.tv_rightText).performClick();
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyFlutterActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("addhumiditypage", add.intent.getStringExtra("url"));
        assertEquals("1", ((Map<?, ?>) add.intent.getSerializableExtra("params")).get("storeType"));
        MyFlutterActivity page = Robolectric.buildActivity(MyFlutterActivity.class, add.intent).setup().get();
        Map<String, Object> record = new HashMap<>();
        record.put("areaId", "103");
        record.put("periodTimeId", 2);
        record.put("temperature", "9.0");
        record.put("humidity", "58");
        // Posting to the save path adds area 103 at period 2; the reply's "result" is the new
        // record's id.
        int id = post("gsp/gspHeadquartersTemperature/save", record).get("result").getAsInt();
        // The update call on the reload channel must be answered; after the page finishes the list
        // shows the new record first, with status "1" while no values after control exist.
        assertTrue(DartPage.call("UpdateAddHumiture", "update", null).answered);
        page.finish();
        until(() -> rows(screen).get(0).getId() == id);
        assertEquals("冷藏柜", rows(screen).get(0).getGoodsAreaName());
        assertEquals("1", rows(screen).get(0).getStatus());
        assertEquals("调控前：9.0℃   58%", text(((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0), R.id.tv_value));

        // edit: a row opens the page with the record
        tapRow(screen.findViewById(R.id.rv), 0);
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        Map<?, ?> params = (Map<?, ?>) edit.getSerializableExtra("params");
        assertEquals("1", params.get("storeType"));
        JsonObject opened = JsonParser.parseString((String) params.get("data")).getAsJsonObject();
        assertEquals(id, opened.get("id").getAsInt());
        assertEquals("冷藏柜温度计", opened.get("facilityName").getAsString());
        Robolectric.buildActivity(MyFlutterActivity.class, edit).setup();
        Map<String, Object> changed = new HashMap<>();
        // Saving to the same path with the record's id changes that record; after control values
        // are added its status reads "2" and the back office keeps the measures.
        changed.put("id", id);
        changed.put("controlMeasures", "调低冷藏柜温度");
        changed.put("controlTemperature", "6.5");
        changed.put("controlHumidity", "55");
        post("gsp/gspHeadquartersTemperature/save", changed);
        DartPage.call("UpdateAddHumiture", "update", null);
        until(() -> "6.5".equals(rows(screen).get(0).getControlTemperature()));
        assertEquals("调控后：6.5℃   55%", text(((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0), R.id.tv_value_after));
        assertEquals("2", rows(screen).get(0).getStatus());
        assertEquals("调低冷藏柜温度", BackOffice.find("temperatureRecords", "id", String.valueOf(id)).get("controlMeasures").getAsString());
    }

    @Test
    public void headOfficeFiltersByItsGoodsAreasAndAddsAsAChain() {
        // The chain01 head office has one missing record and four rows in its area popup, which
        // lists its goods areas.
        HumitureActivity screen = open(signIn("chain01").get());
        until(() -> screen.findViewById(R.id.tv_count).isShown());
        assertEquals("1", text(screen, R.id.tv_count));
        RecyclerView areas = options(screen, R.id.tv_filter_area);
        assertEquals(4, areas.getAdapter().getItemCount());
        tapRow(areas, 2);
        reloaded(screen);
        assertEquals("总部冷库", text(screen, R.id.tv_filter_area));
        assertFalse(rows(screen).isEmpty());
        // Rows of "总部冷库" are checked by their goods area code, not by name.
        for (HumitureRecordBean row : rows(screen)) {
            assertEquals("ZB0203", row.getGoodsArea());
        }
        choose(screen, R.id.tv_filter_area, 3);
        assertEquals("所有货区", text(screen, R.id.tv_filter_area));
        // Row 3, "所有货区", shows every record of the head office from the first of this month to
        // today.
        assertEquals(recordsOf("ZHL10000", LocalDate.now().withDayOfMonth(1), LocalDate.now()), rows(screen).size());

        screen.findViewById(R.id.tv_rightText).performClick();
        assertEquals("2", ((Map<?, ?>) shadowOf(screen).getNextStartedActivityForResult().intent.getSerializableExtra("params")).get("storeType"));
    }

    @Test
    public void wholeYearPickSpansTheWholeYear() {
        HumitureActivity screen = open(signIn("store01").get());
        HumitureFragment list = fragment(screen);
        // "全年" in the month wheel asks for the whole year; the fragment's startDate and endDate
        // fields are read by reflection to check the span is 1 January to 31 December.
        pickMonth(screen, "2023年", "全年");
        assertEquals("2023年全年", text(screen, R.id.tv_filter_date));
        assertEquals("2023-01-01", ReflectionHelpers.getField(list, "startDate"));
        assertEquals("2023-12-31", ReflectionHelpers.getField(list, "endDate"));
    }
}
