/*
 * Builds the introduction tab of a term detail screen with Anko layout code and fills it from a
 * TermInfoRespond. createView lays out a scrolling white column: a header with title, date range
 * and lesson count beside a hidden follow-group badge, then a horizontal staff list, wrapping
 * lesson-service tags, a hidden download button and a container for introduction images. The
 * widgets that later binding needs are kept in lateinit fields. bindTermInfo writes the data into
 * those fields and hands the lists, images, follow state and download button to the helper
 * methods. createView must run before bindTermInfo, bindDownloadButton or updateFollowState, since
 * each of them reads a lateinit field and would throw if it were still unset.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.introduction

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.termdetail.ImageBean
import com.syritra.qukeduo.bean.termdetail.Staff
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.ClipboardUtils
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.imageloader.imageUrlOriginal

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding

import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class IntroductionView : ViewCreator() {

    /**
     * Set in createView; used later to build image views, item views, the clipboard copy and the
     * toast.
     */
    private lateinit var context: Context
    private lateinit var txtTitle: TextView
    private lateinit var txtTime: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var rvStaffList: RecyclerView
    private lateinit var rvLessonService: RecyclerView
    private lateinit var llLessonContainer: LinearLayout
    private lateinit var rlAttendGroupContainer: RelativeLayout
    private lateinit var llIntroduceContainer: LinearLayout
    /**
     * Public so callers can reach it; it starts hidden and is shown only by bindDownloadButton.
     */
    lateinit var btnGetElectronicData: TextView

    private var staffAdapter: SuperAdapter<Staff>? = null
    private var lessonServiceAdapter: SuperAdapter<String>? = null
    private var follow: Boolean = false
    /**
     * Generated once per instance so the badge label can be placed below the badge icon with a
     * RelativeLayout rule.
     */
    private val attendGroupId: Int = View.generateViewId()

    /**
     * Invoked when the badge container is tapped; the default does nothing, so callers assign it
     * to react.
     */
    var onAttendGroupClick: () -> Unit = {}


    /**
     * Shows the badge container when isFollow is true and removes it from layout otherwise;
     * bindTermInfo calls this first with the response's follow flag.
     */
    fun updateFollowState(isFollow: Boolean) {
        follow = isFollow
        if (isFollow) {
            rlAttendGroupContainer.makeVisible()
        } else {
            rlAttendGroupContainer.makeGone()
        }
    }

    override fun createView(context: Context) = with(context) {
        // Stored before any child is built, so later binding code has a Context even though it
        // runs outside createView.
        this@IntroductionView.context = context
        nestedScrollView {
            lparams {
                width = matchParent
                height = matchParent
            }
            verticalLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = ColorPalette.white
                linearLayout {
                    //班级名称 时间和课时数
                    relativeLayout {
                        relativeLayout {
                            txtTitle = addText {
                                // Needs an id because the time row below uses below(txtTitle) and
                                // sameLeft(txtTitle), and both rules resolve by id.
                                id = View.generateViewId()
                                textSize = 19f
                                textColor = ColorPalette.parseColor("#333339")
                            }

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                txtTime = addText {
                                    textSize = 15f
                                    textColor = ColorPalette.parseColor("#969696")
                                }

                                txtLessonCount = addText {
                                    id = View.generateViewId()
                                    textSize = 15f
                                    textColor = ColorPalette.parseColor("#969696")
                                }.lparams {
                                    leftMargin = dip(10)
                                }

                            }.lparams {
                                topMargin = dip(5)
                                // Puts the time and lesson count row under the title, left-aligned
                                // with it, so the header stays two lines whatever the title's
                                // length.
                                below(txtTitle)
                                sameLeft(txtTitle)
                            }
                        }.lparams {
                            width = matchParent
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams {
                        // Zero width with weight 1 makes the header take all the width the badge
                        // leaves, so a long title cannot push the badge off screen.
                        width = 0
                        weight = 1f
                        leftMargin = dip(20)
                        topMargin = dip(21)
                    }

                    //已报名
                    relativeLayout {
                        // Hidden until updateFollowState(true) shows it.
                        makeGone()
                        imageView {
                            id = attendGroupId
                            imageResource = R.drawable.icon_term_detail_attend_group
                        }.lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }

                        addText(str(R.string.syritra_qukeduo_term_detail_attend_group)) {
                            textSize = 13f
                            textColor = ColorPalette.parseColor("#6981FF")
                        }.lparams {
                            topMargin = dip(9)
                            // Positions the label by the icon's generated id, which is why
                            // attendGroupId must be unique within this layout.
                            addRule(RelativeLayout.BELOW, attendGroupId)
                        }

                        // The listener is on the whole container, so taps on either the icon or
                        // the label call onAttendGroupClick.
                        setOnClickListener { onAttendGroupClick() }
                    }.lparams {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(22)
                        rightMargin = dip(20)
                    }.let {
                        rlAttendGroupContainer = it
                    }

                }
                //员工
                verticalLayout {
                    lparams {
                        width = matchParent
                        // Fixed height; the heading and the staff row are centered vertically
                        // inside it.
                        height = dip(110)
                        leftMargin = dip(20)
                    }
                    gravity = Gravity.CENTER_VERTICAL

                    addText(str(R.string.syritra_qukeduo_term_detail_staff_list)) {
                        textSize = 16f
                        textColor = ColorPalette.parseColor("#333339")
                    }

                    rvStaffList = customView<RecyclerView> {
                        lparams {
                            width = matchParent
                            topMargin = dip(18)
                        }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Horizontal and not reversed, so staff scroll sideways in list order.
                        layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                    }

                }
                //服务
                verticalLayout {
                    lparams {
                        width = matchParent
                    }
                    //课程服务
                    linearLayout {
                        addText(str(R.string.syritra_qukeduo_term_detail_lesson_service)) {
                            textSize = 12f
                            textColor = ColorPalette.white
                            horizontalPadding = dip(6)
                            verticalPadding = dip(3)
                            // Both gradient colors are the same, so the label gets a solid rounded
                            // background with a 4dp corner radius.
                            background = createGradientDrawable(
                                listOf(ColorPalette.parseColor("#7F89A1"), ColorPalette.parseColor("#7F89A1")),
                                dip(4)
                            )
                        }

                        rvLessonService = customView<RecyclerView> {
                            lparams {
                                // Zero width with weight 1 lets the service list fill the row to
                                // the right of the label.
                                width = dip(0)
                                weight = 1f
                                leftMargin = dip(16)
                            }
                            overScrollMode = View.OVER_SCROLL_NEVER
                            val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
                                // In the Flexbox library, 0 is a row direction and 1 turns
                                // wrapping on, so service tags flow left to right and move to a
                                // new line when the row is full.
                                flexDirection = 0
                                flexWrap = 1
                            }
                            layoutManager = flexboxLayoutManager
                        }

                    }.lparams {
                        width = matchParent
                        // Zero height with weight 1 sizes this row from space left in the parent
                        // column rather than from its content.
                        height = dip(0)
                        weight = 1f
                        leftMargin = dip(20)
                    }.let {
                        llLessonContainer = it
                    }
                }
                //电子资料
                textView("获取电子资料") {
                    // Hidden until bindDownloadButton finds the term followed and a download link
                    // present.
                    visibility = View.GONE
                    gravity = Gravity.CENTER
                    textColor = ColorPalette.parseColor("#6981FF")
                    textSize = 15f
                    // Gives an outlined button: a 1dp stroke in the text color with 6dp rounded
                    // corners and no fill.
                    backgroundDrawable = GradientDrawable().apply {
                        setStroke(dip(1), ColorPalette.parseColor("#6981FF"))
                        setCornerRadius(dip(6).toFloat())
                    }
                }.lparams(width = matchParent, height = dip(40)) {
                    leftMargin = dip(30)
                    rightMargin = dip(30)
                    topMargin = dip(10)
                }.also {
                    btnGetElectronicData = it
                }

                //说明
                verticalLayout {
                    addText(str(R.string.syritra_qukeduo_term_detail_introduction)) {
                        textSize = 16f
                        textColor = ColorPalette.parseColor("#333339")
                    }.lparams {
                        leftMargin = dip(20)
                        // margin sets all four sides to 15dp, so it overrides the leftMargin of
                        // 20dp set just before it.
                        margin = dip(15)
                    }

                }.lparams {
                    width = matchParent
                    height = 0
                    weight = 1f
                }.let {
                    // Introduction images are appended to this container after its heading text by
                    // addIntroImages.
                    llIntroduceContainer = it
                }
            }
        }
    }

    /**
     * Fills every bound widget from one response; nothing is cleared first, so each part relies on
     * its helper to replace or append content.
     */
    fun bindTermInfo(data: TermInfoRespond) {
        updateFollowState(data.isFollow)
        txtTitle.text = data.title
        txtLessonCount.text = String.format(
            data.str(R.string.syritra_qukeduo_term_detail_lesson_count),
            data.lessonCount
        )
        // Both period ends are parsed to date-time objects so year, month and day can be read
        // separately for the format string.
        val beginDate = data.learningPeriod.beginTime.parseToDateTime()
        val endDate = data.learningPeriod.endTime.parseToDateTime()
        txtTime.text = String.format(
            data.str(R.string.syritra_qukeduo_time_new_year_format),
            beginDate.year.toString().substring(2),
            formatTwoDigits(beginDate.monthOfYear),
            formatTwoDigits(beginDate.dayOfMonth),
            endDate.year.toString().substring(2),
            formatTwoDigits(endDate.monthOfYear),
            formatTwoDigits(endDate.dayOfMonth)
        )

        bindStaffList(data.staffList)
        bindLessonServices(data.lessonServiceList)
        addIntroImages(data.introductionList)
        // Receives the same follow flag passed to updateFollowState above, so the button and the
        // badge follow one value.
        bindDownloadButton(data.isFollow, data.downloadInformationUrl, data.termId)
    }

    /**
     * The button is shown only when isFollow is exactly true and the link has non-whitespace text;
     * null, false, a null link or a blank one such as "  " all hide it.
     */
    fun bindDownloadButton(isFollow: Boolean?, downloadLink: String?, termId: String) {
        if (isFollow != true || downloadLink.isNullOrBlank()) {
            btnGetElectronicData.makeGone()
        } else {
            btnGetElectronicData.makeVisible()
            // Each call installs a new listener, so the link and termId used are those of the
            // latest call.
            btnGetElectronicData.setOnClickListener {
                // isNullOrBlank has passed by this point, so downloadLink is smart-cast to a
                // non-null String here.
                ClipboardUtils.copyToClipboard(context, downloadLink)
                context.toast("下载链接已复制，可在电脑浏览器打开下载")
                // Records the download event for this term after the link is copied and the user
                // is told so.
                BuriedPoint.trackDownloadLessonAllData(termId)
            }
        }
    }

    /**
     * Adds one ImageView per bean in list order after the existing children; adjustViewBounds lets
     * each view take the height of its loaded image's aspect ratio.
     */
    private fun addIntroImages(list: List<ImageBean>) {
        list.forEach {
            val image = ImageView(context)
            image.imageUrlOriginal(it.url)
            image.adjustViewBounds = true
            llIntroduceContainer.addView(image)
        }
    }

    /**
     * The adapter is built only on the first call, around that call's list; later calls reuse it
     * and attach it to the RecyclerView again.
     */
    private fun bindStaffList(list: List<Staff>) {
        if (staffAdapter == null) {
            staffAdapter = SuperAdapter(list, object : ItemViewFactory {
                // Each staff row gets 29dp padding on its content container; every row view comes
                // from this factory.
                override fun getLayoutView(viewType: Int): View = StaffItem(context).apply {
                    contentContainer.padding = dip(29)
                }
            }).also {
                it.setItemBinder { holder, _, _, staff ->
                    (holder.itemView as StaffItem).bindStaff(staff)
                }
                // Installs a no-op click handler, so tapping a staff row does nothing.
                it.setItemClickListener { _, _, _ -> }
            }
        }

        rvStaffList.adapter = staffAdapter
    }

    /**
     * Same pattern as bindStaffList: the adapter is created once from the first list, and each
     * item view is a LessonServiceItem bound with one service string.
     */
    private fun bindLessonServices(list: List<String>) {
        if (lessonServiceAdapter == null) {
            lessonServiceAdapter = SuperAdapter(list, object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = LessonServiceItem(context)
            }).also {
                it.setItemBinder { holder, _, _, service ->
                    (holder.itemView as LessonServiceItem).bindData(service)
                }
                it.setItemClickListener { _, _, _ -> }
            }
        }
        rvLessonService.adapter = lessonServiceAdapter
    }
}
