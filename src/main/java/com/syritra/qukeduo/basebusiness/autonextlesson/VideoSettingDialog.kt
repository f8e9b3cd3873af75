/*
 * Bottom dialog with two toggle rows backed by SPUtils preferences: pausing live playback in the
 * background, and auto-playing the next lesson. onCreate inflates the layout, paints each switch
 * from its stored value and wires clicks that invert the preference and repaint. The constructor
 * flags only hide rows. The preferences stay readable from anywhere through the companion.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.syritra.qukeduo.basebusiness.R
import com.blankj.utilcode.util.SPUtils

import kotlinx.android.synthetic.main.dialog_video_setting.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent


class VideoSettingDialog(
    context: Context,
    private val backPlayEnabled: Boolean = true,
    private val autoPlayEnabled: Boolean = true
) : Dialog(context) {

    companion object {
        /**
         * Defaults to false when never written, so background play is allowed until the user turns
         * pausing on.
         */
        var isPauseInBackground: Boolean
            get() = SPUtils.getInstance().getBoolean("KEY_LIVE_PAUSE_IN_BACKGROUND", false)
            set(value) = SPUtils.getInstance().put("KEY_LIVE_PAUSE_IN_BACKGROUND", value)

        /**
         * Defaults to true, so the next lesson auto-plays until the user switches it off.
         */
        var isAutoPlayNext: Boolean
            get() = SPUtils.getInstance().getBoolean("KEY_AUTO_PLAY_NEXT", true)
            set(value) = SPUtils.getInstance().put("KEY_AUTO_PLAY_NEXT", value)

        /**
         * Playing on in the background is allowed unless pause in background is set.
         */
        val isBackPlayEnabled: Boolean
            get() = !isPauseInBackground
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_video_setting)
        updateBackPlayView()
        btn_back_play.setOnClickListener {
            // Each click writes the inverted value straight to preferences and then repaints. No
            // local copy is kept, so the stored preference is the only state.
            isPauseInBackground = !isPauseInBackground
            updateBackPlayView()
        }
        updateAutoPlayView()
        btn_auto_play_next.setOnClickListener {
            isAutoPlayNext = !isAutoPlayNext
            updateAutoPlayView()
        }
        if (backPlayEnabled) {
            item_back_play.visibility = View.VISIBLE
        } else {
            item_back_play.visibility = View.GONE
        }
        if (autoPlayEnabled) {
            item_auto_play.visibility = View.VISIBLE
        } else {
            item_auto_play.visibility = View.GONE
        }
    }

    /**
     * The window is resized after super.show to full width and content height, half-dimmed and
     * pinned to the bottom. The transparent background leaves only the layout's own drawing
     * visible.
     */
    override fun show() {
        super.show()
        val attributes = window?.attributes
        attributes?.width = matchParent
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.dimAmount = 0.5f
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun updateBackPlayView() {
        if (isPauseInBackground) {
            btn_back_play.backgroundResource = R.drawable.icon_video_setting_switch_act
        } else {
            btn_back_play.backgroundResource = R.drawable.icon_video_setting_switch_neg
        }
    }

    private fun updateAutoPlayView() {
        if (isAutoPlayNext) {
            btn_auto_play_next.backgroundResource = R.drawable.icon_video_setting_switch_act
        } else {
            btn_auto_play_next.backgroundResource = R.drawable.icon_video_setting_switch_neg
        }
    }
}
