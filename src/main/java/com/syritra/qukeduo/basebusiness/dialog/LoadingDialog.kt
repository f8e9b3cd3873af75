/*
 * Shows a fixed loading layout in a platform Dialog that touches outside it cannot dismiss.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.syritra.qukeduo.basebusiness.R

class LoadingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_simple_loading)
    }

    /**
     * Window attributes are changed after super.show(): the window wraps its content, is centred,
     * has no background dim and has a transparent background, so only the layout itself is
     * visible.
     */
    override fun show() {
        super.show()
        val layoutParams = window?.attributes

        layoutParams?.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams?.dimAmount = 0f
        window?.attributes = layoutParams
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
