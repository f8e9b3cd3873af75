/*
 * Shows a video download indicator: a 21dp icon above a 9sp caption, chained and centred in a
 * constraint layout built in the initializer. The view is hidden when created and is only shown
 * once videoStatus is assigned. That setter then sets the icon and caption for the status. There
 * is no progress number or animation; each status shows a fixed caption.
 */
package com.syritra.qukeduo.player.live.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette.parseColor

/**
 * VideoDownload自定义View
 */
class VideoDownLoadView(context: Context) : FrameLayout(context) {

    //内容
    private lateinit var txtContent: TextView

    //图标
    private lateinit var cvIcon: LottieAnimationView

    //图标
    private val iconId = View.generateViewId()

    //内容
    private val contentId = View.generateViewId()

    init {

         constraintLayout {
            // The view itself starts hidden; setting a status shows it.
            this@VideoDownLoadView.makeGone()
            cvIcon = customView<LottieAnimationView> {
                id = iconId
                lparams {
                    topToTop = ConstraintSet.PARENT_ID
                    // Icon bottom and caption top reference each other, forming a packed vertical
                    // chain. This keeps both views centred as one group with a 7dp gap.
                    bottomToTop = contentId
                    leftToLeft = ConstraintSet.PARENT_ID
                    rightToRight = ConstraintSet.PARENT_ID
                    verticalChainStyle = ConstraintSet.CHAIN_PACKED
                    width = dip(21)
                    height = dip(21)
                }
            }

            txtContent = addText {
                id = contentId
                textSize = 9f
                textColor = parseColor("#333339")
            }.lparams {
                topToBottom = iconId
                bottomToBottom = ConstraintSet.PARENT_ID
                leftToLeft = ConstraintSet.PARENT_ID
                rightToRight = ConstraintSet.PARENT_ID
                topMargin = dip(7)
            }
        }
    }


    /**
     * Video下载的状态
     */
    enum class VideoStatus(private val type: Int) {

        //未下载
        DownLoad(0),

        //已下载
        Completed(1),

        //下载中
        Progress(2),

        //不支持下载
        UnSupport(3)
    }

    /**
     * The setter does not run for this initial value. The view stays hidden with no icon or
     * caption until a status is first assigned, even if that assignment is DownLoad.
     */
    var videoStatus = VideoStatus.DownLoad
        set(status) {

            field = status

            //可见
            makeVisible()

            // Only DownLoad uses the enabled icon. Progress, Completed and UnSupport share the
            // disabled icon and differ only in their caption.
            when (status) {
                VideoStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.icon_video_download_enable
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_video_download)
                }
                VideoStatus.Progress -> {
                    cvIcon.imageResource  = R.drawable.icon_video_download_unable
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_video_progress)
                }
                VideoStatus.Completed -> {
                    cvIcon.imageResource  = R.drawable.icon_video_download_unable
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_video_completed)
                }
                VideoStatus.UnSupport -> {
                    cvIcon.imageResource  = R.drawable.icon_video_download_unable
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_video_unsupport)
                }
            }
        }
}
