/*
 * Renders one row of a download list for a video lesson, built in code with Anko: an optional
 * selection checkbox, a dimmed cover image, the title, a status line, a size label and a thin
 * progress bar. bindData copies a Lesson into the views, then the status and size are set through
 * the videoStatus setter and capacityWeight. The checkbox listener writes the selection back into
 * the bound Lesson and reports it through onSelectChanged. All view fields are assigned inside
 * init, so the setters and methods rely on init having run first.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.download.model2.DownloadStatus
import app.ui.util.addStates
import app.ui.util.addTextView
import app.ui.util.loadImageUrl
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.str
import app.ui.util.withAlpha

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalProgressBar
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.download.video.entity.Lesson

import unnamed.ColorPalette

/**
 *下载中的视频课程item视图
 */
class DownloadingVideoItem(ctx: Context) : BaseItemView<Lesson>(ctx) {

  /**
   * Maps the checked state to check_selected and the unchecked state (the negated attribute) to
   * check_default. It is built lazily on first use inside init.
   */
  private val checkBoxDrawable by lazy {
    StateListDrawable().addStates(android.R.attr.state_checked, R.drawable.check_selected,
      -android.R.attr.state_checked, R.drawable.check_default)
  }
  /**
   * Bounds are set by hand because setCompoundDrawables draws nothing for a drawable without
   * bounds. The value is null if the resource cannot be loaded.
   */
  private val failedIcon by lazy {
    ContextCompat.getDrawable(ctx, R.drawable.ic_download_err)?.apply { setBounds(0, 0, minimumWidth, minimumHeight) }
  }
  private lateinit var cbSelectButton: CheckBox
  private lateinit var imgCover: ImageView
  private lateinit var imgContainer: CardView
  private lateinit var txtTitle: TextView
  private lateinit var txtStatus: TextView
  private lateinit var txtVideoCapacityWeight: TextView
  private lateinit var progressBar: ProgressBar

  /**
   * Stays null until bindData runs, and until then checkbox changes update nothing and fire no
   * callback.
   */
  private var lesson: Lesson? = null
  /**
   * Pushing the value into the checkbox fires its listener only when the checked state actually
   * changes.
   */
  var cbIsChecked = false
    set(value) {
      field = value
      cbSelectButton.isChecked = value
    }
  var onSelectChanged: (Lesson) -> Unit = {}

  /**
   * The value is always stored, but it is shown only while the status is DownLoading. In any other
   * status it waits until the videoStatus setter switches to DownLoading and shows it.
   */
  var speed: String = str(R.string.item_video_loading)
    set(value) {
      field = value
      if (videoStatus == DownloadStatus.DownLoading.status) {
        txtStatus.text = value
      }
    }

  /**
   * Each of the four known statuses sets the text, colour and right-hand icon together. Only
   * Failed uses red and the error icon. Any other value is stored but leaves the status line
   * unchanged.
   */
  var videoStatus: Int = DownloadStatus.Waiting.status
    set(value) {
      field = value
      if (value == DownloadStatus.DownLoading.status) {
        txtStatus.text = speed
        txtStatus.textColor = ColorPalette.parseColor("#969696")
        txtStatus.setCompoundDrawables(null, null, null, null)
      } else if (value == DownloadStatus.Waiting.status) {
        txtStatus.text = txtStatus.str(R.string.item_video_wait)
        txtStatus.textColor = ColorPalette.parseColor("#969696")
        txtStatus.setCompoundDrawables(null, null, null, null)
      } else if (value == DownloadStatus.Pause.status) {
        txtStatus.text = txtStatus.str(R.string.item_video_pause)
        txtStatus.textColor = ColorPalette.parseColor("#969696")
        txtStatus.setCompoundDrawables(null, null, null, null)
      } else if (value == DownloadStatus.Failed.status) {
        txtStatus.text = txtStatus.str(R.string.item_video_failed)
        txtStatus.textColor = ColorPalette.parseColor("#f55061")
        txtStatus.setCompoundDrawables(null, null, failedIcon, null)
      }
    }

  init {
    relativeLayout {
      layoutParams = RelativeLayout.LayoutParams(matchParent, dip(97.5f))

      // The local val shadows the lateinit field, so it is copied to the field explicitly below.
      // It is created before the card because the card's rightOf needs this view's id.
      val cbSelectButton = checkBox {
        id = View.generateViewId()
        setButtonDrawable(checkBoxDrawable)
        // This listener also fires when bindData sets isChecked, if the new value differs from the
        // current one.
        setOnCheckedChangeListener { _, isChecked ->
          this@DownloadingVideoItem.lesson?.let {
            it.isSelected = isChecked
            onSelectChanged(it)
          }
        }
        setGone()
      }.lparams {
        horizontalMargin = dip(22)
        centerVertically()
      }
      this@DownloadingVideoItem.cbSelectButton = cbSelectButton
      val imgContainer = cardView {
        id = View.generateViewId()
        radius = dip(3).toFloat()
        imgCover = imageView {
          scaleType = ImageView.ScaleType.CENTER_CROP
        }.lparams(matchParent, matchParent)

        // A 60% black layer over the cover image darkens it.
        view {
          backgroundColor = withAlpha(ColorPalette.black, 0.6f)
        }.lparams(matchParent, matchParent)
      }.lparams(width = dip(115), height = dip(67)) {
        addRule(RelativeLayout.CENTER_VERTICAL)
        rightOf(cbSelectButton)
      }
      this@DownloadingVideoItem.imgContainer = imgContainer
      relativeLayout {
        txtTitle = addTextView {
          id = View.generateViewId()
          textSize = 13f
          textColor = ColorPalette.parseColor("#333339")
          singleLine = true
          ellipsize = TextUtils.TruncateAt.END
        }
        val txtStatus = addTextView {
          id = View.generateViewId()
          textSize = 12f
          compoundDrawablePadding = dip(4)
        }.lparams {
          below(txtTitle.id)
          addRule(RelativeLayout.ALIGN_LEFT, txtTitle.id)
        }
        this@DownloadingVideoItem.txtStatus = txtStatus

        // Its top edge is aligned with the status text, so the size label sits on the same row at
        // the right.
        txtVideoCapacityWeight = addTextView {
          id = View.generateViewId()
          textSize = 12f
          textColor = ColorPalette.parseColor("#969696")
        }.lparams {
          alignParentRight()
          alignTop(txtStatus)
        }

        progressBar =
          horizontalProgressBar {
            id = View.generateViewId()
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.item_video_bar_style)
          }.lparams(matchParent, dip(2)) {
            below(txtVideoCapacityWeight)
            topMargin = dip(11)
          }

      }.lparams {
        rightOf(imgContainer)
        centerVertically()
        leftMargin = dip(15)
      }

      // A 0.5dp divider is drawn along the bottom edge of the row.
      view {
        backgroundColor = ColorPalette.paleGray
      }.lparams(matchParent, dip(0.5f)) { alignParentBottom() }
    }
  }

  /**
   * 修改容量进度数值
   * @param current 当前缓存
   * @param total 总长度
   */
  fun capacityWeight(current: Int, total: Int) {
    // For example, current 10 and total 50 are formatted into the label, and the bar is set to max
    // 50 and progress 10.
    txtVideoCapacityWeight.text =
      String.format(str(R.string.item_video_weight), current, total)
    progressBar.max = total
    progressBar.progress = current
  }

  /**
   * This toggles the checkbox as a tap would, so the listener updates the lesson and calls
   * onSelectChanged.
   */
  fun cbPerformClick() {
    cbSelectButton.performClick()
  }

  override fun bindData(data: Lesson) {
    // The lesson is assigned first so that the listener, fired by setting isChecked below, updates
    // this lesson and not the previous one.
    this.lesson = data

    if (data.isSelectState) {
      cbSelectButton.setVisible()
      cbSelectButton.isChecked = data.isSelected
    } else {
      cbSelectButton.setGone()
    }
    imgCover.loadImageUrl(data.image)
    txtTitle.text = data.title
    videoStatus = data.status
    // The sizes are divided by 1024 * 1024 and truncated. For example, a currentSize of 3,670,016
    // gives 3.5, which becomes 3.
    capacityWeight(
      (data.currentSize / (1024 * 1024f)).toInt(),
      (data.totalSize / (1024 * 1024f)).toInt()
    )
  }
}
