/*
 * Keeps the app's locally persisted state in one private SharedPreferences file behind a single
 * shared instance: user info, the bottom-bar permission tabs, stock-check snapshots and drug
 * lists, ad data, the chosen environment and assorted flags. Objects and lists are stored as Gson
 * JSON strings and decoded on every read, while flags and counters use the native boolean, int and
 * long slots. User info and the permission tabs are also kept in memory after the first read, so
 * writes must go through the save methods to keep cache and file in step. Login state is derived
 * from both: a non-empty employee id plus at least one permission tab.
 */
package com.normeno.app.saas.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.app.saas.R;
import com.normeno.app.saas.bean.check.CheckDrugBean;
import com.normeno.app.saas.bean.check.RecordDrugBean;
import com.normeno.app.saas.bean.home.Ad;
import com.normeno.app.saas.bean.humiture.AreaBean;
import com.normeno.app.saas.bean.user.PermissionInfoBean;
import com.normeno.app.saas.bean.user.UserInfoBean;
import com.normeno.app.saas.widget.changeEnvironment.EnvironmentBean;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户信息：
 * UserInfoBean info = AppPreferences.getInstance().getUserInfo();
 */

public class AppPreferences {
    /**
     * Created eagerly when the class loads, so BaseApplication.getAppContext() must already return
     * a usable context by then.
     */
    private static AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    private static final String TAG = AppPreferences.class.getSimpleName();

    /**
     * One editor is created in the constructor and reused by every setter; each setter ends with
     * apply(), which updates the in-memory values at once and writes the file in the background.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    /**
     * Static cache of the decoded user: filled by the first getUserInfo and replaced on every
     * saveUserInfo, so reads after a save return the saved object without parsing JSON again.
     */
    private static UserInfoBean cachedUserInfo;
    /**
     * Bottom-bar tabs as filtered by buildPermissionList; null means not loaded yet, and the
     * getters then rebuild it from the stored JSON on demand.
     */
    private List<PermissionInfoBean> permissionList;

    private AppPreferences() {
        preferences = BaseApplication.getAppContext().getSharedPreferences("share_preference_default", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void saveUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            // A null user is stored as an empty string, which getUserInfo treats as absent.
            editor.putString("userInfoJson", "");
        } else {
            editor.putString("userInfoJson", new Gson().toJson(userInfo));
        }
        editor.apply();
        // The cache holds the argument itself, so passing null makes the next getUserInfo reread
        // the empty string and cache a blank bean.
        cachedUserInfo = userInfo;
    }

    /**
     * Never returns null: a missing, empty or unparsable value all end in a new empty
     * UserInfoBean, and that blank bean is cached as well.
     */
    public synchronized UserInfoBean getUserInfo() {
        if (cachedUserInfo == null) {
            try {
                String json = preferences.getString("userInfoJson", "");
                if (!TextUtils.isEmpty(json)) {
                    cachedUserInfo = new Gson().fromJson(json, UserInfoBean.class);
                }
            } catch (Exception e) {
                // A parse failure is only logged; the blank-bean fallback below still applies.
                Log.e(TAG, e.getMessage());
            }
            if (cachedUserInfo == null) {
                cachedUserInfo = new UserInfoBean();
            }
        }

        return cachedUserInfo;
    }

    public void saveAreaList(List<AreaBean> areas) {
        // A null list is written as the JSON text null, which getAreaList decodes back to null.
        editor.putString("goods_area_list", new Gson().toJson(areas));
        editor.apply();
    }

    public void setFirstOpen(boolean isFirstOpen) {
        editor.putBoolean("is_first_open", isFirstOpen);
        editor.apply();
    }

    public boolean isFirstOpen() {
        // Defaults to true, so a fresh install reports a first open until markFirstOpened or
        // setFirstOpen(false) is called.
        return preferences.getBoolean("is_first_open", true);
    }

    public void markFirstOpened() {
        setFirstOpen(false);
    }

    public void setFirstUsePhotograph(boolean firstUsePhotograph) {
        editor.putBoolean("is_first_use_photograph", firstUsePhotograph);
        editor.apply();
    }

    public boolean isFirstUsePhotograph() {
        return preferences.getBoolean("is_first_use_photograph", true);
    }

    public boolean isShopNoti() {
        return preferences.getBoolean("shop_noti", true);
    }

    public void setShopNoti(boolean shopNoti) {
        editor.putBoolean("shop_noti", shopNoti);
        editor.apply();
    }

    //存储String的数据；
    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    //获取String的数据；
    public String getString(String key) {
        // A missing key reads as the empty string, so an absent key and a stored empty value
        // cannot be told apart.
        return preferences.getString(key, "");
    }

    public List<AreaBean> getAreaList() {
        String json = preferences.getString("goods_area_list", "");
        if (TextUtils.isEmpty(json)) {
            // Both an absent key and an unreadable value come back as null, so callers must check
            // for null.
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<AreaBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public void savePermissionList(List<PermissionInfoBean> permissionList) {
        if (permissionList == null) {
            editor.putString("newpermissioninfojson", "");
            // Clearing the field makes the next getter reload from the empty string just written,
            // which yields an empty list.
            this.permissionList = null;
        } else {
            // The full tree is stored before buildPermissionList filters it, so every later reload
            // repeats the same filtering.
            editor.putString("newpermissioninfojson", new Gson().toJson(permissionList));
            buildPermissionList(permissionList);
        }
        editor.apply();
    }

    /**
     * Takes the children of the first top-level permission as tabs, gives the home, workBench and
     * my tabs their icons, drops every other tab and makes sure a my tab exists. Example: children
     * home, report, workBench become home and workBench with the built-in my entry appended.
     */
    private void buildPermissionList(List<PermissionInfoBean> permissionList) {
        boolean hasFind = false;//发现配置权限里面没有“我的”模块；手动添加一个放到bottomBar
        // Reset first so a null or empty input leaves only the fallback my entry added below.
        this.permissionList = null;
        if (permissionList != null && permissionList.size() > 0) {

            List<PermissionInfoBean> tabList = permissionList.get(0).getChildPermissionDtos();
            if (tabList != null && tabList.size() > 0) {
                // Removal is deferred until the loop ends because removing from tabList while
                // iterating it would throw ConcurrentModificationException.
                List<PermissionInfoBean> removeList = null;//底部bar要剔除的权限
                for (PermissionInfoBean permissionBean : tabList) {
                    String dllName = permissionBean.getDllName();
                    switch (dllName) {
                        case "home":
                            permissionBean.setNormalIcon(R.drawable.home_icon);
                            permissionBean.setSelectIcon(R.drawable.home_icon_select);
                            break;
                        case "workBench":
                            permissionBean.setNormalIcon(R.drawable.workbench_icon);
                            permissionBean.setSelectIcon(R.drawable.workbench_icon_select);
                            break;
                        case "my":
                            permissionBean.setNormalIcon(R.drawable.mine_icon);
                            permissionBean.setSelectIcon(R.drawable.mine_icon_select);
                            hasFind = true;
                            break;
                        default:
                            //非主要bottomBar的权限，做剔除
                            if (removeList == null) {
                                removeList = new ArrayList<>();
                            }
                            removeList.add(permissionBean);
                            break;
                    }
                }
                if (removeList != null && removeList.size() > 0) {
                    // This changes the child list inside the caller's first bean, and the field
                    // then refers to that same list.
                    tabList.removeAll(removeList);
                }
                this.permissionList = tabList;
            }

        }
        // This also runs when there are no tabs; the field then holds just the "my" entry.
        if (!hasFind) {
            if (this.permissionList == null) {
                this.permissionList = new ArrayList<>();
            }
            // Appended last, so the my tab always follows any kept tabs.
            this.permissionList.add(PermissionInfoBean.getPermissionMy());
        }
    }

    /**
     * Loads lazily on first use or after a clear; returns an empty list when nothing is stored.
     */
    public List<PermissionInfoBean> getPermissionList() {
        if (permissionList == null) {
            loadPermissionList();
        }
        return permissionList;
    }

    public PermissionInfoBean getPermissionByDllName(String dllname) {
        if (permissionList == null) {
            loadPermissionList();
        }

        // After loading the field is non-null on every path, so the loop can iterate it; no
        // matching tab gives null.
        for (PermissionInfoBean bean : permissionList) {
            if (dllname.equals(bean.getDllName())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Reads storage only while the field is unset. An empty stored string gives an empty list
     * without the fallback my tab, which is what lets isLoggedIn report false after
     * clearLoginState.
     */
    private List<PermissionInfoBean> loadPermissionList() {
        if (permissionList == null) {
            String json = preferences.getString("newpermissioninfojson", "");
            if (TextUtils.isEmpty(json)) {
                permissionList = new ArrayList<>();
                return permissionList;
            }
            List<PermissionInfoBean> list = new Gson().fromJson(json, new TypeToken<List<PermissionInfoBean>>() {
            }.getType());
            buildPermissionList(list);
        }
        return permissionList;
    }

    public void clearLoginState() {
        // Only acts when logged in, and blanks the employee id instead of removing the user, so
        // the other user fields survive logout.
        if (isLoggedIn()) {
            UserInfoBean userInfoBean = getUserInfo();
            userInfoBean.setEmployeeId("");
            saveUserInfo(userInfoBean);
            // Storing the empty permission string is what isLoggedIn later reads as logged out.
            savePermissionList(null);
        }
    }

    public void saveRegistrationId(String registrationId) {
        editor.putString("registrationId", registrationId);
        editor.apply();
    }

    /**
     * Logged in means a non-empty employee id and at least one permission tab; the tab check reads
     * storage only while the cached list is unset.
     */
    public boolean isLoggedIn() {
        UserInfoBean userInfo = getUserInfo();
        if (userInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(getUserInfo().getEmployeeId())) {
            return false;
        }
        return loadPermissionList() != null && loadPermissionList().size() != 0;
    }

    public void saveCheckedList(ArrayList<CheckDrugBean> checkedList) {
        // Each of these list setters overwrites the whole list under its key and commits only that
        // key.
        editor.putString("checked_list", new Gson().toJson(checkedList)).apply();
    }

    public void saveUncheckedList(ArrayList<CheckDrugBean> uncheckedList) {
        editor.putString("unchecked_list", new Gson().toJson(uncheckedList)).apply();
    }

    public ArrayList<CheckDrugBean> getCheckedList() {
        return loadDrugList("checked_list");
    }

    public ArrayList<CheckDrugBean> getUncheckedList() {
        return loadDrugList("unchecked_list");
    }

    public ArrayList<CheckDrugBean> getCreateList() {
        return loadDrugList("create_list");
    }

    public ArrayList<CheckDrugBean> getCreateUploadList() {
        return loadDrugList("create_upload_list");
    }

    public ArrayList<CheckDrugBean> getCreateCacheList() {
        return loadDrugList("create_cache_list");
    }

    /**
     * An absent or empty value gives a new empty Ad, so callers always receive an object; stored
     * JSON is decoded as is.
     */
    public Ad getAd() {
        String json = preferences.getString("ad", null);
        Logger.log("devssssssss", "json:" + json);
        if (json == null || json.isEmpty()) {
            return new Ad();
        } else {
            Logger.log("devssssssss", "json:" + json);
            return new Gson().fromJson(json, Ad.class);
        }
    }

    /**
     * Shared decoder for the five drug-list keys: an absent or empty entry gives a new empty list,
     * while stored JSON is decoded with no catch, so a malformed value throws to the caller.
     */
    private ArrayList<CheckDrugBean> loadDrugList(String spKey) {
        String json = preferences.getString(spKey, null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new Gson().fromJson(json, new TypeToken<ArrayList<CheckDrugBean>>() {
            }.getType());
        }
    }

    public void saveCreateList(ArrayList<CheckDrugBean> createList) {
        editor.putString("create_list", new Gson().toJson(createList)).apply();
    }

    public void saveCreateUploadList(ArrayList<CheckDrugBean> createUploadList) {
        editor.putString("create_upload_list", new Gson().toJson(createUploadList)).apply();
    }

    public void saveCreateCacheList(ArrayList<CheckDrugBean> createCacheList) {
        editor.putString("create_cache_list", new Gson().toJson(createCacheList)).apply();
    }

    public void saveAd(Ad ad) {
        editor.putString("ad", new Gson().toJson(ad)).apply();
    }

    public void saveAdTime(long time) {
        // Stored as a primitive long; getAdTime reads 0 when no time was ever saved.
        editor.putLong("adTime", time).apply();
    }

    public Long getAdTime() {
        return preferences.getLong("adTime", 0);
    }

    public void saveEnvironment(EnvironmentBean environmentBean) {
        String json = null;
        if (environmentBean != null) {
            json = new Gson().toJson(environmentBean);
        }
        // A null bean stores a null string, which the editor treats as removing the key, so
        // getEnvironment then returns null.
        editor.putString("environment", json);
        editor.apply();
    }

    /**
     * Saves a whole stock-check snapshot: the six ints and two JSON lists are queued on the shared
     * editor and committed by a single apply, so they land together.
     */
    public void saveCheckState(int inventoryType, int stockType, int locationType,
            ArrayList<Integer> positionIds, int checkType, ArrayList<RecordDrugBean> recordDrugList,
            int checkSelectTotal, int total) {
        editor.putInt("inventoryType", inventoryType);
        editor.putInt("stockType", stockType);
        editor.putInt("locationType", locationType);
        editor.putInt("checkType", checkType);
        editor.putInt("checkSelectTotal", checkSelectTotal);
        editor.putInt("total", total);
        editor.putString("positionIds", new Gson().toJson(positionIds));
        editor.putString("recordDrugList", new Gson().toJson(recordDrugList));
        editor.apply();
    }

    /**
     * Each of these int getters reads 0 when no snapshot was ever saved.
     */
    public int getInventoryType() {
        return preferences.getInt("inventoryType", 0);
    }

    public int getStockType() {
        return preferences.getInt("stockType", 0);
    }

    public int getLocationType() {
        return preferences.getInt("locationType", 0);
    }

    public int getCheckType() {
        return preferences.getInt("checkType", 0);
    }

    public int getCheckSelectTotal() {
        return preferences.getInt("checkSelectTotal", 0);
    }

    public int getTotal() {
        return preferences.getInt("total", 0);
    }

    /**
     * An absent or empty value gives a new empty list; otherwise the JSON is decoded with no
     * catch.
     */
    public ArrayList<Integer> getPositionIds() {
        String json = preferences.getString("positionIds", null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }
    }

    public ArrayList<RecordDrugBean> getRecordDrugList() {
        String json = preferences.getString("recordDrugList", null);
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new Gson().fromJson(json, new TypeToken<ArrayList<RecordDrugBean>>() {
            }.getType());
        }
    }

    public EnvironmentBean getEnvironment() {
        String json = preferences.getString("environment", null);
        EnvironmentBean environmentBean = null;
        // isEmpty covers both a removed key and an empty string, leaving the result null in either
        // case.
        if (!TextUtils.isEmpty(json)) {
            environmentBean = new Gson()
                    .fromJson(json, new TypeToken<EnvironmentBean>() {
                    }.getType());
        }
        return environmentBean;
    }

    public void setChangePwdNoti(boolean changePwdNoti) {
        editor.putBoolean("change_pwd_noti", changePwdNoti).apply();
    }

    public boolean isChangePwdNoti() {
        // Defaults to false, unlike the first-open and first-photograph flags, which default to
        // true.
        return preferences.getBoolean("change_pwd_noti", false);
    }

    public String getAbTest() {
        // Returns null rather than an empty string when no result was ever saved.
        return preferences.getString("ab_test", null);
    }

    public void setAbTest(String result) {
        editor.putString("ab_test", result).apply();
    }
}
