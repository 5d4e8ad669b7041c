/*
 * Gives AppPreferences a permission tree parsed with Gson and reads back the bottom tabs it
 * derives, with no screen involved. Each case saves a fresh tree, so the preferences singleton is
 * all the cases share. The last case shows that isLoggedIn needs both saved user info with an
 * employee ID and a saved permission list.
 */
package com.normeno.app.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The bottom tabs AppPreferences builds from the server's permission tree: home, workBench and my
 * are kept with their icons, anything else dropped, and a local "my" tab added when the tree has
 * none.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTreeTest {

    /**
     * Wraps the given children JSON in one root node named app, saves the tree and reads it back.
     * The string passed in is therefore the list of candidate tabs, and the result is the list the
     * bottom bar is built from.
     */
    private static List<PermissionInfoBean> tabs(String childrenJson) {
        List<PermissionInfoBean> tree = new Gson().fromJson(
                "[{\"name\":\"root\",\"dllName\":\"app\",\"childPermissionDtos\":" + childrenJson + "}]",
                new TypeToken<List<PermissionInfoBean>>() {
                }.getType());
        AppPreferences.getInstance().savePermissionList(tree);
        return AppPreferences.getInstance().getPermissionList();
    }

    @Test
    public void keepsTheThreeTabsWithIconsAndAddsMyWhenAbsent() {
        // The server sends three children: home with one child, a shop entry, and workBench with
        // an empty child list.
        List<PermissionInfoBean> tabs = tabs("[{\"name\":\"首页\",\"dllName\":\"home\",\"childPermissionDtos\":"
                + "[{\"name\":\"销售分析\",\"dllName\":\"salesAnalysis\"}]},"
                + "{\"name\":\"商城\",\"dllName\":\"saasShop\"},"
                + "{\"name\":\"工作台\",\"dllName\":\"workBench\",\"childPermissionDtos\":[]}]");

        // saasShop is dropped and my is added, so three tabs remain in this order: home,
        // workBench, then the local my.
        assertEquals(3, tabs.size());
        assertEquals("home", tabs.get(0).getDllName());
        assertEquals(R.drawable.home_icon, tabs.get(0).getNormalIcon());
        assertEquals(R.drawable.home_icon_select, tabs.get(0).getSelectIcon());
        assertEquals("workBench", tabs.get(1).getDllName());
        assertEquals(R.drawable.workbench_icon, tabs.get(1).getNormalIcon());
        assertEquals(R.drawable.workbench_icon_select, tabs.get(1).getSelectIcon());
        PermissionInfoBean my = tabs.get(2);
        assertEquals("my", my.getDllName());
        assertTrue(my.isLocalAdd());
        assertEquals(R.drawable.mine_icon, my.getNormalIcon());
        assertEquals(R.drawable.mine_icon_select, my.getSelectIcon());
        // A dropped entry can't be looked up by dllName, while a kept one keeps its own child
        // list.
        assertNull(AppPreferences.getInstance().getPermissionByDllName("saasShop"));
        assertEquals("salesAnalysis", AppPreferences.getInstance().getPermissionByDllName("home")
                .getChildPermissionDtos().get(0).getDllName());
    }

    @Test
    public void keepsTheServersMyTab() {
        List<PermissionInfoBean> tabs = tabs("[{\"name\":\"首页\",\"dllName\":\"home\"},"
                + "{\"name\":\"我的\",\"dllName\":\"my\"}]");

        // A my tab sent by the server is kept as it is and not flagged local, yet it still gets
        // the my icons.
        assertEquals(2, tabs.size());
        assertEquals("my", tabs.get(1).getDllName());
        assertFalse(tabs.get(1).isLocalAdd());
        assertEquals(R.drawable.mine_icon_select, tabs.get(1).getSelectIcon());

        // a tree with no tabs after it: just the local "my" tab, however the server leaves them out
        for (String none : new String[]{"[]", "null"}) {
            tabs = tabs(none);
            assertEquals(1, tabs.size());
            assertTrue(tabs.get(0).isLocalAdd());
        }
    }

    @Test
    public void signedInNeedsBothTheEmployeeAndThePermissions() {
        AppPreferences prefs = AppPreferences.getInstance();
        UserInfoBean user = new UserInfoBean();
        // User info without an employee ID does not count as signed in, even with permissions
        // saved.
        prefs.saveUserInfo(user);
        tabs("[{\"name\":\"首页\",\"dllName\":\"home\"}]");
        assertFalse(prefs.isLoggedIn());

        user.setEmployeeId("1001");
        prefs.saveUserInfo(user);
        assertTrue(prefs.isLoggedIn());

        // Saving a null permission list makes isLoggedIn false again, even though the employee
        // stays saved.
        prefs.savePermissionList(null);
        assertFalse(prefs.isLoggedIn());
    }
}
