package com.normeno.app.saas.widget.camera

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The bar of the photograph screen's controls: a row under the preview in portrait, a column
 * beside it in landscape.
 */
class OCRCameraLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    companion object {
        const val ORIENTATION_PORTRAIT = LinearLayout.HORIZONTAL
        const val ORIENTATION_HORIZONTAL = LinearLayout.VERTICAL
    }
}
