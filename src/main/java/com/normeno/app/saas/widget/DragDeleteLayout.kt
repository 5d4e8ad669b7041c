/*
 * A horizontal LinearLayout that slides its first child left to reveal its second child, as in a
 * swipe-to-delete row. ViewDragHelper captures either child; the clamp callback bounds the dragged
 * one, onViewPositionChanged moves the other by the same dx, and onViewReleased settles to fully
 * open or closed through smoothSlideViewTo and computeScroll. After each drag step and each layout
 * pass, status is recomputed from contentView's left edge and dragListener hears only real
 * changes. Touches reach the helper only while dragEnable is true.
 */
package com.normeno.app.saas.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 * 可以仿侧滑删除的View
 */
class DragDeleteLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, attr: Int = 0) :
    LinearLayout(context, attributeSet, attr) {

    /**
     * Both are filled from children 0 and 1 in onFinishInflate, so the layout must have exactly
     * these two children in that order before any touch or layout reaches them.
     */
    private lateinit var contentView: View
    private lateinit var deleteView: View

    /**
     * Width of deleteView and the travel of contentView between closed (left 0) and open (left
     * -range); it stays 0 until onSizeChanged runs.
     */
    private var range: Int = 0

    var status: Status = Status.CLOSE//默认状态
    /**
     * Starts false, so the row ignores swipes until a caller turns this on.
     */
    var dragEnable = false
    private val dragHelper: ViewDragHelper

    init {
        orientation = LinearLayout.HORIZONTAL
        dragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return true
            }

            // A positive range lets the helper's touch slop check start a drag even when the
            // gesture begins over a clickable child.
            override fun getViewHorizontalDragRange(child: View): Int {
                return 1                  // 响应该手势的距离
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return 1
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                /**
                 *  针对 contentView 或 deleteView 的滑动限定范围
                 *  在滑动过程中，根据当前的 left 对横向位置进行限定
                 * */
                Log.i("DragDeleteLayout", "left" + left + " width:" + width)
                // 如果是 contentView，则将其 left 限定在 -range 到 0 之间，也就是不能超越range区域
                if (child == contentView) {
                    // With width 1000 and range 200, a contentView left of 30 becomes 0 and -250
                    // becomes -200.
                    if (left > 0) return 0
                    else if (left < -range) return -range
                } else if (child == deleteView) {
                    // 如果是 deleteView 那么逻辑相反
                    if (left > width) {
                        // 如果滑到了外部
                        Log.i("DragDeleteLayout", "left" + left + " width:" + width)
                        // For deleteView the bounds shift right by width: a left of 1050 becomes
                        // 1000 and 700 becomes 800.
                        return width
                    } else if (left < width - range) {
                        // 如果滑动了内部，但是没到最内部
                        Log.i("DragDeleteLayout", "left" + left + " width - range:" + (width - range))

                        return width - range
                    } else {
                        // 如果滑动了内部，并且到了最内部
                        Log.i("DragDeleteLayout", "else情况left" + left + " width:" + width)

                    }
                }
                // Values already inside the bounds pass through unchanged.
                return left
            }

            /**
             *  当 view 的 位置改变时需要手动更新，比如，我们左右滑动时 contentView 和 deleteView 是会跟着动的
             *
             *  需要根据 changedView 去区分移动的是哪一个View，
             *  拖动其中一个 View 时，让另一个 View 向同一方向移动 dx 个像素
             * */
            override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
                if (changedView == contentView) {
                    // Moving the partner by the same dx keeps deleteView's left glued to
                    // contentView's right, matching what layoutContent sets.
                    deleteView.offsetLeftAndRight(dx)  // 拖动contentView 移动了几个像素，也让deleteView移动几像素
                } else if (changedView == deleteView) {
                    contentView.offsetLeftAndRight(dx) // 拖动deleteView 移动了几个像素，也让contentView移动几像素
                }
                // Runs after the partner moved, so status reflects the final contentView.left for
                // this step.
                dispatchSwipeEvent()      // 每移动一次像素都要将 Status重置
                invalidate()        // 并且重新绘制View 使得View 跟随手指移动
            }

            /**
             * 当拖拽的view被释放的时候调用此方法
             *
             * @param releasedChild 被释放的view
             * @param xvel           x轴方向的水平滑动速率，像素/秒
             * @param yvel           y轴方向的垂直滑动速率，像素/秒
             */
            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                Log.i("DragDeleteLayout", "xvel" + xvel + " yvel:" + yvel)
                // With range 200 and no horizontal speed, releasing at left -60 opens because it
                // is past -50, while -40 closes. Any leftward speed opens regardless of position,
                // and any rightward speed closes.
                if (xvel == 0f && contentView.left < -range * 0.25f) {
                    //没有水平方向速度，且移动超出删除区域宽度的四分之一
                    open()
                } else if (xvel < 0) {
                    //有向左的水平方向速度
                    open()
                } else {
                    close()
                }
            }
        })
    }


    enum class Status {
        OPEN, CLOSE, DRAGING
    }

    /**
     * 状态改变监听
     */
    interface OnDragStatusChange {
        fun onChange(status: Status)
    }

    var dragListener: OnDragStatusChange? = null

    fun dispatchSwipeEvent() {
        val lastStatus = status
        status = updateStatus()
        //dragListener 不为空，且状态改变
        if (dragListener != null && lastStatus != status) {
            dragListener!!.onChange(status)
        }
    }

    private fun updateStatus(): Status {
        val contentLeft = contentView.left
        val result: Status
        // Only exact end positions count as CLOSE or OPEN; every value in between is DRAGING, so a
        // settle animation reports DRAGING until its last frame.
        if (contentLeft == 0) {
            result = Status.CLOSE
        } else if (contentLeft == -range) {
            result = Status.OPEN
        } else {
            result = Status.DRAGING
        }
        return result
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = getChildAt(0)
        deleteView = getChildAt(1)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Interception is delegated only while enabled, letting the helper take over a gesture
        // from children once it is a drag.
        return if (dragEnable) {
            dragHelper.shouldInterceptTouchEvent(ev)
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (dragEnable) {
            // Returning true keeps the move and up events coming so the helper can track and
            // release the drag.
            dragHelper.processTouchEvent(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each call advances the settle started by smoothSlideViewTo one frame; re-posting
        // invalidation keeps computeScroll running until it returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private fun open() {
        open(true)
    }

    private fun open(isSmooth: Boolean) {
        val left = -range
        if (isSmooth) {
            //触发动画
            if (dragHelper.smoothSlideViewTo(contentView, left, 0)) {
                //触发View的重绘刷新，执行computeScroll
                ViewCompat.postInvalidateOnAnimation(this)
            }
        } else {
            layoutContent(true)
        }
    }

    fun close() {
        close(true)
    }

    fun close(isSmooth: Boolean) {
        if (isSmooth) {
            if (dragHelper.smoothSlideViewTo(contentView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this)
            }
        } else {
            layoutContent(false)
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This replaces LinearLayout's placement. Content fills the width at 0 (at -range while
        // open), and the delete view sits just past its right edge, hidden while closed.
        layoutContent(status == Status.OPEN)
    }

    /**
     * Places contentView first because deleteView's rect is derived from it, then refreshes
     * status, which can fire the listener from inside a layout pass.
     */
    private fun layoutContent(isOpen: Boolean) {
        var rect = computeContentViewRect(isOpen)
        contentView.layout(rect.left, rect.top, rect.right, rect.bottom)
        rect = computeDeleteViewRect(rect)
        deleteView.layout(rect.left, rect.top, rect.right, rect.bottom)
        dispatchSwipeEvent()
    }

    private fun computeDeleteViewRect(rect: Rect?): Rect {
        // With width 1000 and range 200, closed gives delete 1000..1200, and open gives content
        // -200..800 and delete 800..1000.
        val left = rect!!.right
        return Rect(left, 0, left + range, height)
    }

    private fun computeContentViewRect(isOpen: Boolean): Rect {
        val left: Int
        if (isOpen) {
            left = -range
        } else {
            left = 0
        }
        return Rect(left, 0, left + width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // onSizeChanged runs inside layout before onLayout, so range is already set when
        // layoutContent first places the children.
        range = deleteView.measuredWidth
        Log.i("SwipeLayout", "height :$height  width :$width  range :$range")
    }

}
