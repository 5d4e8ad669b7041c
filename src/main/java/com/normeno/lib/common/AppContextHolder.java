package com.normeno.lib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: each BaseCompatActivity joins it when created and leaves it when
 * destroyed.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private final List<Activity> activities = new ArrayList<>();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity opened last, or null when none is open.
     */
    public Activity getActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open activity.
     */
    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Finishes the given activity and every open one, then ends the process.
     */
    public void exit(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
