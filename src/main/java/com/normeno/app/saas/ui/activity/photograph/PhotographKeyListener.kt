package com.normeno.app.saas.ui.activity.photograph

import android.content.DialogInterface
import android.view.KeyEvent

/**
 * Keeps the back key from closing the loading dialog while the pictures are being recognised.
 */
object PhotographKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}
