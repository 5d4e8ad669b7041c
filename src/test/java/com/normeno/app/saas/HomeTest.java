/*
 * Checks the home tab of MainActivity end to end against BackOffice, whose JSON state the tests
 * edit before or during sign-in to steer what the server returns. signedIn signs in and waits
 * until the sales chart's first figure is no longer the "- -" placeholder. figures reads the
 * numbers under a chart, and filter and choose open the filter popup, pick a preset chip and
 * confirm. Assertions read HomeFragment's dates, the activity-scoped HomeFragmentViewModel's
 * LiveData, or view text. Each change is followed by until or waitFor, since loads finish after
 * the triggering call returns.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.normeno.app.saas.bean.home.HomeDataBean;
import com.normeno.app.saas.flutterplugin.MyFlutterActivity;
import com.normeno.app.saas.fragment.HomeFragment;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.search.HomeSearchActivity;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.viewmodel.HomeFragmentViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackOffice;

/**
 * The home tab, the first tab of the main screen: its sections by permission and role, the
 * figures, charts and warnings of the stores and days chosen in its filter, the advice cards,
 * TOP20, today's overview, and the "yesterday not ready" path.
 */
public class HomeTest extends AppTestBase {

    static HomeFragment home(MainActivity main) {
        return fragment(main, HomeFragment.class);
    }

    static HomeFragmentViewModel viewModel(MainActivity main) {
        // The activity-scoped provider returns the same instance for every call with the same
        // main, so a value set through it reaches that instance's observers.
        return ViewModelProviders.of(main).get(HomeFragmentViewModel.class);
    }

    /** The figures under a chart's title. */
    static List<String> figures(MainActivity main, int chart) {
        // Each chart section holds a RecyclerView of figure cells. Only attached children are
        // read, so cells the list has not laid out are missed.
        RecyclerView list = main.findViewById(chart).findViewById(R.id.showItemRv);
        List<String> figures = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            figures.add(text(list.getChildAt(i), R.id.tv_chart_num));
        }
        return figures;
    }

    static MainActivity signedIn(String loginName) {
        MainActivity main = signIn(loginName).get();
        // The first figure shows "- -" until data is drawn. The yesterday-not-ready test keeps it
        // that way, which is why that test calls signIn directly, since this wait would never end
        // there.
        until(() -> !figures(main, R.id.homeSaleChatView).get(0).equals("- -"));
        return main;
    }

    static JsonObject store(String organSign) {
        // Tests edit the returned object and then sign in, relying on it being the record the
        // server reads.
        return BackOffice.find("stores", "organSign", organSign);
    }

    /** Opens the filter popup of the home tab. */
    static View filter(MainActivity main) {
        // The header area opens the popup. Asserting it is showing makes a failed open fail here,
        // not in later view lookups.
        main.findViewById(R.id.home_top_cl).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    static void choose(MainActivity main, int chip) {
        View filter = filter(main);
        filter.findViewById(chip).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        // Confirm applies the chip. The one-second wait lets the new request and redraw run before
        // the caller reads dates or figures.
        waitFor(Duration.ofSeconds(1));
    }

    @Test
    public void singleStoreSeesItsSectionsAndFiguresOfTheDaysChosen() {
        MainActivity main = signedIn("store01");
        for (int section : new int[]{R.id.homeSaleChatView, R.id.homeCustomChatView, R.id.homeStoreChatView,
                R.id.home_warn, R.id.topOutStock, R.id.today_situation, R.id.home_robot}) {
            // For store01 every section shows, including TOP20, today's overview and the robot
            // card; the chain01 test checks that those three are hidden.
            assertTrue(main.findViewById(section).isShown());
        }
        assertEquals("", text(main, R.id.search_name));
        // A single store has no store name in the header and no store picker row in the filter.
        assertEquals(View.GONE, filter(main).findViewById(R.id.search_name_cl).getVisibility());
        latestPopup().dismiss();

        // seven days ending yesterday: a point a day
        List<String> week = figures(main, R.id.homeSaleChatView);
        // The default range is the seven days ending yesterday, so the first line data set has
        // seven entries. The third figure is a rate and ends in %.
        assertEquals(7, ((com.github.mikephil.charting.charts.CombinedChart) main.findViewById(R.id.homeSaleChatView)
                .findViewById(R.id.home_chart)).getLineData().getDataSetByIndex(0).getEntryCount());
        assertTrue(week.get(2).endsWith("%"));
        assertEquals("22", text(main, R.id.home_warn_stock));
        assertEquals("5", text(main, R.id.home_warn_sku_shop));
        // The warning panel's update label carries today's date, not the chart's end date.
        assertEquals("数据更新至" + LocalDate.now(), text(main, R.id.tv_last_update_time_warn));

        choose(main, R.id.search_thirty_tv);
        until(() -> !figures(main, R.id.homeSaleChatView).equals(week));
        // Thirty days cover the seven shown before, so the first figure is expected to grow once
        // the figures change. The header label switches to 近30天.
        assertTrue(Double.parseDouble(figures(main, R.id.homeSaleChatView).get(0)) > Double.parseDouble(week.get(0)));
        assertEquals("近30天", text(main, R.id.search_time));
    }

    @Test
    public void chartPointsMissingAFigureStillDrawAndShowTheirMarker() {
        MainActivity main = signedIn("store01");
        HomeDataBean bean = viewModel(main).getHomeDataBean().getValue();
        List<HomeDataBean.SalesPoint> sales = bean.getAppSalesLineChart();
        sales.get(6).setSalesAmount(null);
        sales.get(0).setCustomerCount(null);
        bean.getAppInventoryLineChart().get(0).setStockSalesRatio(null);
        // The bean is edited in place and posted again. setValue on the main thread notifies
        // observers at once, so the charts are rebuilt before the next line.
        viewModel(main).getHomeDataBean().setValue(bean);
        CombinedChart chart = main.findViewById(R.id.homeSaleChatView).findViewById(R.id.home_chart);
        // A null figure drops only that day's point: each chart's second line data set keeps 6 of
        // its 7 days instead of failing to draw.
        assertEquals(6, chart.getLineData().getDataSetByIndex(1).getEntryCount());
        assertEquals(6, ((CombinedChart) main.findViewById(R.id.homeStoreChatView).findViewById(R.id.home_chart))
                .getLineData().getDataSetByIndex(1).getEntryCount());

        // a tap on the last day, which has a gross rate and no sales amount
        waitFor(Duration.ofSeconds(2));
        // The chart is drawn on an offscreen canvas so it has its layout before the tap is
        // hit-tested. It is drawn again after the tap so the highlight fills in the marker.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and up at the right edge, at mid height, taps the last x value, which is
            // yesterday.
            chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action, chart.getWidth() - 1, chart.getHeight() / 2f, 0));
        }
        chart.draw(canvas);
        View marker = ReflectionHelpers.getField(chart, "marker");
        // The marker shows yesterday's date even though that day's sales amount is null.
        assertEquals(LocalDate.now().minusDays(1).toString(), text(marker, R.id.tvContent));
    }

    @Test
    public void headOfficeSeesAllStoresAndPicksABranch() {
        MainActivity main = signedIn("chain01");
        // A head-office login hides the robot card, TOP20 and today's overview, and the header
        // shows 全部门店.
        assertFalse(main.findViewById(R.id.home_robot).isShown());
        assertFalse(main.findViewById(R.id.topOutStock).isShown());
        assertFalse(main.findViewById(R.id.today_situation).isShown());
        assertEquals("全部门店", text(main, R.id.search_name));
        List<String> allStores = figures(main, R.id.homeSaleChatView);

        View filter = filter(main);
        filter.findViewById(R.id.search_name_cl).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        // The store picker is started for result with request code 101. The test builds
        // HomeSearchActivity from that intent and later hands its result back with the same
        // intent.
        assertEquals(101, search.requestCode);
        HomeSearchActivity stores = Robolectric.buildActivity(HomeSearchActivity.class, search.intent).setup().get();
        RecyclerView list = stores.findViewById(R.id.mSearchResultRv);
        // The list first fills with both branches. Typing 解放 narrows it to one with no wait, so
        // the filtering happens on the loaded rows.
        until(() -> list.getAdapter().getItemCount() == 2);
        ((TextView) stores.findViewById(R.id.home_search_et)).setText("解放");
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        // Tapping a row finishes the picker with that branch's organSign in the result intent.
        assertTrue(stores.isFinishing());
        assertEquals("ZHL10001", shadowOf(stores).getResultIntent().getStringExtra("organSign"));

        // The filter popup stays open across the picker, so the branch name appears in the same
        // view. Only confirm moves it into the header and the fragment's organSign.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(stores).getResultIntent());
        assertEquals("康宁连锁(解放路店)", text(filter, R.id.search_store_name_tv));
        filter.findViewById(R.id.tv_confirm).performClick();
        until(() -> !figures(main, R.id.homeSaleChatView).equals(allStores));
        assertEquals("康宁连锁(解放路店)", text(main, R.id.search_name));
        assertEquals("ZHL10001", home(main).getOrganSign());
    }

    @Test
    public void filterPresetsAndCustomRangesGiveTheirDates() {
        MainActivity main = signedIn("store01");
        HomeFragment home = home(main);
        LocalDate today = LocalDate.now();
        String yesterday = today.minusDays(1).toString();

        choose(main, R.id.search_yesterday_tv);
        // The yesterday preset sets both start and end to yesterday.
        assertEquals(yesterday, home.getMStartData());
        assertEquals(yesterday, home.getMEndData());
        choose(main, R.id.search_seven_tv);
        assertEquals(today.minusDays(7).toString(), home.getMStartData());
        choose(main, R.id.search_half_year_tv);
        // Half year counts whole months: it starts on the first day of the month five months back,
        // so it spans six months including this one, and ends yesterday with getMFollowDay false.
        assertEquals(YearMonth.now().minusMonths(5).atDay(1).toString(), home.getMStartData());
        assertEquals(yesterday, home.getMEndData());
        assertFalse(home.getMFollowDay());

        // custom, by month: whole months
        View filter = filter(main);
        filter.findViewById(R.id.search_custom_tv).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        // Confirming a custom range with no start date is refused with this toast.
        assertEquals("请选择开始时间", toast());
        filter.findViewById(R.id.search_start_time).performClick();
        pickDate(main, today.minusMonths(14));
        filter.findViewById(R.id.search_end_time).performClick();
        pickDate(main, today.minusMonths(1));
        // A start 14 months back with the end one month back shows the limit_time warning. Moving
        // the start to three months back is then confirmed.
        assertTrue(filter.findViewById(R.id.limit_time).isShown());
        filter.findViewById(R.id.search_start_time).performClick();
        pickDate(main, today.minusMonths(3));
        filter.findViewById(R.id.tv_confirm).performClick();
        // In month mode the picked dates widen to whole months: start goes to the first day of its
        // month and end to the last day of its month.
        assertEquals(YearMonth.now().minusMonths(3).atDay(1).toString(), home.getMStartData());
        assertEquals(YearMonth.now().minusMonths(1).atEndOfMonth().toString(), home.getMEndData());
        assertFalse(home.getMFollowDay());
        waitFor(Duration.ofSeconds(1));

        // custom, by day: the days picked
        filter = filter(main);
        // search_limit switches the custom range to days. The exact dates picked are kept and
        // getMFollowDay becomes true.
        filter.findViewById(R.id.search_limit).performClick();
        filter.findViewById(R.id.search_start_time).performClick();
        pickDate(main, today.minusDays(20));
        filter.findViewById(R.id.search_end_time).performClick();
        pickDate(main, today.minusDays(10));
        filter.findViewById(R.id.tv_confirm).performClick();
        assertEquals(today.minusDays(20).toString(), home.getMStartData());
        assertEquals(today.minusDays(10).toString(), home.getMEndData());
        assertTrue(home.getMFollowDay());
        // A custom range shows its start and end on two lines in the header.
        assertEquals(today.minusDays(20) + "\n" + today.minusDays(10), text(main, R.id.search_time));
    }

    @Test
    public void yesterdayNotReadyOffersTheDayBefore() {
        // With readyDaysAgo set to 2 on ZHL00001, the server reports yesterday's data as still
        // being counted, as the message below shows.
        store("ZHL00001").addProperty("readyDaysAgo", 2);
        MainActivity main = signIn("store01").get();

        // the notice of the first start goes first, then the server's message
        PopupWindow notice = latestPopup();
        // The server's message is already in the view model while the first-start notice is up. It
        // is only shown once the notice is agreed to, so the notice is dismissed first.
        until(() -> viewModel(main).getErrorMessage().getValue() != null);
        withText(notice.getContentView(), "同意").performClick();
        waitFor(Duration.ofSeconds(1));
        PopupWindow message = latestPopup();
        assertNotNull(withText(message.getContentView(), "昨日数据正在统计中，请稍后查看"));
        withText(message.getContentView(), "我知道了").performClick();

        // not yesterday alone: the charts are emptied, and the empty chart has no number to call
        assertEquals("- -", figures(main, R.id.homeSaleChatView).get(0));
        // With no data the chart shows its empty image, and tapping the empty text only toasts
        // mobile_info_empty.
        assertTrue(main.findViewById(R.id.homeSaleChatView).findViewById(R.id.iv_chart_no_data).isShown());
        main.findViewById(R.id.homeSaleChatView).findViewById(R.id.chart_no_data_text).performClick();
        assertEquals(main.getString(R.string.mobile_info_empty), toast());

        choose(main, R.id.search_yesterday_tv);
        View decor = main.getWindow().getDecorView();
        until(() -> withText(decor, "昨天数据暂时无法查询，是否展示前天数据？") != null);
        // The question is found in the activity's decor view, while the newest popup again carries
        // the server's message.
        assertNotNull(withText(latestPopup().getContentView(), "昨日数据正在统计中，请稍后查看"));
        withText(decor, "确认").performClick();
        String dayBefore = LocalDate.now().minusDays(2).toString();
        // Confirming moves the range to the day before yesterday, shown as start and end on two
        // lines, and the figures then load.
        assertEquals(dayBefore + "\n" + dayBefore, text(main, R.id.search_time));
        until(() -> !figures(main, R.id.homeSaleChatView).get(0).equals("- -"));

        // asked once a day
        choose(main, R.id.search_yesterday_tv);
        waitFor(Duration.ofSeconds(1));
        // The question is offered once a day, so choosing yesterday a second time brings nothing
        // up.
        assertNull(withText(decor, "昨天数据暂时无法查询，是否展示前天数据？"));
    }

    @Test
    public void storeBeingPreparedWaitsQuietly() {
        // Without readyDaysAgo, the view model's isWait turns true and no toast is shown.
        store("ZHL00001").remove("readyDaysAgo");
        MainActivity main = signIn("clerk01").get();
        until(() -> Boolean.TRUE.equals(viewModel(main).isWait().getValue()));
        assertNull(toast());
    }

    static String searchGoodsLink(String goodsName) {
        // Advice cards open search links whose query is the Base64 of keyword=<name>.
        // Base64.DEFAULT appends a newline, so the expected URI is built the same way.
        return "ybm100://market.example/searchproduct?" + Base64.encodeToString(("keyword=" + goodsName).getBytes(), Base64.DEFAULT);
    }

    @Test
    public void adviceCardsAndRobotPagesOpenTheirPages() {
        MainActivity main = signedIn("store01");
        // Six advice cards in all, counted in this label.
        until(() -> text(main, R.id.optimization).equals("全部 6 项待优化"));
        RecyclerView cards = main.findViewById(R.id.rvBuyRecommend);
        ShadowActivity screen = shadowOf(main);

        // Cards 0 and 2 search goods, card 3 is a VIEW intent on the app-link scheme, and cards 4
        // and 5 open browser URLs, card 5 on the back office's host.
        tapRow(cards, 0);
        assertEquals(Uri.parse(searchGoodsLink("硝苯地平缓释片")), screen.getNextStartedActivity().getData());
        tapRow(cards, 2);
        assertEquals(Uri.parse(searchGoodsLink("奥司他韦胶囊")), screen.getNextStartedActivity().getData());
        tapRow(cards, 3);
        Intent coupons = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, coupons.getAction());
        assertEquals("ybm100", coupons.getData().getScheme());
        tapRow(cards, 4);
        assertEquals("https://h5.ebdan.net/ls/UnHWBLye", browserUrl(screen.getNextStartedActivity()));
        tapRow(cards, 5);
        assertEquals(BackOffice.url() + "h5/chronic", browserUrl(screen.getNextStartedActivity()));
        // the carousel goes round
        tapRow(cards, 6);
        // Position 6 gives the same link as position 0, because the carousel wraps around its six
        // cards.
        assertEquals(Uri.parse(searchGoodsLink("硝苯地平缓释片")), screen.getNextStartedActivity().getData());

        // effect_analysis and optimization open the robot pages on the back office's host.
        main.findViewById(R.id.effect_analysis).performClick();
        assertEquals(BackOffice.url() + "robotAnalysis", browserUrl(screen.getNextStartedActivity()));
        main.findViewById(R.id.optimization).performClick();
        assertEquals(BackOffice.url() + "robot", browserUrl(screen.getNextStartedActivity()));
    }

    @Test
    public void top20ListsAndTheBestSellersMonth() {
        MainActivity main = signedIn("store01");
        RecyclerView rows = main.findViewById(R.id.rvTop);
        // The out-of-stock list is the default. It fills 20 rows, with 缺货数量 as the number column's
        // title.
        until(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals("缺货数量", text(main, R.id.out_store_num_tv));

        main.findViewById(R.id.acrb_unsalable).performClick();
        // The unsalable list has 5 rows, its number column gives days, and the fifth row's number
        // is at least 30.
        until(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals("滞销天数", text(main, R.id.out_store_num_tv));
        assertTrue(Integer.parseInt(text(rows.getChildAt(4), R.id.tv_top_num)) >= 30);

        main.findViewById(R.id.acrb_best_selling).performClick();
        // The best-seller column title starts with the current month number, for example 3月销售数量 in
        // March. The test also waits for more than five rows so the earlier unsalable rows are not
        // taken for it.
        String month = LocalDate.now().getMonthValue() + "月销售数量";
        until(() -> text(main, R.id.out_store_num_tv).equals(month) && rows.getAdapter().getItemCount() > 5);
        String thisMonth = rows(rows);
        // Rows are sorted by quantity, largest first, which is checked on the first two.
        assertTrue(Integer.parseInt(text(rows.getChildAt(0), R.id.tv_top_num)) >= Integer.parseInt(text(rows.getChildAt(1), R.id.tv_top_num)));

        // Tapping the column title opens a month picker. Picking last month relabels the column
        // and reloads the rows, which are compared with this month's snapshot.
        main.findViewById(R.id.out_store_num_tv).performClick();
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        pickDate(main, lastMonth);
        until(() -> text(main, R.id.out_store_num_tv).equals(lastMonth.getMonthValue() + "月销售数量"));
        until(() -> !rows(rows).equals(thisMonth));
    }

    static String rows(RecyclerView list) {
        // Each attached row's name and number are joined and closed with ';', as a snapshot to
        // tell two lists apart.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i), R.id.tv_top_name)).append(text(list.getChildAt(i), R.id.tv_top_num)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void top20ShowsTheFirstListThePermissionHolds() {
        // Walks the first store permission to the list entries under TOP20. Removing items from
        // this array changes the lists granted at the next sign-in.
        JsonArray lists = BackOffice.state().getAsJsonObject("permissions").getAsJsonArray("store").get(0).getAsJsonObject()
                .getAsJsonArray("childPermissionDtos").get(0).getAsJsonObject().getAsJsonArray("childPermissionDtos")
                .get(4).getAsJsonObject().getAsJsonArray("childPermissionDtos");
        lists.remove(0);
        MainActivity main = signedIn("store01");
        // Without the first list, the radio group starts on the unsalable list and the
        // out-of-stock button is hidden.
        assertEquals(R.id.acrb_unsalable, ((RadioGroup) main.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
        assertFalse(main.findViewById(R.id.acrb_outofstock).isShown());
        until(() -> text(main, R.id.out_store_num_tv).equals("滞销天数"));

        lists.remove(1);
        // Clearing the login state makes the second signIn a fresh login, which picks up the
        // reduced permissions.
        AppPreferences.getInstance().clearLoginState();
        MainActivity bestSellers = signedIn("store01");
        assertEquals(R.id.acrb_best_selling, ((RadioGroup) bestSellers.findViewById(R.id.rg_type)).getCheckedRadioButtonId());
        until(() -> text(bestSellers, R.id.out_store_num_tv).equals(LocalDate.now().getMonthValue() + "月销售数量"));
    }

    @Test
    public void warningPanelOpensTheFlutterPages() {
        MainActivity main = signedIn("store01");
        main.findViewById(R.id.home_warn_stock_cl).performClick();
        Intent outOfStock = shadowOf(main).getNextStartedActivity();
        // The stock warning opens the Flutter page unstockpile, with an empty organSign param for
        // a single store. The validity warning opens validity, the page FlutterPagesTest reaches
        // from the workbench.
        assertEquals(MyFlutterActivity.class.getName(), outOfStock.getComponent().getClassName());
        assertEquals("unstockpile", outOfStock.getStringExtra("url"));
        assertEquals("", ((Map<?, ?>) outOfStock.getSerializableExtra("params")).get("organSign"));
        main.findViewById(R.id.home_warn_effective_cl).performClick();
        assertEquals("validity", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void todaysOverviewFollowsTodaysOrdersOnRefresh() {
        MainActivity main = signedIn("store01");
        // Today's visit count stays empty until the overview loads.
        until(() -> !text(main, R.id.tv_uptNum).isEmpty());
        double sales = Double.parseDouble(text(main, R.id.tv_salesNum));
        int visits = Integer.parseInt(text(main, R.id.tv_uptNum));
        // The day-on-day change is a signed percentage with two decimals, or --.
        assertTrue(text(main, R.id.tv_salesDay).matches("[+-]?\\d+\\.\\d\\d%|--"));

        // an order comes in, the user pulls the page down
        BackOffice.state().getAsJsonArray("orders").add(JsonParser.parseString(
                "{\"organSign\":\"ZHL00001\",\"orderNo\":\"SO90001\",\"daysAgo\":0,\"lines\":[[\"P030\",2]]}"));
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh starts the same reload as a pull. The order for two units of P030 adds one
        // visit and 6 to sales, so each unit counts 3 in the back office data.
        until(() -> text(main, R.id.tv_uptNum).equals(String.valueOf(visits + 1)));
        assertEquals(String.format("%.2f", sales + 6), text(main, R.id.tv_salesNum));

        // another, and a tap on the home tab again once the page has settled
        waitFor(Duration.ofSeconds(1));
        BackOffice.state().getAsJsonArray("orders").add(JsonParser.parseString(
                "{\"organSign\":\"ZHL00001\",\"orderNo\":\"SO90002\",\"daysAgo\":0,\"lines\":[[\"P030\",1]]}"));
        // Tapping the home tab while it is shown reloads too. The second order, one unit, adds 3
        // more, giving 9 over the starting sales.
        tab(main, 0).performClick();
        until(() -> text(main, R.id.tv_uptNum).equals(String.valueOf(visits + 2)));
        assertEquals(String.format("%.2f", sales + 9), text(main, R.id.tv_salesNum));
    }
}
