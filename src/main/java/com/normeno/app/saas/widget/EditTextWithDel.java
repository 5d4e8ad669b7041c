/*
 * A text field that shows a clear icon at its right edge while it holds text, and empties itself
 * when a tap ends over that edge. An internal TextWatcher forwards every onTextChanged to the
 * single optional listener and refreshes the icon after each edit. Clearing by a tap therefore
 * hides the icon again through the same path.
 */
package com.normeno.app.saas.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.normeno.app.saas.R;

/**
 * 带删除键的输入框
 */
public class EditTextWithDel extends AppCompatEditText {

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private Drawable clearDrawable;

    public interface TextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * Only one listener is kept: setWatcher replaces any earlier one, and null stops forwarding.
     */
    private EditTextWithDel.TextChangeListener watcher;

    private Context context;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        clearDrawable = context.getResources().getDrawable(R.drawable.icon_clear_input);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            //这个应该是在改变的时候会调用的方法
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null)
                    watcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearDrawable();
            }
        });

        // This runs once at construction because text set from XML by the super constructor
        // arrived before the watcher existed and fired no callback.
        updateClearDrawable();
    }

    public void setWatcher(EditTextWithDel.TextChangeListener watcher) {
        this.watcher = watcher;
    }

    /**
     * This sets all four compound drawables, so any left, top or bottom drawable given in the
     * layout is wiped on each call.
     */
    private void updateClearDrawable() {
        if (length() < 1) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are in screen space, which is why the view's bounds come from
        // getLocationOnScreen. The zone is tested even while the icon is hidden. The event always
        // continues to super, so focus and cursor handling still happen.
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            int right = location[0] + getWidth();
            int bottom = location[1] + getHeight();
            // 点击右侧 150 像素内的区域时清空输入
            if (x > right - 150 && x < right && y > location[1] && y < bottom) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
