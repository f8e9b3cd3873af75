/*
 * Shows a dialog pinned to the bottom of the screen with three rows: take a photo, choose from the
 * album, and cancel. Tapping one of the first two rows runs the cameraAction or albumAction
 * callback that the caller has set. Tapping cancel closes the dialog. The layout is built in init
 * through generateView, and the window is sized and placed in onResume.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.view.CenterTextView

import unnamed.ColorPalette

class ImagePickMethodDialog : BaseDialogFragment() {

    /**
     * Both callbacks do nothing by default. The caller should set them before the user can tap a
     * row. Neither row closes the dialog after running its callback.
     */
    var cameraAction: () -> Unit = {}
    var albumAction: () -> Unit = {}

    init {
        generateView {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    margin = dip(6)
                }
                background = GradientDrawable().apply {
                    // only the top corners are rounded
                    cornerRadii = floatArrayOf(
                        dip(7).toFloat(), dip(7).toFloat(), dip(7).toFloat(), dip(7).toFloat(),
                        0f, 0f, 0f, 0f
                    )
                    // Using two equal colours gives the gradient a plain white fill behind the
                    // rows.
                    colors = intArrayOf(ColorPalette.getWhite(), ColorPalette.getWhite())
                }
                customView<CenterTextView> {
                    setTxtCenterContent("拍照")
                    setOnClickListener { cameraAction() }
                }
                customView<CenterTextView> {
                    setTxtCenterContent("从相册选择")
                    setOnClickListener { albumAction() }
                }
                customView<CenterTextView> {
                    setTxtCenterContent("取消")
                    // Inside this block, isShown belongs to the cancel row's own view. The dialog
                    // is dismissed only while that row is visible.
                    setOnClickListener { if (isShown) dismiss() }
                }
            }
        }
    }

    override fun onResume() {
        // Window attributes are only changed once the dialog's window exists. They are read,
        // edited and assigned back, so the window picks up the new width and height. This runs
        // again on every resume.
        dialog?.window?.attributes?.apply {
            width = matchParent

            height = wrapContent

            horizontalMargin = requireActivity().dip(6).toFloat()
        }?.let {
            dialog?.window?.attributes = it
        }

        dialog?.window?.setGravity(Gravity.BOTTOM)


        // With a clear window background, only the white layout with its rounded top corners can
        // be seen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        super.onResume()

    }

}
