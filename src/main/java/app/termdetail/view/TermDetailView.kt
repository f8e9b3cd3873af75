/*
 * Builds the term detail screen in code with Anko. The top row holds the title, lesson count and
 * date range beside a tappable attend-group block. Below it are a thin divider and a bottom row
 * with PPT and video download views that start hidden. createView must run before bindTermInfo,
 * because bindTermInfo writes into lateinit text views that only createView assigns. Clicks go
 * through FunctionClickListener to the mutable action properties, which default to no-op objects
 * and are read at click time.
 */
package app.termdetail.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.PPTDownLoadView
import com.syritra.qukeduo.player.live.view.VideoDownLoadView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class TermDetailView : ViewCreator() {

    /**
     * Generated once per instance so the label can be placed below the icon by id inside the same
     * RelativeLayout.
     */
    private val attendGroupIconId = View.generateViewId()

    /**
     * Assigned only in createView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var txtTitle: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var txtTime: TextView
    /**
     * Public so owners can reach the download views, which are created gone.
     */
    lateinit var cvVideoDownLoadView: VideoDownLoadView
    lateinit var cvPPTDownLoadView: PPTDownLoadView

    /**
     * Each click lambda reads the current value, so reassigning these after createView still takes
     * effect.
     */
    var attendGroupAction: () -> Unit = NoOpAttendAction
    var pptClickAction: () -> Unit = NoOpPptAction
    var videoClickAction: () -> Unit = NoOpVideoAction

    override fun createView(ctx: Context): View {
        return with(ctx) {
            verticalLayout {
                backgroundColor = ThemeColors.getWhite()

                linearLayout {
                    // Raw pixel padding, not dip-converted like the margins elsewhere in this
                    // layout.
                    topPadding = 20
                    bottomPadding = 20

                    relativeLayout {
                        // TitleStyle gives the title a generated id, and the meta row's below and
                        // sameLeft rules need that id to anchor to it.
                        txtTitle = addText(null, TitleStyle).lparams {
                            leftMargin = dip(20)
                        }

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            txtLessonCount = addText(null, LessonCountStyle)
                            // A 1dp-by-16dp vertical separator between the lesson count and the
                            // time.
                            view {
                                id = View.generateViewId()
                                backgroundColor = ThemeColors.parseColor("#e0e0e0")
                            }.lparams(dip(1), dip(16)) {
                                leftMargin = dip(8)
                            }
                            txtTime = addText(null, TimeStyle).lparams {
                                leftMargin = dip(7)
                            }
                        }.lparams {
                            topMargin = dip(5)
                            below(txtTitle)
                            sameLeft(txtTitle)
                        }
                    }.lparams {
                        // Zero width with weight 1 makes this column take all the horizontal space
                        // the attend-group block leaves.
                        width = 0
                        weight = 1f
                        gravity = Gravity.CENTER_VERTICAL
                    }

                    relativeLayout {
                        imageView(R.drawable.icon_term_detail_attend_group) {
                            id = attendGroupIconId
                        }.lparams {
                            centerHorizontally()
                        }

                        // The label is positioned under the icon through the icon's id.
                        addText(str(R.string.syritra_qukeduo_term_detail_attend_group), AttendGroupStyle).lparams {
                            topMargin = dip(9)
                            below(attendGroupIconId)
                        }

                        // The whole RelativeLayout, icon and label together, is the click target.
                        setOnClickListener(FunctionClickListener {
                            attendGroupAction()
                        })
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
                    backgroundColor = ThemeColors.getLightGray()
                }.lparams(matchParent, wrapContent) {
                    height = dip(1)
                }

                linearLayout {
                    cvPPTDownLoadView = customView<PPTDownLoadView> {
                        // Stays hidden until a caller makes it visible through cvPPTDownLoadView.
                        makeGone()
                        setOnClickListener(FunctionClickListener {
                            pptClickAction()
                        })
                        // This sets the parent row's gravity, not the child's, and the video block
                        // sets it again to the same value.
                        this@linearLayout.gravity = Gravity.CENTER
                    }.lparams {
                        height = matchParent
                        // Equal weights split the row in half when both views are shown. A gone
                        // view takes no space, so a single visible one fills the row.
                        width = 0
                        weight = 1f
                    }

                    cvVideoDownLoadView = customView<VideoDownLoadView> {
                        makeGone()
                        setOnClickListener(FunctionClickListener {
                            videoClickAction()
                        })
                        this@linearLayout.gravity = Gravity.CENTER
                    }.lparams {
                        height = matchParent
                        width = 0
                        weight = 1f
                    }
                }.lparams(matchParent, dip(71))
            }
        }
    }

    /**
     * Fills the header texts from the response and leaves the download views untouched.
     */
    fun bindTermInfo(data: TermInfoRespond) {
        with(data) {
            txtTitle.text = title
            // The string resource is a format pattern whose placeholder receives lessonCount.
            txtLessonCount.text = String.format(str(R.string.syritra_qukeduo_term_detail_lesson_count), lessonCount)
            // Both bounds of the learning period are parsed, then split into year, month and day.
            val beginTime = learningPeriod.beginTime.parseToDateTime()
            val endTime = learningPeriod.endTime.parseToDateTime()
            // The arguments run start year, month, day, then end year, month, day. Months and days
            // pass through formatTwoDigits, and years do not.
            txtTime.text = String.format(
                    str(R.string.syritra_qukeduo_term_detail_time),
                    beginTime.year,
                    formatTwoDigits(beginTime.monthOfYear),
                    formatTwoDigits(beginTime.dayOfMonth),
                    endTime.year,
                    formatTwoDigits(endTime.monthOfYear),
                    formatTwoDigits(endTime.dayOfMonth)
            )
        }
    }


}
