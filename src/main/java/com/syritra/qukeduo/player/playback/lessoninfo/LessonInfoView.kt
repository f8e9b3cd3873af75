/*
 * Builds and fills a lesson information panel with Anko layout DSL. createView must run first. It
 * builds a vertical column with three parts: a header row with the title, lesson count and date
 * range on the left and a tappable attend-group icon and label on the right; a one-dip divider;
 * and a 71dip row holding the PPT and video download views, each passed through makeGone at
 * creation. It also initialises the lateinit TextViews. bindTermInfo then writes a TermInfoRespond
 * into those TextViews. Clicks go through FunctionClickListener to attendGroupClick, pptClick and
 * videoClick, which start as no-op objects.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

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
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.view.PPTDownLoadView
import com.syritra.qukeduo.player.playback.view.VideoDownLoadView
import org.jetbrains.anko.AnkoException
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import unnamed.ThemeColors

class LessonInfoView : ViewCreator() {

    /**
     * Generated once per instance so that the attend-group label can be anchored below the icon
     * with RelativeLayout.BELOW.
     */
    private val attendGroupIconId = View.generateViewId()

    /**
     * Read on every click by the listener set in createView, so assigning it before or after the
     * view is built both take effect.
     */
    var attendGroupClick: () -> Unit = NoOpAttendGroupClick

    /**
     * These are assigned only inside createView and written by bindTermInfo; touching them before
     * createView throws UninitializedPropertyAccessException.
     */
    private lateinit var txtTitle: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var txtTime: TextView

    internal lateinit var pptDownLoadView: PPTDownLoadView

    lateinit var videoDownLoadView: VideoDownLoadView

    override fun createView(context: Context): View {
        return with(context) {
            verticalLayout {
                backgroundColor = ThemeColors.getWhite()
                linearLayout {
                    horizontalPadding = 20
                    verticalPadding = 20
                    relativeLayout {
                        // TitleStyle assigns the generated id that the count row's below and
                        // ALIGN_LEFT rules depend on.
                        txtTitle = addText(null, TitleStyle).lparams {
                            leftMargin = dip(20)
                        }
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            txtLessonCount = addText(null, LessonCountStyle)
                            // A 1×16dip vertical separator between the lesson count and the time
                            // text.
                            view {
                                id = View.generateViewId()
                                backgroundColor = ThemeColors.parseColor("#e0e0e0")
                            }.lparams(width = dip(1), height = dip(16)) {
                                leftMargin = dip(8)
                            }
                            txtTime = addText(null, TimeStyle).lparams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
                                leftMargin = dip(7)
                            }
                        }.lparams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {
                            topMargin = dip(5)
                            below(txtTitle)
                            // align with the title's left edge; the title must have an id
                            val titleId = txtTitle.id
                            // Throws AnkoException while building the view rather than adding an
                            // ALIGN_LEFT rule anchored to View.NO_ID; TitleStyle's generated id
                            // keeps this from firing.
                            if (titleId == View.NO_ID) {
                                throw AnkoException("Id is not set for $txtTitle")
                            }
                            addRule(RelativeLayout.ALIGN_LEFT, titleId)
                        }
                    }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                        // Width 0 with weight 1 overrides the WRAP_CONTENT passed above, so the
                        // text block takes all the width left after the attend-group column and
                        // its margins.
                        width = 0
                        weight = 1f
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    // Attend-group column: the icon is centred horizontally, the label sits 9dip
                    // below it, and the whole RelativeLayout is the click target.
                    relativeLayout {
                        imageView {
                            id = attendGroupIconId
                            imageResource = R.drawable.icon_term_detail_attend_group
                        }.lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }

                        addText(str(R.string.syritra_qukeduo_term_detail_attend_group), AttendGroupStyle).lparams {
                            topMargin = dip(9)
                            addRule(RelativeLayout.BELOW, attendGroupIconId)
                        }

                        // The lambda looks up attendGroupClick at click time instead of capturing
                        // its current value.
                        setOnClickListener(FunctionClickListener { attendGroupClick() })

                    }.lparams(width = LinearLayout.LayoutParams.WRAP_CONTENT, height = LinearLayout.LayoutParams.WRAP_CONTENT) {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(22)
                        rightMargin = dip(20)
                    }
                }.lparams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                // A full-width one-dip divider between the header row and the download row.
                view {
                    backgroundColor = ThemeColors.getLightGray()
                }.lparams(width = LinearLayout.LayoutParams.MATCH_PARENT, height = dip(1)) {

                }
                // Download row: each child has width 0 and weight 1, so the two split the row
                // equally when both are shown.
                linearLayout {

                    // ppt下载
                    pptDownLoadView = customView<PPTDownLoadView> {
                        makeGone()
                        // PptClickAction calls owner.pptClick on each click, which returns the
                        // current pptClickListener; this@linearLayout passes the enclosing row.
                        setOnClickListener(FunctionClickListener(PptClickAction(this@linearLayout, this@LessonInfoView)))
                        gravity = Gravity.CENTER
                    }.lparams(width = 0, height = LinearLayout.LayoutParams.MATCH_PARENT) {
                        weight = 1f
                    }

                    // video下载
                    videoDownLoadView = customView<VideoDownLoadView> {
                        makeGone()
                        // Mirrors the PPT wiring: VideoClickAction calls owner.videoClick, which
                        // returns the current videoClickListener.
                        setOnClickListener(FunctionClickListener(VideoClickAction(this@linearLayout, this@LessonInfoView)))
                        gravity = Gravity.CENTER
                    }.lparams(width = 0, height = LinearLayout.LayoutParams.MATCH_PARENT) {
                        weight = 1f
                    }

                }.lparams(LinearLayout.LayoutParams.MATCH_PARENT, dip(71))
            }
        }
    }

    /**
     * Backing handlers for pptClick and videoClick; both start as no-op objects and are exposed
     * only through read-only getters.
     */
    private var pptClickListener: () -> Unit = NoOpPptClick
    private var videoClickListener: () -> Unit = NoOpVideoClick

    /**
     * A custom getter, so each read returns whatever pptClickListener holds at that moment.
     */
    val pptClick get() = pptClickListener

    val videoClick get() = videoClickListener

    /**
     * 将课次信息绑定到控件上
     */
    fun bindTermInfo(data: TermInfoRespond) {
        // Requires createView to have run, because all three TextViews are lateinit.
        txtTitle.text = data.title
        // The lesson-count string resource is used as a format pattern with lessonCount as its
        // only argument.
        txtLessonCount.text = String.format(data.str(R.string.syritra_qukeduo_term_detail_lesson_count), data.lessonCount)
        // Both ends of learningPeriod are parsed, and their year, monthOfYear and dayOfMonth
        // fields feed the format below.
        val beginTime = data.learningPeriod.beginTime.parseToDateTime()
        val endTime = data.learningPeriod.endTime.parseToDateTime()
        // There are six arguments: begin year, month and day, then end year, month and day, with
        // months and days passed through formatTwoDigits. The time string resource must consume
        // them in that order.
        txtTime.text = String.format(data.str(R.string.syritra_qukeduo_term_detail_time),
                beginTime.year, formatTwoDigits(beginTime.monthOfYear), formatTwoDigits(beginTime.dayOfMonth),
                endTime.year, formatTwoDigits(endTime.monthOfYear), formatTwoDigits(endTime.dayOfMonth)
        )
    }
}
