/*
 * Shows a small icon stacked over a text label, centred in a constraint layout, and switches both
 * to match a PPT download state. The two view ids are generated before the layout is built, so
 * each view can constrain against the other and form a packed vertical chain. Assigning pptStatus
 * makes the view visible and picks the icon and text. Assigning progress only rewrites the label
 * with the loading percentage.
 */
package syritra.qukeduo.app.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.lib.common.ui.addTextView
import app.lib.common.ui.setVisible
import app.lib.common.ui.str
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ColorPalette

@SuppressLint("ViewConstructor")
class PPTDownLoadView(context: Context) : FrameLayout(context) {
    private lateinit var cvIcon: LottieAnimationView
    private lateinit var txtContent: TextView
    private val iconId = View.generateViewId()
    private val contentId = View.generateViewId()

    init {
        constraintLayout {
            cvIcon = customView<LottieAnimationView> {
                id = iconId
                lparams {
                    // The packed style goes on the chain head, the icon, because its bottom points
                    // to the label and the label's top points back to it.
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    width = dip(21)
                    height = dip(21)
                    leftToLeft = ConstraintSet.PARENT_ID
                    rightToRight = ConstraintSet.PARENT_ID
                    topToTop = ConstraintSet.PARENT_ID
                    bottomToTop = contentId
                }
            }


            txtContent = addTextView {
                id = contentId
                textSize = 9f

                textColor = ColorPalette.parseColor("#333339")
            }.lparams {
                topMargin = dip(7)
                leftToLeft = ConstraintSet.PARENT_ID
                rightToRight = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                topToBottom = iconId
            }
        }

    }

    //ppt下载的状态
    enum class PptStatus(val type: Int) {
        //下载ppt
        DownLoad(0),
        //查看ppt
        Look(1),
        //进度
        Progress(2),
        //重新下载
        ReTry(3),
        //无ppt
        None(4)
    }

    /**
     * The initial value does not run the setter, so the icon and label stay empty until a status
     * is first assigned.
     */
    var pptStatus = PptStatus.DownLoad
        set(status) {
            field = status
            //设为可见
            setVisible()
            when (status) {
                PptStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.download_ppt_icon_default
                    txtContent.text = str(R.string.download_ppt)
                }
                PptStatus.Look -> {
                    cvIcon.imageResource = R.drawable.download_ppt_icon
                    txtContent.text = str(R.string.look_ppt)

                }
                PptStatus.Progress -> {
                    // Progress loops a Lottie animation loaded from assets instead of showing a
                    // static image, and its label starts at 0.
                    cvIcon.apply {
                        repeatCount = LottieDrawable.INFINITE
                        setAnimation("lottie/loading_progress.json")
                        g()
                    }
                    txtContent.text = String.format(str(R.string.ppt_loading), 0)
                }
                PptStatus.ReTry -> {
                    cvIcon.imageResource = R.drawable.download_again_icon
                    txtContent.text = str(R.string.download_ppt_fail)
                }
                PptStatus.None -> {
                    cvIcon.imageResource = R.drawable.ppt_has_no_icon
                    txtContent.text = str(R.string.ppt_has_no)
                }
            }
        }

    /**
     * Changes only the label text, not pptStatus or the icon, so the percentage appears next to
     * whatever icon the current status set.
     */
    var progress = 0
        set(value) {
            field = value
            txtContent.text = String.format(str(R.string.ppt_loading), value)
        }
}
