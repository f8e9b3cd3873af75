/*
 * Inflates the action bar for local playback, where only the background-playback button is shown;
 * tapping it opens VideoSettingDialog with auto-play turned off. The share and download buttons
 * from the shared layout are hidden because they are not shown for local playback.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.vod

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.syritra.qukeduo.basebusiness.autonextlesson.VideoSettingDialog
import com.syritra.qukeduo.biz.personal.R

@SuppressLint("ViewConstructor")
class LocalVodActionsView(context: Context) : FrameLayout(context) {

    private val tag = "tagActionsView"

    init {
        View.inflate(context, R.layout.view_vod_actions, this)

        val btnVodSetBackPlay = findViewById<FrameLayout>(R.id.btn_bg_set)
        val btnShare = findViewById<FrameLayout>(R.id.btn_share)
        val btnVodDownload = findViewById<FrameLayout>(R.id.btn_video_download)
        btnVodSetBackPlay.setOnClickListener {
            //备注：设置后台播放视频。
            VideoSettingDialog(context, autoPlayEnabled = false).show()
        }
        btnVodSetBackPlay.visibility = View.VISIBLE //设置后台播放视频。
        btnShare.visibility = View.GONE
        btnVodDownload.visibility = View.GONE
    }
}
