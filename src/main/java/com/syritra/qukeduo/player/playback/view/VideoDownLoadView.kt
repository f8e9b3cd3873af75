/*
 * A download button view that centres a small icon above a caption, and lets callers switch it
 * between four download states. The icon and the caption are stacked as a packed vertical chain
 * inside a ConstraintLayout that is added to this frame. Assigning videoStatus calls makeVisible
 * and then sets the icon drawable and caption text for that state. The initial DownLoad value is
 * set without running the setter, so the icon and caption stay empty until videoStatus is assigned
 * at least once.
 */
package com.syritra.qukeduo.player.playback.view

import unnamed.ThemeColors
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.playback.R
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

class VideoDownLoadView(context: Context) : FrameLayout(context) {
    /**
     * The states the videoStatus setter maps to an icon and caption; only DownLoad gets the
     * enabled icon, and the other three share the disabled one.
     */
    enum class DownloadStatus(private val type: Int) {
        DownLoad(0),
        Completed(1),
        Progress(2),
        UnSupport(3),
    }

    private lateinit var cvIcon: LottieAnimationView
    private lateinit var txtContent: TextView

    /**
     * Both ids are generated up front because the icon's constraints point at contentId before the
     * caption view has been created.
     */
    private val iconId = View.generateViewId()
    private val contentId = View.generateViewId()

    /**
     * Each assignment re-applies the icon and text, even if the value is the same as before.
     */
    var videoStatus: DownloadStatus = DownloadStatus.DownLoad
        set(value) {
            field = value
            makeVisible()
            when (value) {
                DownloadStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.icon_video_download_enable
                    txtContent.text =
                        str(R.string.syritra_qukeduo_player_lesson_info_video_download)
                }
                DownloadStatus.Progress -> {
                    cvIcon.imageResource = R.drawable.icon_video_download_unable
                    txtContent.text =
                        str(R.string.syritra_qukeduo_player_lesson_info_video_progress)
                }
                DownloadStatus.Completed -> {
                    cvIcon.imageResource = R.drawable.icon_video_download_unable
                    txtContent.text =
                        str(R.string.syritra_qukeduo_player_lesson_info_video_completed)
                }
                DownloadStatus.UnSupport -> {
                    cvIcon.imageResource = R.drawable.icon_video_download_unable
                    txtContent.text =
                        str(R.string.syritra_qukeduo_player_lesson_info_video_unsupport)
                }
            }
        }

    init {
        // Every constraint below is relative to this ConstraintLayout, which wraps the icon and
        // caption together.
        constraintLayout {
            cvIcon = customView<LottieAnimationView> {
                id = iconId
            }.lparams(wrapContent, wrapContent) {
                // The icon's bottomToTop and the caption's topToBottom link the two views into a
                // vertical chain, and packed style keeps them together and centred as one block.
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                // These fixed 21dp sizes replace the wrapContent values passed to lparams.
                width = context.dip(21)
                height = context.dip(21)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToTop = contentId
            }
            txtContent = addText {
                id = contentId
                textSize = 9f
                textColor = ThemeColors.parseColor("#333339")
            }.lparams(wrapContent, wrapContent) {
                // This margin is the gap between the icon and the caption inside the packed chain.
                topMargin = context.dip(7)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = iconId
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }
}
