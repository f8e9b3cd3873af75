/*
 * Small status tile for a lesson's slides: a 21dp Lottie icon stacked above a caption, centred in
 * a constraint layout built in init. Setting pptStatus switches the icon and caption for each
 * state. Setting progress rewrites only the caption with the progress format string, so it is
 * meant to follow pptStatus = Progress. Neither initial value runs its setter, so the tile stays
 * blank until pptStatus is first assigned.
 */
package com.syritra.qukeduo.player.playback.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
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
import unnamed.ThemeColors

/**
 *  PPT 进度
 */
@SuppressLint("SetTextI18n")
internal class PPTDownLoadView(context: Context) : FrameLayout(context) {


    private lateinit var cvIcon: LottieAnimationView
    /**
     * The ids are generated up front so each view can constrain to the other before both exist.
     */
    private val iconViewId = View.generateViewId()

    private lateinit var txtContent: TextView
    private val txtContentId = View.generateViewId()


    /**
     * Only the caption changes; the icon and animation set by pptStatus stay as they are.
     */
    var progress: Int = 0
        set(value) {
            field = value
            txtContent.text = String.format(str(R.string.syritra_qukeduo_player_lesson_info_ppt_progress), value)
        }

    var pptStatus: PptStatus = PptStatus.DownLoad
        set(pptStatus) {
            field = pptStatus
            // Each assignment calls makeVisible() before it updates the views, whatever state is
            // chosen.
            makeVisible()
            when (pptStatus) {
                PptStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_download
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_download)
                }

                PptStatus.Look -> {
                    cvIcon.imageResource = R.drawable.icon_ppt_look
                    txtContent.text = str(R.string.syritra_qukeduo_player_lesson_info_ppt_look)

                }

                // The caption restarts at 0 and the icon becomes a looping loading animation from
                // assets, while the other states set imageResource instead.
                PptStatus.Progress -> {
                    val value = str(R.string.syritra_qukeduo_player_lesson_info_ppt_progress)
                    txtContent.text = String.format(value, 0)
                    cvIcon.apply {
                        // -1 makes Lottie repeat forever, the same as LottieDrawable.INFINITE.
                        repeatCount = -1
                        setAnimation("lottie/loading_progress.json")
                        playAnimation()
                    }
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

    init {
        constraintLayout {

            cvIcon = customView<LottieAnimationView> {
                id = iconViewId
            }.lparams {
                width = dip(21)
                height = dip(21)
                // The packed chain keeps the icon and caption together as one block, centred
                // vertically in the parent.
                verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                topToTop = PARENT_ID
                bottomToTop = txtContentId
            }

            txtContent = addText {
                id = txtContentId
                textSize = 9f
                textColor = ThemeColors.parseColor("#333339")
            }.lparams {
                topMargin = dip(7)
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                topToBottom = iconViewId
                bottomToBottom = PARENT_ID
            }
        }
    }

    enum class PptStatus(private val type: Int) {
        DownLoad(0),
        Look(1),
        Progress(2),
        ReTry(3),
        None(4)
    }
}
