/*
 * Builds one list row for a downloaded Term in code with Anko. On the left is a rounded cover
 * card; to its right are a title, a line with the video count and total size split by a thin
 * divider, and a right-aligned tip with an arrow icon. The init block creates the views once and
 * stores them in lateinit fields, and bindData then fills those fields for each Term, so init has
 * run before any bind. A half-dip gray line under the cover separates rows.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.ui.util.addTextView
import app.ui.util.loadImageUrl
import app.ui.util.str

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomOf
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.download.video.entity.Term

import unnamed.ColorPalette

@SuppressLint("ViewConstructor")
class TermItem(ctx: Context) : BaseItemView<Term>(ctx) {
    private lateinit var imgCover: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtVideoCount: TextView
    private lateinit var txtVideoCapacity: TextView
    private lateinit var cvIconContainer: CardView
    private lateinit var txtDetail: TextView
    /**
     * Loaded lazily on first use inside init. Bounds are set to the drawable's minimum size
     * because setCompoundDrawables draws only with bounds already set.
     */
    private val rightArrowIcon: Drawable? by lazy {
        ContextCompat.getDrawable(ctx, R.drawable.video_rightarrow_icon)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }
    /**
     * Kept in a field so the detail tip's sameTop rule can still refer to the count row, which has
     * no view field of its own.
     */
    private val contentContainerId = View.generateViewId()

    init {
        relativeLayout {

            lparams(matchParent, matchParent)
            cardView {
                // Needs an id because the text block is placed rightOf this card and the divider
                // is placed bottomOf it.
                id = View.generateViewId()
                radius = dip(3).toFloat()
                imageView {
                    imgCover = this
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }.lparams(wrapContent, wrapContent) {
                verticalMargin = dip(15)
                leftMargin = dip(25)
                // These fixed 115×67 dip sizes replace the wrapContent passed above, and the 15
                // dip vertical margins set the space around the cover.
                width = dip(115)
                height = dip(67)
            }.also {
                cvIconContainer = it
            }

            relativeLayout {
                txtTitle = addTextView {
                    // The id lets the count row sit below the title and share its left edge.
                    id = View.generateViewId()
                    textSize = 13f
                    textColor = ColorPalette.toColor("#333339")
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
                linearLayout {
                    id = contentContainerId
                    gravity = Gravity.CENTER_VERTICAL
                    txtVideoCount = addTextView {
                        textSize = 12f
                        textColor = ColorPalette.toColor("#969696")
                    }

                    view {
                        backgroundColor = ColorPalette.toColor("#969696")
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(5)
                        // Fixed 1×12 dip bar between the count and the size, replacing the
                        // wrapContent passed above.
                        width = dip(1)
                        height = dip(12)
                    }

                    txtVideoCapacity = addTextView {
                        textSize = 12f
                        textColor = ColorPalette.toColor("#969696")
                    }
                }.lparams {
                    below(txtTitle.id)
                    sameLeft(txtTitle.id)
                    topMargin = dip(2)
                }
                txtDetail = addTextView(str(R.string.pause_tip)) {
                    textSize = 12f
                    textColor = ColorPalette.toColor("#969696")
                    setCompoundDrawables(null, null, rightArrowIcon, null)
                    compoundDrawablePadding = dip(4)
                }.lparams {
                    alignParentRight()
                    sameTop(contentContainerId)
                }

            }.lparams(wrapContent, wrapContent) {
                // The block sits right of the cover and is centered vertically. It is stretched to
                // the parent's width so alignParentRight pushes the tip to the row's right edge.
                rightOf(cvIconContainer)
                centerVertically()
                leftMargin = dip(15)
                width = matchParent
            }

            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = dip(0.5f)
                bottomOf(cvIconContainer)
            }
        }
    }

    override fun bindData(data: Term) {
        imgCover.loadImageUrl(data.image)
        txtTitle.text = data.title
        txtVideoCount.text = data.str(R.string.download_video_count)
            .format(data.videoTotalCount)

        // 字节换算为MB，不足1MB时显示为1
        val videoTotalCapacity = (data.videoTotalCapacity / 1024f / 1024f).toInt()
        // For example, 524288 bytes gives 0.5, which truncates to 0 and is shown as 1, while
        // 5767168 bytes gives 5.5 and is shown as 5.
        txtVideoCapacity.text = data.str(R.string.download_video_capacity)
            .format(if (videoTotalCapacity < 1) 1 else videoTotalCapacity)
    }
}
