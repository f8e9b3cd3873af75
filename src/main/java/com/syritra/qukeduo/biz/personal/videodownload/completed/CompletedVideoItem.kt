/*
 * Builds one list row for a finished download: an optional checkbox, a rounded cover image, a bold
 * one-line title with a size line under it, and a thin divider. Calling bindDownloadBean keeps a
 * reference to the bean. It then shows or hides the checkbox from the bean's select state, and
 * fills the cover, title and size from it. Any change to the checkbox, by the user, by
 * clickSelectButton or by cbIsChecked, writes isSelected back into the bound bean and passes that
 * bean to onSelectChanged. Nothing is written back while no bean has been bound.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.image.imageUrl
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.DownloadBean

import unnamed.ThemeColors

import org.jetbrains.anko.bottomOf
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onCheckedChange
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

class CompletedVideoItem(ctx: Context) : BaseItemView<Any?>(ctx) {
    /**
     * Built on first use, it maps the checked state to one icon and the unchecked state (the
     * negated attribute) to the other.
     */
    private val checkBoxDrawable by lazy {
        StateListDrawable().addStates(android.R.attr.state_checked, R.drawable.icon_lesson_checked,
                -android.R.attr.state_checked, R.drawable.icon_lesson_unchecked)
    }
    /**
     * Setting this pushes the value into the checkbox. That fires the change listener when the
     * state really changes. The getter returns only the last value assigned here, not later
     * toggles made by the user.
     */
    var cbIsChecked = false
        set(value) {
            field = value
            cbSelectButton.isChecked = value
        }
    /**
     * Starts as a no-op, so the checkbox can change before a caller assigns a handler.
     */
    var onSelectChanged: ((DownloadBean) -> Unit) = {}
    private lateinit var imgCover: ImageView
    private lateinit var cvIconContainer: CardView
    private lateinit var cbSelectButton: CheckBox
    private lateinit var txtTitle: TextView
    private lateinit var txtVideoCapacity: TextView
    private var downloadBean: DownloadBean? = null

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = matchParent
            }

            cbSelectButton = checkBox {
                // A generated id is needed because the card is placed with rightOf against this
                // checkbox.
                id = View.generateViewId()
                buttonDrawable = checkBoxDrawable
                // The listener reads downloadBean at the moment of the change, so it always
                // updates whichever bean was bound last.
                onCheckedChange { _, checked ->
                    downloadBean?.let {
                        it.isSelected = checked
                        onSelectChanged.invoke(it)
                    }
                }
                makeGone()
            }.lparams {
                horizontalMargin = dip(22)
                centerVertically()
            }

            cvIconContainer = cardView {
                // The text block's RIGHT_OF rule below looks up this id, so it must be set before
                // that rule is added.
                id = View.generateViewId()
                radius = dip(3).toFloat()
                val imageView = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                imgCover = imageView
            }.lparams {
                verticalMargin = dip(15)
                leftMargin = dip(25)
                width = dip(115)
                height = dip(67)
                rightOf(cbSelectButton)
            }

            relativeLayout {
                txtTitle = addText {
                    // The size line is placed with bottomOf and sameLeft against the title, and
                    // both need this id.
                    id = View.generateViewId()
                    textSize = 15f
                    setTextColor(ThemeColors.parseColor("#333339"))
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                txtVideoCapacity = addText {
                    textSize = 12f
                    setTextColor(ThemeColors.parseColor("#969696"))
                }.lparams {
                    bottomOf(txtTitle)
                    sameLeft(txtTitle)
                    topMargin = dip(8)
                }
            }.lparams {
                addRule(RelativeLayout.RIGHT_OF, cvIconContainer.id)
                centerVertically()
                leftMargin = dip(15)
            }

            view {
                setBackgroundColor(ThemeColors.getLightGray())
            }.lparams {
                width = matchParent
                height = dip(0.5f)
                // A RelativeLayout counts the anchor's bottom margin, so the divider sits 15dp
                // under the 67dp card.
                bottomOf(cvIconContainer)
            }
        }
    }

    /**
     * Any value that is not a DownloadBean, null included, makes the cast throw.
     */
    override fun bindData(data: Any?) = bindDownloadBean(data as DownloadBean)

    fun bindDownloadBean(downloadBean: DownloadBean) {
        // This is assigned before isChecked is set below, so the listener that fires then marks
        // and reports the new bean, not the previous one.
        this.downloadBean = downloadBean

        if (downloadBean.isSelectState) {
            cbSelectButton.makeVisible()
            cbSelectButton.isChecked = downloadBean.isSelected
        } else {
            cbSelectButton.makeGone()
        }

        imgCover.imageUrl(downloadBean.image)
        txtTitle.text = downloadBean.title
        // Size in MB, shown as at least 1
        val totalSize = (downloadBean.totalSize / 1048576f).toInt()
        // Example: 5,767,168 bytes gives 5.5, truncated to 5, so 5 is shown. 300,000 bytes gives
        // about 0.29, truncated to 0, so 1 is shown.
        txtVideoCapacity.text = String.format(downloadBean.str(R.string.syritra_qukeduo_video_download_manager_item_text_video_capacity), if (totalSize >= 1) totalSize else 1)
    }

    fun clickSelectButton() {
        // Clicking a CheckBox toggles it, and that runs the same listener path as a tap by the
        // user.
        cbSelectButton.performClick()
    }
}
