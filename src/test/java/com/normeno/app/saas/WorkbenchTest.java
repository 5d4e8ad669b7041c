/*
 * Checks the workbench tab of the main screen. menu() opens tab 1 and returns its grid, position()
 * finds an item's adapter position by name, and open() taps that row and takes the intent the main
 * activity started. The grid's data mixes header entries with items, so positions count both. The
 * camera test plays the system's permission answers by handing results straight to the
 * RxPermissions fragment.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.app.saas.bean.workbench.MenuGroupForWorkBench;
import com.normeno.app.saas.browser.BrowserConfig;
import com.normeno.app.saas.browser.YKQBrowserActivity;
import com.normeno.app.saas.flutterplugin.MyFlutterActivity;
import com.normeno.app.saas.ui.activity.check.CheckActivity;
import com.normeno.app.saas.ui.activity.check.CheckScanActivity;
import com.normeno.app.saas.ui.activity.check.LocationCheckActivity;
import com.normeno.app.saas.ui.activity.humiture.HumitureActivity;
import com.normeno.app.saas.ui.activity.photograph.PhotographActivity;
import com.normeno.app.saas.ui.activity.MainActivity;
import com.normeno.app.saas.ui.activity.warehousing.PurchaseWarehousingListActivity;
import com.normeno.app.saas.ui.adapter.workbench.SectionAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.BackOffice;

/**
 * The workbench tab: the groups and items of the account's workbench permission in a 4-column grid,
 * and the screen each item opens with what it hands on.
 */
public class WorkbenchTest extends AppTestBase {

    static RecyclerView menu(MainActivity main) {
        tab(main, 1).performClick();
        return main.findViewById(R.id.rv_menu_list);
    }

    /**
     * Skips headers but returns the index in the full list, which is the row's adapter position
     * because headers take positions too. An unknown name fails the test with that name.
     */
    static int position(RecyclerView menu, String name) {
        List<MenuGroupForWorkBench> items = ((SectionAdapter) menu.getAdapter()).getData();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isHeader() && name.equals(items.get(i).getT().getName())) {
                return i;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps the item; the screen it opened. */
    static Intent open(MainActivity main, String name) {
        // getNextStartedActivity takes the intent out of the queue, so each call sees only the
        // screen its own tap started, or null if the tap started none.
        RecyclerView menu = main.findViewById(R.id.rv_menu_list);
        tapRow(menu, position(menu, name));
        return shadowOf(main).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void menuShowsTheGroupsAndItemsOfThePermission() {
        RecyclerView menu = menu(signIn("store01").get());
        // Four columns. The data holds 18 entries, headers included: the first is a header and the
        // next is its first item.
        assertEquals(4, ((GridLayoutManager) menu.getLayoutManager()).getSpanCount());
        List<MenuGroupForWorkBench> items = ((SectionAdapter) menu.getAdapter()).getData();
        assertEquals(4 + 14, items.size());
        assertEquals("盘点", items.get(0).getHeader());
        assertEquals("扫码盘点", items.get(1).getT().getName());

        tapRow(menu, 0);
        ImageView local = menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.home_function_iv);
        // The scan item's icon is the local drawable. The weekly report's icon comes from the
        // server and is loaded later as a bitmap, and its first pixel tells the two apart.
        assertEquals(R.drawable.icon_workbench_scan_inventory, shadowOf(local.getDrawable()).getCreatedFromResId());
        int remote = position(menu, "经营周报");
        tapRow(menu, remote);
        ImageView icon = menu.findViewHolderForAdapterPosition(remote).itemView.findViewById(R.id.home_function_iv);
        until(() -> icon.getDrawable() instanceof BitmapDrawable);
        // the server's icon (a blue square), not the local one
        assertEquals(Color.rgb(40, 110, 220), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void eachItemOpensItsFeature() {
        MainActivity main = signIn("store01").get();
        menu(main);

        Intent scan = open(main, "扫码盘点");
        assertEquals(CheckScanActivity.class.getName(), screen(scan));
        // With a default of 0 in getIntExtra, a missing extra fails the check instead of passing
        // it.
        assertEquals(1, scan.getIntExtra("type", 0));
        assertEquals(1, scan.getIntExtra("mode", 0));
        assertEquals("validity", open(main, "近效期商品").getStringExtra("url"));
        assertEquals("unstockpile", open(main, "缺货清单").getStringExtra("url"));
        assertEquals("pricehistory", open(main, "调价记录").getStringExtra("url"));
        // The price-history item is opened a second time because the previous open already took
        // its intent.
        assertEquals(MyFlutterActivity.class.getName(), screen(open(main, "调价记录")));
        assertEquals(LocationCheckActivity.class.getName(), screen(open(main, "货位盘点")));
        assertEquals(CheckActivity.class.getName(), screen(open(main, "动销盘点")));
        assertEquals(CheckActivity.class.getName(), screen(open(main, "盘点管理")));
        assertEquals(HumitureActivity.class.getName(), screen(open(main, "温湿度管理")));
        Intent warehousing = open(main, "采购入库");
        assertEquals(PurchaseWarehousingListActivity.class.getName(), screen(warehousing));
        assertTrue(warehousing.getBooleanExtra("SHOW_PHOTOGRAPH", false));

        Intent ykq = open(main, "易快钱");
        assertEquals(YKQBrowserActivity.class.getName(), screen(ykq));
        // The base URL's dots are escaped so the regex matches them literally, and ?t= followed by
        // one or more digits must come after it.
        assertTrue(((BrowserConfig) ykq.getParcelableExtra("config_data")).getUrl().matches(BackOffice.url().replace(".", "\\.") + "\\?t=\\d+"));
        assertEquals(BackOffice.url(), browserUrl(open(main, "商城")));
        assertEquals(BackOffice.url() + "h5/activateList", browserUrl(open(main, "盘点清单")));
        assertEquals(BackOffice.url() + "h5/weeklyReport", browserUrl(open(main, "经营周报")));
    }

    @Test
    public void photographNeedsTheCamera() {
        MainActivity main = signIn("store01").get();
        menu(main);

        // refused once: the reason
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag true, a denial only shows a toast. With it false, the next
        // denial brings the settings dialog, whose positive button opens this app's details
        // screen.
        open(main, "拍照入库");
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        assertEquals("拍照入库需要文件和相机权限", toast());

        // refused for good: the way to the settings
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        open(main, "拍照入库");
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(main).getAction());

        // allowed
        open(main, "拍照入库");
        // The photograph screen starts only after the answer, so it is read from the queue here
        // rather than from what open returned.
        answerCamera(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(PhotographActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));
    }

    /** The system's answer to the camera request the screen made. */
    static void answerCamera(MainActivity main, int answer) {
        // Granting first keeps the shadow's permission checks in line with the result handed over
        // below.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // No system dialog runs under Robolectric, so the result goes directly to the
        // RxPermissions fragment, found by its tag in the platform fragment manager.
        main.getFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{answer});
        until(() -> true);
    }
}
