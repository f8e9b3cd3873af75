/*
 * A centred loading dialog whose content comes from a layout resource. Each call to show first
 * displays the dialog through the base class and then resizes the window to the full screen width,
 * removes the background dim and makes the window background transparent.
 */
package syritra.qukeduo.app.unit.test.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import app.ui.common.util.density.DensityUtils
import display.layout.metrics.ScreenSizes
import syritra.qukeduo.app.R

class SimpleLoadingDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_simple_loading)
    }

    override fun show() {
        super.show()
        val attributes = window?.attributes
        attributes?.width = ScreenSizes.screenWidth()
        // Height is a fixed 211 dp converted to pixels, while the width follows the screen.
        attributes?.height = DensityUtils.dp2px(211.0f)
        attributes?.dimAmount = 0.0f
        window?.attributes = attributes
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
