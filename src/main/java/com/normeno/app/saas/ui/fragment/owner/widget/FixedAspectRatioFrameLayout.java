/*
 * Measures its children inside the largest 480:640 (3:4) box that fits the offered space, passing
 * both sizes down as EXACTLY.
 */
package com.normeno.app.saas.ui.fragment.owner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FixedAspectRatioFrameLayout extends FrameLayout {

  private int aspectWidth = 480;
  private int aspectHeight = 640;

  public FixedAspectRatioFrameLayout(Context context) {
    super(context);
  }

  public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    // Example: with 1080x1920 offered, height becomes 1080*640/480 = 1440; with 1080x1200 offered,
    // 1440 is too tall, so width becomes 1200*480/640 = 900.
    int newHeight = width * aspectHeight / aspectWidth;
    if(newHeight>height){
      width = height * aspectWidth / aspectHeight;
    }else {
      height = newHeight;
    }
    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    super.onMeasure( widthMeasureSpec, heightMeasureSpec);

  }
}
