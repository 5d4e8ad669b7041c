/*
 * Static helpers that show at most one toast at a time: a rounded text view centered on screen and
 * shifted down by about 64dp. The showShort and showLong variants post their work to a main-thread
 * handler, while the Now variants call showToast directly on the caller's thread. Every path ends
 * in showToast(CharSequence, int), which ignores empty text, cancels the previous toast and builds
 * the new one from the shared fields.
 */
package com.normeno.lib.log;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.normeno.lib.R;
import com.normeno.lib.widgets.roundview.RoundTextView;

public final class ToastUtils {

    /**
     * gravity and the offsets are never reassigned in this class, so every toast appears at the
     * same position.
     */
    private static int gravity = Gravity.CENTER;
    private static int xOffset;
    /**
     * Converts 64dp to pixels with rounding; for example, density 2.0 gives (int)(128 + 0.5) = 128
     * px and density 1.5 gives 96. This is evaluated at class load, so AppContext must already
     * hold a context by then.
     */
    private static int yOffset = (int) (AppContext.getContext().getResources().getDisplayMetrics().density * 64 + 0.5);
    /**
     * Keeps only the latest toast, so cancelToast can hide it before the next one is shown.
     */
    private static Toast toast;
    @SuppressLint("StaticFieldLeak")
    private static View toastView;

    /**
     * Bound to the main looper, so posted toasts show on the UI thread whichever thread calls
     * showShort or showLong.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示短时间Toast
     */
    public static void showShort(final CharSequence text) {
        try {
            // The catch only covers posting; failures inside the toast code are caught by
            // showToast itself.
            handler.post(new Runnable() {
                public void run() {
                    showToast(text, Toast.LENGTH_SHORT);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showShort(final String format, Object... args) {
        try {
            handler.post(new Runnable() {
                public void run() {
                    // The text is formatted on the main thread when the Runnable runs, not at the
                    // moment the caller passes args.
                    showToast(format, Toast.LENGTH_SHORT, args);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The short toast under the other names callers use.
     */
    public static void show(CharSequence text) {
        showShort(text);
    }

    public static void showToast(CharSequence text) {
        showShort(text);
    }

    public static void showWarning(String text) {
        showShort(text);
    }

    public static void showText(String text) {
        showShort(text);
    }

    public static void showResource(int text) {
        showShortRes(text);
    }

    /**
     * 显示长时间Toast
     */
    public static void showLong(final CharSequence text) {
        try {
            handler.post(new Runnable() {
                public void run() {
                    showToast(text, Toast.LENGTH_LONG);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void showLong(final String format, Object... args) {
        try {
            handler.post(new Runnable() {
                public void run() {
                    showToast(format, Toast.LENGTH_LONG, args);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 即时短时间显示Toast
     */
    public static void showShortNow(CharSequence text) {
        // Not posted to the handler: the toast is shown right away on the caller's thread.
        if (TextUtils.isEmpty(text))
            return;

        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 即时短时间显示Toast
     */
    public static void showShortRes(int text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    /**
     * 即时短时间显示Toast
     */
    public static void showShortNow(String format, Object... args) {
        //保持即时显示过程中，即使无字符显示也必须调用缺省的showToast方法
        if (TextUtils.isEmpty(format))
            showToast(format, Toast.LENGTH_SHORT);
        else
            showToast(format, Toast.LENGTH_SHORT, args);
    }

    /**
     * 即时长时间显示Toast
     */
    public static void showLongNow(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * 即时长时间显示Toast
     */
    public static void showLongNow(String format, Object... args) {
        showToast(format, Toast.LENGTH_LONG, args);
    }
    /**
     * 显示toast
     */
    private static void showToast(int resId, int duration) {
        // This call resolves to the CharSequence overload, because Java considers varargs
        // overloads only when no fixed-arity overload applies.
        showToast(AppContext.getContext().getResources().getText(resId).toString(), duration);
    }

    /**
     * 显示toast
     */
    private static void showToast(String format, int duration, Object... args) {
        showToast(String.format(format, args), duration);
    }

    /**
     * 显示toast
     */
    private static void showToast(CharSequence text, int duration) {
        try {
            // Null or empty text shows nothing and leaves any current toast visible, because the
            // cancel comes after this check.
            if (TextUtils.isEmpty(text))
                return;

            cancelToast();
            toastView = createToastView(text);

            if (toastView != null) {
                toast = new Toast(AppContext.getContext());
                toast.setView(toastView);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(AppContext.getContext(), text, duration);
            }

            // The position is applied in both branches.
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建toast布局
     */
    private static View createToastView(CharSequence text) {

        RoundTextView textView = new RoundTextView(AppContext.getContext());

        textView.setTextSize(14);

        // Width is capped at four fifths of the screen; for example, a 1080 px wide screen gives
        // at most 864 px, so long text wraps.
        textView.setMaxWidth(ScreenUtils.getScreenWidth() * 4 / 5);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setCornerRadius(5);
        textView.setText(text);
        textView.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(),R.color.toast_view_black_bg));
        // Padding is 20dp on the sides and 12dp at top and bottom, converted to pixels by
        // DensityUtils.dp2px.
        textView.setPadding(DensityUtils.dp2px(20f), DensityUtils.dp2px(12f), DensityUtils.dp2px(20f), DensityUtils.dp2px(12f));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return textView;
    }

    /**
     * 取消toast显示
     */
    public static void cancelToast() {
        // The reference is cleared after cancel, so a second call does nothing.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
