/*
 * A borderless dialog that shows playback progress as elapsed and total time text plus a progress
 * bar, pinned to the top of the screen at a height the caller supplies. The caller shows it with
 * showWithHeight and then calls updateProgress. That order matters because Dialog runs onCreate,
 * which inflates the layout, only on the first show.
 */
package com.example.vodplayer.alivodplayer.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import com.example.vodplayer.R
import com.example.vodplayer.util.PlayerUtils

class PortraitProgressDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vod_port_pgs)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Width -1 is MATCH_PARENT, so the dialog spans the full width. Zero dim and a transparent
     * background keep the video behind it visible.
     */
    fun showWithHeight(height: Int) {
        super.show()
        window?.apply {
            val params = attributes?.apply {
                width = -1
                this.height = height
            }
            attributes = params
            setGravity(Gravity.TOP)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun updateProgress(currentPosition: Long, durationMills: Long) {
        // A zero or negative duration would divide by zero below, so the update is skipped and the
        // views keep their last values.
        if (durationMills <= 0) return
        val current = PlayerUtils.formatTime(currentPosition)
        val max = PlayerUtils.formatTime(durationMills)
        findViewById<TextView>(R.id.view_pgs_current).text = current
        findViewById<TextView>(R.id.view_pgs_max).text = " / $max"
        // Multiplying before dividing keeps Long precision. For example, 30000 ms of 120000 ms
        // gives 100 * 30000 / 120000 = 25.
        findViewById<ProgressBar>(R.id.view_pgs).progress =
            (100 * currentPosition / durationMills).toInt()
    }

}
