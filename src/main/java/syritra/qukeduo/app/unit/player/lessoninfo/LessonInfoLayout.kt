/*
 * Builds a lesson header view in code with Anko and fills it from a `TermInfoRespond`.
 * `createView` lays out a title, a lesson count and a date range, with a tappable icon-and-label
 * block on the right, a divider below, and a row holding two download views. `bindData` writes
 * into text views that only `createView` assigns, so `createView` must run first or the `lateinit`
 * access throws. Clicks go through the three public callback properties, which are read each time
 * a click happens.
 */
package syritra.qukeduo.app.unit.player.lessoninfo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import app.base.ViewFactory
import app.ui.core.util.addTextView
import app.ui.core.util.padTwoDigits
import app.ui.core.util.parseToDateTime
import app.ui.core.util.setGone
import app.ui.core.util.str

import org.jetbrains.anko.alignLeft
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import p.b.a.m_2

import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.view.PPTDownLoadView
import syritra.qukeduo.app.view.VideoDownLoadView

import unnamed.ColorPalette

class LessonInfoLayout : ViewFactory() {
  private lateinit var txtTitle: TextView
  private lateinit var txtLessonCount: TextView
  private lateinit var txtTime: TextView
  lateinit var cvPPTDownLoadView: PPTDownLoadView
  lateinit var cvVideoDownLoadView: VideoDownLoadView

  /**
   * Generated once per instance so the label below the icon can refer to it in a `RelativeLayout`
   * rule.
   */
  private val attendGroupId = View.generateViewId()

  /**
   * Formats two resource strings from the response data; it depends on the text views already
   * existing.
   */
  fun bindData(data: TermInfoRespond) {
    txtTitle.text = data.title
    // term detail lesson count format
    txtLessonCount.text = data.str(2131689883).format(data.lessonCount)
    // Both ends of the learning period are parsed before formatting so the year, month and day
    // fields can be read from them.
    val beginTime = data.learningPeriod.beginTime.parseToDateTime()
    val endTime = data.learningPeriod.endTime.parseToDateTime()
    // term detail time range format
    txtTime.text =
      data.str(2131689908).format(
        beginTime.year,
        beginTime.monthOfYear.padTwoDigits(),
        beginTime.dayOfMonth.padTwoDigits(),
        endTime.year,
        endTime.monthOfYear.padTwoDigits(),
        endTime.dayOfMonth.padTwoDigits()
      )
  }

  override fun createView(context: Context): View {
    return with(context) {
      verticalLayout {
        backgroundColor = ColorPalette.white
        linearLayout {
          // Anko view properties, both set to 20
          m_2.e(this, 20)
          m_2.a(this, 20)
          relativeLayout {
            txtTitle =
                addTextView {
                  // An id is required because the lesson-count row below is placed with
                  // `below(txtTitle)` and `alignLeft(txtTitle)`, which resolve by id.
                  id = View.generateViewId()
                  textSize = 19f
                  textColor = ColorPalette.parseColor("#333339")
                }.lparams {
                  leftMargin = dip(20)
                }
            linearLayout {
              gravity = Gravity.CENTER_VERTICAL
              txtLessonCount =
                  addTextView {
                    id = View.generateViewId()
                    textSize = 15f
                    textColor = ColorPalette.parseColor("#969696")
                  }
              view {
                id = View.generateViewId()
                backgroundColor = ColorPalette.parseColor("#e0e0e0")
              }.lparams {
                width = dip(1)
                height = dip(16)
                leftMargin = dip(8)
              }
              txtTime =
                  addTextView {
                    textSize = 15f
                    textColor = ColorPalette.parseColor("#969696")
                  }.lparams {
                    leftMargin = dip(7)
                  }
            }.lparams {
              topMargin = dip(5)
              below(txtTitle)
              alignLeft(txtTitle)
            }
          }.lparams {
            // Zero width with weight 1 lets this block take all horizontal space left after the
            // right-hand block.
            width = 0
            weight = 1f
            gravity = Gravity.CENTER_VERTICAL
          }
          relativeLayout {
            imageView {
              id = attendGroupId
              imageResource = 2131231053
            }.lparams {
              centerHorizontally()
            }
            addTextView(str(2131689863)) {
              textSize = 13f
              textColor = ColorPalette.parseColor("#6981FF")
            }.lparams {
              topMargin = dip(9)
              below(attendGroupId)
            }
            // The listener is on the whole container, so tapping the icon or the label both fire.
            // The lambda reads `onWXClick` at click time, so assigning it after `createView` still
            // takes effect.
            setOnClickListener { onWXClick() }
          }.lparams {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = dip(22)
            rightMargin = dip(20)
          }
        }.lparams {
          width = matchParent
          height = wrapContent
        }
        view {
          backgroundColor = ColorPalette.paleGray
        }.lparams {
          width = matchParent
          height = dip(1)
        }
        linearLayout {
          cvPPTDownLoadView =
              customView<PPTDownLoadView> {
                // Both download views start gone. With weight 1 each, they share the row width
                // equally when both are shown, and one shown alone fills it.
                setGone()
                setOnClickListener { onPPTClick() }
                // This sets gravity on the parent row, not on the download view.
                this@linearLayout.gravity = Gravity.CENTER
                lparams {
                  height = matchParent
                  width = 0
                  weight = 1f
                }
              }
          cvVideoDownLoadView =
              customView<VideoDownLoadView> {
                setGone()
                setOnClickListener { onVideoClick() }
                this@linearLayout.gravity = Gravity.CENTER
                lparams {
                  height = matchParent
                  width = 0
                  weight = 1f
                }
              }
        }.lparams {
          height = dip(71)
          width = matchParent
        }
      }
    }
  }

  /**
   * Default to no-op lambdas so a click before a caller assigns a handler does nothing instead of
   * failing.
   */
  var onWXClick: () -> Unit = {}
  var onPPTClick: () -> Unit = {}
  var onVideoClick: () -> Unit = {}
}
