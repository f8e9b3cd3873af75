/*
 * Shows a download badge with an icon stacked over a small caption, both centered horizontally.
 * Assigning videoStatus runs its setter, which calls visible() and picks the drawable and string
 * for the new state. The initial DownLoad value does not run the setter, so nothing is set into
 * the children until the first assignment.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.common.ui.addTextView
import app.core.common.ui.str
import app.core.common.ui.visible
import com.airbnb.lottie.LottieAnimationView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class VideoDownLoadView(context: Context) : FrameLayout(context) {
    /**
     * Both ids are generated as fields before init runs, so each constraint can point at the other
     * view even though the caption does not exist yet when the icon's params are built.
     */
    private val iconViewId = View.generateViewId()
    private val contentViewId = View.generateViewId()

    var videoStatus = VideoStatus.DownLoad
        set(status) {
            field = status
            this.visible()
            when (status) {
                VideoStatus.DownLoad -> {
                    cvIcon.imageResource = R.drawable.ic_video_download
                    txtContent.text = str(R.string.download_videl_str)
                }
                VideoStatus.Progress -> {
                    cvIcon.imageResource = R.drawable.ic_video_downlowding
                    txtContent.text = str(R.string.downloding_video_str)
                }
                // Progress, Completed and UnSupport share the same drawable, so only the caption
                // tells them apart.
                VideoStatus.Completed -> {
                    cvIcon.imageResource = R.drawable.ic_video_downlowding
                    txtContent.text = str(R.string.completed_str)
                }
                VideoStatus.UnSupport -> {
                    cvIcon.imageResource = R.drawable.ic_video_downlowding
                    txtContent.text = str(R.string.unsupport_str)
                }
            }
        }
    private lateinit var cvIcon: LottieAnimationView
    private lateinit var txtContent: TextView

    init {
        constraintLayout {
            cvIcon = customView<LottieAnimationView> {
                id = iconViewId
                lparams {
                    // This is set on the chain head. Icon bottom to caption top and caption top to
                    // icon bottom form a vertical chain, and CHAIN_PACKED keeps the pair together,
                    // centered between the parent's top and bottom.
                    verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                    width = dip(21)
                    height = dip(21)
                    leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = contentViewId
                }
            }
            txtContent = addTextView {
                id = contentViewId
                textSize = 9f
                textColor = ColorPalette.parseColor("#333339")

            }.lparams {
                // This margin is the only gap between the packed icon and caption.
                topMargin = dip(7)
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topToBottom = iconViewId
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }


    enum class VideoStatus(val type: Int) {
        DownLoad(0),
        Completed(1),
        Progress(2),
        UnSupport(3)
    }
}
