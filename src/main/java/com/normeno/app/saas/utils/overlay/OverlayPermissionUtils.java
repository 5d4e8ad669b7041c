/*
 * Checks whether the app may draw overlay windows and, if it may not, sends the user to grant it.
 * Both public entry points branch the same way. Below Android M, each of five ROM checks from
 * RomChecker is tried in order, and the first match hands off to that ROM's permission class. On M
 * and later, the standard Settings overlay check or settings screen is used instead. The second
 * ROM is the exception and goes to its own class on every version. Check with
 * hasOverlayPermission, request with requestOverlayPermission, then check again once the request's
 * result returns.
 */
package com.normeno.app.saas.utils.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.normeno.app.saas.utils.overlay.rom.FifthRomPermission;
import com.normeno.app.saas.utils.overlay.rom.FirstRomPermission;
import com.normeno.app.saas.utils.overlay.rom.FourthRomPermission;
import com.normeno.app.saas.utils.overlay.rom.RomChecker;
import com.normeno.app.saas.utils.overlay.rom.SecondRomPermission;
import com.normeno.app.saas.utils.overlay.rom.ThirdRomPermission;

import java.lang.reflect.Method;

/**
 * 浮窗相关权限
 */
public class OverlayPermissionUtils {
    private final static String TAG = "com.normeno.app.saas.utils.a.a";

    /**
     * When no ROM matches below M, control falls through to checkOverlayByReflection, which then
     * reports true because its version guard skips the lookup.
     */
    public static boolean hasOverlayPermission(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomChecker.isFirstRom()) {
                return checkFirstRom(context);
            } else if (RomChecker.isSecondRom()) {
                return checkSecondRom(context);
            } else if (RomChecker.isThirdRom()) {
                return checkThirdRom(context);
            } else if (RomChecker.isFourthRom()) {
                return checkFourthRom(context);
            } else if (RomChecker.isFifthRom()) {
                return checkFifthRom(context);
            }
        }

        return checkOverlayByReflection(context);
    }
    
    private static boolean checkThirdRom(Context context) {
        return ThirdRomPermission.hasPermission(context);
    }
    
    private static boolean checkFirstRom(Context context) {
        return FirstRomPermission.hasPermission(context);
    }
    
    private static boolean checkSecondRom(Context context) {
        return SecondRomPermission.hasPermission(context);
    }
    
    private static boolean checkFourthRom(Context context) {
        return FourthRomPermission.hasPermission(context);
    }
    
    private static boolean checkFifthRom(Context context) {
        return FifthRomPermission.hasPermission(context);
    }
    
    private static boolean checkOverlayByReflection(Context context) {
        // 该 ROM 在任何系统版本上都使用自己的权限检查
        if (RomChecker.isSecondRom()) {
            return checkSecondRom(context);
        }
    
        // The result starts at true, so below M, or when the reflective call throws, the method
        // reports the permission as granted.
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Object invoke;
                // On M and later, the answer comes from Settings.canDrawOverlays, looked up and
                // invoked as a static method, which is why the receiver passed to invoke is null.
                Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
                invoke = canDrawOverlays.invoke(null, context);
                result = (Boolean) invoke;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return result;
    }
    
    /**
     * Below M with no matching ROM, nothing is started, and the caller never gets a result for
     * requestCode.
     */
    public static void requestOverlayPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomChecker.isFirstRom()) {
                FirstRomPermission.requestPermission(activity, requestCode);
            } else if (RomChecker.isSecondRom()) {
                SecondRomPermission.requestPermission(activity, requestCode);
            } else if (RomChecker.isThirdRom()) {
                ThirdRomPermission.requestPermission(activity, requestCode);
            } else if (RomChecker.isFourthRom()) {
                FourthRomPermission.requestPermission(activity, requestCode);
            } else if (RomChecker.isFifthRom()) {
                FifthRomPermission.requestPermission(activity, requestCode);
            }
        } else {
            requestOverlayPermissionInternal(activity, requestCode);
        }
        
    }
    
    /**
     * This is only reached on M and later. If starting the settings screen fails, the exception is
     * logged and swallowed, so the caller must not wait for a result in that case.
     */
    private static void requestOverlayPermissionInternal(Activity activity, int requestCode) {
        if (RomChecker.isSecondRom()) {
            SecondRomPermission.requestPermission(activity, requestCode);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                openOverlaySettings(activity, requestCode);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
    }
    
    /**
     * 通过 action 直接打开对应权限设置界面
     */
    public static void openOverlaySettings(Activity activity, int requestCode) {
        // The package URI narrows the system screen to this app. The user's visit returns through
        // the activity's onActivityResult with the given requestCode, where hasOverlayPermission
        // should be called again to learn the outcome.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
