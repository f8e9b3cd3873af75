/*
 * Builds and binds one list row for a video download that is still in progress; the row has an
 * optional select checkbox, a cover, a title, a status line, a size line and a thin progress bar,
 * all laid out in code in init. bindData takes a DownloadBean, stores it for the checkbox
 * listener, then drives the view through videoStatus and updateProgress. The speed and videoStatus
 * properties share txtStatus: speed text is kept even when not shown, and appears once the status
 * becomes DownLoading. Checkbox changes write isSelected back to the bound bean and report it
 * through onSelectChanged.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.image.imageUrl
import com.syritra.qukeduo.core.viewext.addStates
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.withAlpha
import com.syritra.qukeduo.downloader.entity.DownloadBean
import com.syritra.qukeduo.downloader.entity.DownloadStatus

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.view
import unnamed.ThemeColors

class DownloadingVideoItem(ctx: Context) : BaseItemView<DownloadBean>(ctx) {
    private lateinit var cbSelectButton: CheckBox
    private lateinit var imgContainer: CardView
    private lateinit var imgCover: ImageView
    private lateinit var txtTitle: TextView
    /**
     * Setting this also sets the view's checked state; if that state changes, the checkbox
     * listener runs, so the bound bean and onSelectChanged are updated too.
     */
    var cbIsChecked = false
        set(value) {
            field = value
            cbSelectButton.isChecked = value
        }
    private val checkBoxDrawable by lazy {
        // The checked and unchecked states are given as state/drawable pairs, so the checkbox
        // shows one of two icons.
        StateListDrawable().addStates(
            android.R.attr.state_checked,
            R.drawable.icon_lesson_checked,
            -android.R.attr.state_checked,
            R.drawable.icon_lesson_unchecked
        )
    }
    private var downloadBean: DownloadBean? = null
    private val failedIcon by lazy {
        // Bounds must be set here because setCompoundDrawables draws a drawable at its current
        // bounds; without them the failed icon would have zero size. Being lazy, it is loaded once
        // per row, on first use.
        ContextCompat.getDrawable(ctx, R.drawable.icon_video_download_downloading_failed)?.apply {
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }
    private lateinit var progressBar: ProgressBar

    var onSelectChanged: (DownloadBean) -> Unit = {}

    private lateinit var txtStatus: TextView
    private lateinit var txtVideoCapacityWeight: TextView

    /**
     * Starts as a default string, so a row set to DownLoading before any speed update still shows
     * text.
     */
    private var speedText = str(R.string.syritra_qukeduo_video_download_downloading_speed_default)

    var speed: String
        get() = speedText
        set(value) {
            speedText = value
            if (videoStatus == DownloadStatus.DownLoading.status) {
                txtStatus.text = value
            }
        }

    /**
     * The initializer does not run the setter, so txtStatus stays empty until bindData or a later
     * assignment.
     */
    var videoStatus: Int = DownloadStatus.Waiting.status
        set(value) {
            field = value
            when (value) {
                DownloadStatus.DownLoading.status -> {
                    txtStatus.run {
                        text = speed
                        setTextColor(ThemeColors.parseColor("#969696"))
                        setCompoundDrawables(null, null, null, null)
                    }
                }
                DownloadStatus.Waiting.status -> {
                    txtStatus.run {
                        text = str(R.string.syritra_qukeduo_video_download_downloading_text_waiting)
                        setTextColor(ThemeColors.parseColor("#969696"))
                        setCompoundDrawables(null, null, null, null)
                    }
                }
                DownloadStatus.Pause.status -> {
                    txtStatus.run {
                        text = str(R.string.syritra_qukeduo_video_download_downloading_text_pause)
                        setTextColor(ThemeColors.parseColor("#969696"))
                        setCompoundDrawables(null, null, null, null)
                    }
                }
                // Both failure statuses share the red text and the trailing failed icon; the other
                // branches clear that icon, so a reused row does not keep it.
                DownloadStatus.Failed.status, DownloadStatus.ZipError.status -> {
                    txtStatus.run {
                        text = str(R.string.syritra_qukeduo_video_download_downloading_text_failed)
                        setTextColor(ThemeColors.parseColor("#f55061"))
                        setCompoundDrawables(null, null, failedIcon, null)
                    }
                }
                DownloadStatus.ZipStart.status -> {
                    txtStatus.run {
                        text = str(R.string.syritra_qukeduo_video_download_zip_text)
                        setTextColor(ThemeColors.parseColor("#969696"))
                        setCompoundDrawables(null, null, null, null)
                    }
                }
            }
        }

    init {
        relativeLayout {
            // The width and height passed to the constructor are replaced straight away by full
            // width and a fixed height of 97.5dp.
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = MATCH_PARENT
                height = dip(97.5f)
            }

            //checkBox Button
            cbSelectButton = checkBox {
                // Ids are generated because the RelativeLayout rules below, such as rightOf, below
                // and sameLeft, point to siblings by id.
                id = View.generateViewId()
                buttonDrawable = checkBoxDrawable
                onCheckedChange { _, isChecked ->
                    downloadBean?.let {
                        it.isSelected = isChecked
                        onSelectChanged(it)
                    }
                }
                // Starts hidden; bindData shows it only when the bean is in select state.
                makeGone()
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                horizontalMargin = dip(22)
                centerVertically()
            }

            //image
            imgContainer = cardView {
                id = View.generateViewId()
                radius = dip(3).toFloat()
                imgCover = imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }.lparams(MATCH_PARENT, MATCH_PARENT)

                //cover
                view {
                    // A 60% black layer drawn over the cover image.
                    setBackgroundColor(withAlpha(ThemeColors.getBlack(), 0.6f))
                }.lparams(MATCH_PARENT, MATCH_PARENT)
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                width = dip(115)
                height = dip(67)
                centerVertically()
                rightOf(cbSelectButton)
            }

            //viewGroup container1 include (title + status + progress)
            relativeLayout {

                txtTitle = addText {
                    id = View.generateViewId()
                    textSize = 13f
                    setTextColor(ThemeColors.parseColor("#333339"))
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }

                //download speed
                txtStatus = addText {
                    id = View.generateViewId()
                    textSize = 12f
                    compoundDrawablePadding = dip(4)
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    below(txtTitle.id)
                    sameLeft(txtTitle.id)
                }

                //capacity weight
                txtVideoCapacityWeight = addText {
                    id = View.generateViewId()
                    textSize = 12f
                    setTextColor(ThemeColors.parseColor("#969696"))
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    alignParentRight()
                    // The size text sits at the right edge, level with the status line, and the
                    // progress bar is placed under it.
                    sameTop(txtStatus)
                }

                //progress
                progressBar = horizontalProgressBar {
                    id = View.generateViewId()
                    progressDrawable = ContextCompat.getDrawable(context, R.drawable.progress_lesson_list)
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    width = MATCH_PARENT
                    height = dip(2)
                    below(txtVideoCapacityWeight)
                    topMargin = dip(11)
                }
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                rightOf(imgContainer)
                centerVertically()
                leftMargin = dip(15)
            }

            //line
            view {
                setBackgroundColor(ThemeColors.getLightGray())
            }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                width = MATCH_PARENT
                // A 0.5dp divider along the bottom of the row.
                height = dip(.5f)

                alignParentBottom()
            }
        }
    }

    override fun bindData(data: DownloadBean) {
        // Stored first, so a checkbox change caused by the next lines already finds the bean.
        downloadBean = data

        if (data.isSelectState) {
            cbSelectButton.makeVisible()
            // If this changes the view's checked state, the listener runs and onSelectChanged is
            // called during binding.
            cbSelectButton.isChecked = data.isSelected
        } else {
            cbSelectButton.makeGone()
        }

        imgCover.imageUrl(data.image)
        txtTitle.text = data.title
        videoStatus = data.status
        // Sizes are converted from bytes to whole megabytes, rounded down; for example 5,767,168
        // bytes (5.5 MB) gives 5 and 10,485,760 bytes gives 10.
        updateProgress(
            (data.currentSize / (1024f * 1024f)).toInt(),
            (data.totalSize / (1024f * 1024f)).toInt()
        )
    }

    /**
     * Values are in the units the caller chose, megabytes when called from bindData. The same two
     * numbers fill the size text and set the bar, so with 5 and 10 the bar is half full.
     */
    fun updateProgress(current: Int, total: Int) {
        val downloadCapacity = str(R.string.syritra_qukeduo_video_download_downloading_capacity_weight)
        // The format string gets current first, then total.
        txtVideoCapacityWeight.text = String.format(downloadCapacity, current, total)

        // max is set before progress so that the new progress is measured against the new total.
        progressBar.max = total
        progressBar.progress = current
    }

    fun clickSelectButton() {
        // A click toggles the checkbox, which goes through the same listener as a user tap: the
        // bean's isSelected is updated and onSelectChanged fires.
        cbSelectButton.performClick()
    }
}
