/*
 * A seek bar used as a slide-to-verify control. It refuses a press that lands too far to the right
 * of a fixed start offset, and it keeps refusing the rest of that gesture. While progress is zero
 * it draws a centred grey hint asking the user to slide right to finish the puzzle. The
 * dragAllowed flag is reset on every press and read on every move, which is how one verdict covers
 * a whole gesture.
 */
package com.normeno.app.saas.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.normeno.lib.log.DensityUtils;

public class VerificationSeekBar extends AppCompatSeekBar {
    /**
     * Pixel x position that presses are measured against in dispatchTouchEvent.
     */
    private int startOffset = 150;
    private boolean dragAllowed = true;
    private Paint textPaint = new Paint();

    public VerificationSeekBar(Context context) {
        this(context, null);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerificationSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.toPx(17.0F));
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#ffcccccc"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        // 按下位置离滑块起点太远时，忽略这次拖动
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragAllowed = true;
            // For example, with startOffset 150, a press at x=171 gives 21 > 20 and is swallowed,
            // while x=170 gives 20 and reaches the seek bar.
            if (x - startOffset > 20) {
                dragAllowed = false;
                // Returning true consumes the press without calling super, so the seek bar never
                // sees it.
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!dragAllowed) {
                // Moves of a refused gesture are consumed as well. Other actions, such as up, are
                // not filtered here and still reach super.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        if(getProgress()==0){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            float top = fontMetrics.top;//基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//基线到字体下边框的距离

            // Shifts the vertical centre by minus half of (top + bottom) so the text's midpoint
            // sits on the view's centre. For example, height 100, top -40 and bottom 10 give 50 +
            // 20 - 5 = 65.
            int baseLineY = (int) (getHeight() / 2 - top / 2.0F - bottom / 2.0F);//基线中间点的y轴计算公式
            c.drawText("向右滑动滑块完成拼图", getWidth()/2, baseLineY ,textPaint);
        }
    }
}
