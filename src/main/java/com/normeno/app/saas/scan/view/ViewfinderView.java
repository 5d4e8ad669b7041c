/*
 * A view drawn over the camera preview. It shows a square frame, centred and 70% of the shorter
 * side, with a translucent dark mask around it, corner marks in the config's colour and a scan
 * line. The line moves only while an animator runs. drawViewfinder starts the animator once a
 * CameraManager is set and open; stopAnimator, setCameraManager(null) and release end it. Without
 * a config only the mask is drawn.
 */
package com.normeno.app.saas.scan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.normeno.app.saas.scan.camera.CameraManager;
import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * Draws the scan frame over the camera preview: a dimmed surround, coloured corners and a scan line
 * that moves while the camera is scanning.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB value with alpha 0x60 over black, so the preview stays visible through the mask.
     */
    private static final int MASK_COLOR = 0x60000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private ZxingConfig config;
    private CameraManager cameraManager;
    private ValueAnimator animator;
    private float lineFraction;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZxingConfig(ZxingConfig config) {
        this.config = config;
        invalidate();
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        // Removing the camera manager also stops the scan line.
        if (cameraManager == null) {
            stopAnimator();
        }
    }

    /** Scanning (re)started: the scan line moves. */
    public void drawViewfinder() {
        // The null check keeps repeated calls, one per restart, from stacking animators; with no
        // open camera the call only redraws.
        if (animator == null && cameraManager != null && cameraManager.isOpen()) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(2000L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // lineFraction runs from 0 to 1 every 2 seconds and repeats, and each step
                    // redraws the view.
                    lineFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        invalidate();
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        stopAnimator();
        cameraManager = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // On a 1080x1920 view side is 756, and the frame spans 162 to 918 across and 582 to 1338
        // down.
        int side = Math.min(width, height) * 7 / 10;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setColor(MASK_COLOR);
        // These four bands cover the top, left, right and bottom, which leaves the frame itself
        // clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        if (config == null) {
            return;
        }

        // For side 756 this gives corner 63 and thick max(4, 9) = 9; thick is never below 4 px,
        // even on small views.
        int corner = side / 12;
        int thick = Math.max(4, side / 80);
        paint.setColor(ContextCompat.getColor(getContext(), config.getReactColor()));
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        if (animator != null) {
            paint.setColor(ContextCompat.getColor(getContext(), config.getScanLineColor()));
            // lineY runs from frame.top to frame.top + side - thick, so at fraction 1 the line's
            // bottom meets frame.bottom: with side 756 and thick 9 it starts 747 below the top.
            int lineY = frame.top + (int) (lineFraction * (side - thick));
            // The line is inset by thick on both sides, so it stays between the vertical corner
            // marks.
            canvas.drawRect(frame.left + thick, lineY, frame.right - thick, lineY + thick, paint);
        }
    }
}
