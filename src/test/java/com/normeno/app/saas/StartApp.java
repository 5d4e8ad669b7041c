/*
 * Starts the app as a device launcher would and prints the first screen, for running by hand
 * rather than for asserting anything. start resolves the launcher activity from the manifest and
 * builds it through Robolectric's setup. print then walks the window's view tree depth first,
 * writing one line for each visible TextView. A view that is not visible is skipped along with all
 * its children.
 */
package com.normeno.app.saas;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The README's start command: starts the stand-in back office (AppTestBase points saas.baseUrl at
 * it), then the app from its manifest (Application, then the launcher activity), and prints what
 * the first screen shows.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Back office (stand-in): " + System.getProperty("saas.baseUrl") + ", data from stubs/server/data.json");
        System.out.println("Application: " + app.getClass().getName());
        // setPackage limits the query to this app, so only its own launcher activities match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; if the manifest declares no launcher activity, get(0) throws
        // IndexOutOfBoundsException.
        String name = launchers.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // The launch intent is given the resolved class, so the activity receives an intent like
        // the one a home screen would send.
        Activity activity = Robolectric.buildActivity(type, launch.setClassName(app, name)).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id prints an empty id instead of calling getResourceEntryName,
            // which cannot resolve NO_ID.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(view.getClass().getSimpleName() + " " + id + ": text=\"" + text.getText()
                    + "\" hint=\"" + (text.getHint() == null ? "" : text.getHint()) + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
