/*
 * Builds the lesson-info tab as an Anko view tree and fills its text later from a term. createView
 * must run first, because it assigns the lateinit text views and download views that bindTermInfo
 * and outside callers use. Each clickable view calls a stored lambda, and the three setters only
 * swap those lambdas, so handlers can be set before or after the views exist. Both download views
 * start gone, and nothing here shows them; they are public so the owner can.
 */
package com.syritra.qukeduo.player.live.lessoninfo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.PPTDownLoadView
import com.syritra.qukeduo.player.live.view.VideoDownLoadView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import unnamed.ThemeColors

/**
 * The lesson-info tab of the live room: the term's title, lesson count and learning period, the
 * attend-group button, and the PPT and video download buttons below them.
 */
class LessonInfoLayout : ViewCreator() {

    /**
     * Generated once per instance so that the label can be placed under the icon with
     * RelativeLayout.BELOW against this id.
     */
    private val attendGroupIconId = View.generateViewId()

    private lateinit var txtTitle: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var txtTime: TextView

    /**
     * Public so the owner can show and update them. Reading either one before createView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pptDownloadView: PPTDownLoadView
    lateinit var videoDownloadView: VideoDownLoadView

    // Read on each click, so a handler set after createView still applies.
    private var attendGroupAction: () -> Unit = {}
    private var pptClick: () -> Unit = {}
    private var videoClick: () -> Unit = {}

    fun setAttendGroupAction(action: () -> Unit) {
        attendGroupAction = action
    }

    fun setOnPptClick(action: () -> Unit) {
        pptClick = action
    }

    fun setOnVideoClick(action: () -> Unit) {
        videoClick = action
    }

    override fun createView(context: Context): View = with(context) {
        verticalLayout {
            backgroundColor = ThemeColors.getWhite()
            linearLayout {
                setPadding(dip(20), dip(20), dip(20), dip(20))
                gravity = Gravity.CENTER_VERTICAL
                // The layout params set after this block give it width 0 and weight 1, so the text
                // column fills whatever width the attend-group block on its right leaves.
                verticalLayout {
                    txtTitle = textView {
                        textSize = 19f
                        textColor = ThemeColors.parseColor("#333339")
                    }
                    // The lesson count, a 1 by 16 dp divider and the learning period sit on one
                    // vertically centred row, 5 dp below the title.
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        txtLessonCount = textView {
                            textSize = 15f
                            textColor = ThemeColors.parseColor("#969696")
                        }
                        // The divider's params are replaced after the block, so its size comes
                        // only from the LinearLayout.LayoutParams given here.
                        view {
                            backgroundColor = ThemeColors.parseColor("#e0e0e0")
                        }.layoutParams = LinearLayout.LayoutParams(dip(1), dip(16)).apply { leftMargin = dip(8) }
                        txtTime = textView {
                            textSize = 15f
                            textColor = ThemeColors.parseColor("#969696")
                        }
                        (txtTime.layoutParams as? LinearLayout.LayoutParams)?.leftMargin = dip(7)
                    }.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT).apply { topMargin = dip(5) }
                }.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                // The whole icon-and-label block is the click target, not just the icon, and it
                // keeps a 22 dp gap from the text column.
                relativeLayout {
                    imageView {
                        id = attendGroupIconId
                        imageResource = R.drawable.icon_term_detail_attend_group
                    }.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT).apply { addRule(RelativeLayout.CENTER_HORIZONTAL) }
                    textView(str(R.string.syritra_qukeduo_term_detail_attend_group)) {
                        textSize = 13f
                        textColor = ThemeColors.parseColor("#6981FF")
                    }.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = dip(9)
                        addRule(RelativeLayout.BELOW, attendGroupIconId)
                    }
                    setOnClickListener { attendGroupAction() }
                }.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT).apply { leftMargin = dip(22) }
            }
            view {
                backgroundColor = ThemeColors.getLightGray()
            }.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(1))
            // The two download views share this 71 dp row with width 0 and weight 1 each, so they
            // split it evenly; while one is gone, the other takes the whole row.
            linearLayout {
                pptDownloadView = customView<PPTDownLoadView> {
                    makeGone()
                    setOnClickListener { pptClick() }
                }
                pptDownloadView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                videoDownloadView = customView<VideoDownLoadView> {
                    makeGone()
                    setOnClickListener { videoClick() }
                }
                videoDownloadView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            }.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(71))
        }
    }

    /** Fills the header from the term; createView must have run. */
    fun bindTermInfo(data: TermInfoRespond) {
        txtTitle.text = data.title
        // The format string gets lessonCount as its only argument.
        txtLessonCount.text = String.format(data.str(R.string.syritra_qukeduo_term_detail_lesson_count), data.lessonCount)
        // Both ends go through parseToDateTime, and only the year, monthOfYear and dayOfMonth of
        // each result are used.
        val begin = data.learningPeriod.beginTime.parseToDateTime()
        val end = data.learningPeriod.endTime.parseToDateTime()
        // The six format arguments come in this order: begin year, month and day, then end year,
        // month and day. Each month and day goes through formatTwoDigits, and the years are passed
        // as they are.
        txtTime.text = String.format(data.str(R.string.syritra_qukeduo_term_detail_time),
            begin.year, formatTwoDigits(begin.monthOfYear), formatTwoDigits(begin.dayOfMonth),
            end.year, formatTwoDigits(end.monthOfYear), formatTwoDigits(end.dayOfMonth))
    }
}
