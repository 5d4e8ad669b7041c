/*
 * Builds a centered popup from one layout with a title and up to two bottom buttons, fading in on
 * show and out on dismiss. The constructor inflates the content and binds the views. Callers then
 * fill them through setTitle, setLeft and setRight. Whether the divider between the buttons shows
 * depends on which button is already visible, so each setter decides it when called, not at show
 * time.
 */
package com.normeno.app.saas.widget.popwindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.app.rxext.setVisible
import com.normeno.app.saas.R
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper

open class CommonPopup(context: Context) : BasePopupWindow(context) {

    /**
     * These lateinit views are bound in initView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var leftView: TextView
    private lateinit var rightView:TextView
    private lateinit var dividerBottomView:View
    private lateinit var bottomLayout:View

    init {
        // The content must be set before initView, because its lookups search this inflated
        // layout.
        setContentView(onCreateContentView())
        initView()
        setPopupGravity(Gravity.CENTER)
    }

    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withAlpha(razerdp.util.animation.AlphaConfig.IN).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withAlpha(razerdp.util.animation.AlphaConfig.OUT).toDismiss()
    }

    fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_common)
    }

    fun initView(){
        titleView = findViewById(R.id.mTitle)
        leftView = findViewById(R.id.mLeft)
        rightView = findViewById(R.id.mRight)
        dividerBottomView = findViewById(R.id.divider_bottom)
        bottomLayout = findViewById<View>(R.id.mLayoutBottom)
    }

    fun setLeft(text:String,listener: View.OnClickListener){
        bottomLayout.setVisible(true)
        // the divider is only needed when both buttons are shown
        dividerBottomView.setVisible(rightView.visibility == View.VISIBLE)
        leftView.text = text
        leftView.setOnClickListener(listener)
        leftView.setVisible(true)
    }

    fun setTitle(text:CharSequence?){
        titleView.text = text
    }

    fun setRight(text:String,listener: View.OnClickListener){
        bottomLayout.setVisible(true)
        // This mirrors setLeft: if setLeft ran first, this check sees leftView visible, so the
        // divider appears on this call.
        dividerBottomView.setVisible(leftView.visibility == View.VISIBLE)
        rightView.text = text
        rightView.setOnClickListener(listener)
        rightView.setVisible(true)
    }
}
