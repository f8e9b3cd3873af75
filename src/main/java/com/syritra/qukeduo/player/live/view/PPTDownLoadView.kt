/*
 * Shows a PPT download indicator: a 21dp icon above a 9sp caption, centred in a constraint layout
 * built in the initializer. The view is hidden when created and becomes visible the first time
 * pptStatus is assigned. That setter then picks the icon and caption for the status. In the
 * Progress status the icon plays a looping Lottie animation and the caption starts at 0; callers
 * then update the number through progress.
 */
package com.syritra.qukeduo.player.live.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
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
 * PPTDownload自定义View
 */
class PPTDownLoadView(context: Context) : FrameLayout(context) {

    //ppt进度
    var progress: Int = 0
        set(value) {
            field = value
            // The resource string is used as a format pattern with the value as its only argument,
            // so progress = 45 puts 45 into its placeholder. Assigning progress neither shows the
            // view nor changes the icon.
            val string = str(R.string.syritra_qukeduo_player_lesson_info_ppt_progress)
            txtContent.text = String.format(string, value)
        }

    //内容
    private lateinit var txtContent: TextView

    //图标
    private lateinit var cvIcon: LottieAnimationView

    //图标
    private val iconId = View.generateViewId()

    //内容
    private val contentId = View.generateViewId()

    init {
        // The constraint layout is added as this FrameLayout's child. Both lateinit views are
        // assigned inside it, so they exist before any setter can run.
        constraintLayout {
            // The view itself starts hidden; setting a status shows it.
            this@PPTDownLoadView.makeGone()
            cvIcon = customView<LottieAnimationView> {
                id = iconId
                lparams {
                    topToTop = ConstraintSet.PARENT_ID
                    // Icon bottom and caption top point at each other to form a vertical chain.
                    // The packed style keeps the pair together and centred in the parent,
                    // separated only by the caption's 7dp top margin.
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
     * PPT下载的状态
     */
    enum class PptStatus(private val type: Int) {

        //下载
        DownLoad(0),

        //查看
        Look(1),

        //进度
        Progress(2),

        //重试
        ReTry(3),

        //无PPT
        None(4)
    }

    /**
     * The initial DownLoad value is stored without running the setter. The icon and caption stay
     * empty and the view stays hidden until a status is first assigned, even if that assignment is
     * DownLoad.
     */
    var pptStatus = PptStatus.DownLoad
        set(status) {

            field = status

            //可见
            makeVisible()

            when (status) {
                PptStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_download
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_download)
                }
                PptStatus.Look -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_look
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_look)
                }
                PptStatus.Progress -> {
                    cvIcon.repeatCount = LottieDrawable.INFINITE
                    cvIcon.setAnimation("lottie/loading_progress.json")
                    cvIcon.playAnimation()
                    // The caption is reset to 0 without touching the progress field, so the number
                    // shown comes from whichever was set last.
                    txtContent.text = String.format(str(R.string.syritra_qukeduo_player_lesson_info_ppt_progress), 0)
                }
                PptStatus.ReTry -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_retry
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_error_retry)
                }
                PptStatus.None -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_download_none
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_none)
                }
            }
        }
}
