/*
 * Bottom dialog offering three rows: take photo, pick from album and cancel. The init block builds
 * the layout once. The first two rows call onTakePhoto and onPickAlbum, which can be set after
 * construction because the click handlers read the properties at click time. onResume sizes the
 * window to full width, anchors it to the bottom and clears the window background so the rounded
 * white panel shows.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.syritra.qukeduo.basebusiness.customview.CenterTextView
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class ImagePickMethodDialog : BaseDialogFragment() {
    /**
     * Defaults to a no-op, so a click before a handler is assigned does nothing.
     */
    var onTakePhoto: () -> Unit = {}
    var onPickAlbum: () -> Unit = {}

    init {
        generateView {
            linearLayout {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    width = matchParent
                    horizontalMargin = context.dip(6)
                }
                // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so only the first four values are 7dp.
                background = GradientDrawable().apply {
                    // round the top corners only
                    setCornerRadii(floatArrayOf(
                            context.dip(7).toFloat(),
                            context.dip(7).toFloat(),
                            context.dip(7).toFloat(),
                            context.dip(7).toFloat(),
                            0f, 0f, 0f, 0f))
                    // Two equal colors give a flat white fill.
                    setColors(intArrayOf(ColorPalette.white, ColorPalette.white))
                }
                customView<CenterTextView> {
                    txtCenterContent = "拍照"
                    setOnClickListener {
                        onTakePhoto()
                    }
                }
                customView<CenterTextView> {
                    txtCenterContent = "从相册选择"
                    setOnClickListener {
                        onPickAlbum()
                    }
                }
                customView<CenterTextView> {
                    txtCenterContent = "取消"
                    setOnClickListener {
                        if (isShown) {
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        val attributes = dialog?.window?.attributes
        attributes?.width = matchParent
        attributes?.height = wrapContent
        // WindowManager.LayoutParams.horizontalMargin is a fraction of the screen width, not
        // pixels, so 6dp is divided by widthPixels; at 3x density that is 18px / 1080px ≈ 0.0167.
        attributes?.horizontalMargin = requireActivity().dip(6).toFloat() / requireActivity().resources.displayMetrics.widthPixels
        dialog?.window?.attributes = attributes
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // Color 0 makes the window background transparent, so only the panel's own rounded
        // drawable is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
