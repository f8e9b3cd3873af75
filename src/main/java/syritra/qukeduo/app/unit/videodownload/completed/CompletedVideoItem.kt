/*
 * Builds, in code with Anko, a list row for a downloaded lesson: a selection checkbox, a rounded
 * cover image, a title, a size line and a thin divider. The checkbox is visible only when the
 * lesson's isSelectState is set. bindData stores the lesson and fills the views. The checkbox
 * listener writes the checked state back onto that stored lesson and then calls onSelectChanged.
 * Callers set onSelectChanged and can drive the checkbox through cbIsChecked or cbPerformClick.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import app.ui.util.addStates
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.gone
import app.ui.util.loadImageUrl
import app.ui.util.visible

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.download.video.entity.Lesson

import unnamed.ColorPalette

@SuppressLint("ViewConstructor")
class CompletedVideoItem(ctx: Context) : BaseItemView<Lesson>(ctx) {
    lateinit var cvIconContainer: CardView
    lateinit var cbSelectButton: CheckBox
    lateinit var txtTitle: TextView
    lateinit var txtVideoCapacity: TextView
    lateinit var imgCover: ImageView
    /**
     * Receives the bound lesson after its isSelected has been updated from the checkbox; by
     * default it does nothing.
     */
    var onSelectChanged: (Lesson) -> Unit = {}
    /**
     * Lazy, so it is built on first use inside init; the checked state shows the pressed circle
     * and the unchecked state shows the normal one.
     */
    private val checkBoxDrawable by lazy {
        StateListDrawable().addStates(
            android.R.attr.state_checked,
            R.drawable.ic_video_download_circle_select_pressed,
            -android.R.attr.state_checked,
            R.drawable.ic_video_download_circle_select_normal
        )
    }

    /**
     * Null until the first bindData, so checkbox changes before binding update no lesson and fire
     * no callback.
     */
    private var lesson: Lesson? = null

    /**
     * Setting this also sets the checkbox, so when the state actually changes the listener runs,
     * updates the bound lesson and calls onSelectChanged.
     */
    var cbIsChecked = false
        set(value) {
            field = value
            cbSelectButton.isChecked = value
        }

    init {
        relativeLayout {
            lparams(matchParent, matchParent)
            cbSelectButton = checkBox {
                // Generated ids let the RelativeLayout rules below refer to these views with
                // rightOf, below and sameLeft.
                id = View.generateViewId()
                buttonDrawable = checkBoxDrawable
                setOnCheckedChangeListener { _, isChecked ->
                    lesson?.apply {
                        this.isSelected = isChecked
                        onSelectChanged.invoke(this)
                    }
                }
                gone()
            }.lparams {
                margin = dip(22)
                centerVertically()
            }
            cvIconContainer = cardView {
                id = View.generateViewId()
                radius = dip(3).toFloat()
                imgCover = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }

            }.lparams {
                verticalMargin = dip(15)
                leftMargin = dip(25)
                width = dip(115)
                height = dip(67)
                rightOf(cbSelectButton)
            }
            relativeLayout {
                txtTitle = addTextView {
                    // Needs an id because the size line is placed below it and aligned to its left
                    // edge.
                    id = View.generateViewId()
                    textSize = 13f
                    textColor = ColorPalette.color("#333339")
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }
                txtVideoCapacity = addTextView {
                    textSize = 12f
                    textColor = ColorPalette.color("#969696")
                }.lparams {
                    below(txtTitle)
                    sameLeft(txtTitle)
                }
            }.lparams(wrapContent, wrapContent) {
                // Uses the card's generated id so the text block sits right of the cover and is
                // vertically centred in the row.
                rightOf(cvIconContainer.id)
                centerVertically()
                leftMargin = dip(15)
            }
            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams(matchParent, dip(0.5f)) {
                below(cvIconContainer)
            }
        }
    }

    fun cbPerformClick() {
        // Toggles the checkbox as a tap would, so it goes through the same listener.
        cbSelectButton.performClick();
    }

    override fun bindData(data: Lesson) {
        this.lesson = data
        // The lesson is already stored, so if isChecked changes here the listener fires and calls
        // onSelectChanged with the value just read from the lesson.
        if (data.isSelectState) {
            cbSelectButton.visible()
            cbSelectButton.isChecked = data.isSelected
        } else {
            cbSelectButton.gone()
        }
        imgCover.loadImageUrl(data.image)

        txtTitle.text = data.title
        // bytes to MB, shown as at least 1
        val mb = data.totalSize / (1024.0f * 1024.0f)
        var sizeMb = mb.toInt()
        if (sizeMb < 1) sizeMb = 1
        // The format string is filled with the whole-megabyte count as its argument.
        txtVideoCapacity.text = String.format(data.getAppString(R.string.video_download_size), sizeMb)
    }
}
