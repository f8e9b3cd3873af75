/*
 * Builds a course-term introduction screen in code with Anko and fills it from a TermInfoRespond.
 * createView must run first: it inflates the scrollable tree and stores the views in lateinit
 * fields. bindData then writes the title, the date range and the lesson count into them, attaches
 * the staff and lesson-service adapters, appends the introduction images and sets up the download
 * button. The join-group block's visibility follows groupVisible, and a tap on it forwards to the
 * onWXClick callback that the host supplies.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.introduction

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

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

import p.b.a.l_2
import p.b.a.m_2
import p.b.a.o_2

import common.app.core.adapter.ItemViewFactory
import app.base.ViewFactory
import common.app.core.ext.addTextView
import common.app.core.ext.createGradient
import common.app.core.ext.loadImageUrlOriginal
import common.app.core.ext.padTwoDigits
import common.app.core.ext.parseToDateTime
import common.app.core.ext.setGone
import common.app.core.ext.setVisible
import common.app.core.ext.showToast
import common.app.core.ext.str
import app.util.AnalyticsTracker
import app.util.ClipboardUtil

import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.termdetail.ImageBean
import syritra.qukeduo.app.unit.termdetail.Staff
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

import unnamed.ColorPalette

/**
 * Holds references to the views created in createView, so every other member depends on createView
 * having run on the same instance.
 */
class IntroductionLayout : ViewFactory() {

    /**
     * Generated once per instance so the caption in the join-group block can be positioned below
     * the QR image through RelativeLayout rules.
     */
    private val attendGroupId = View.generateViewId()
    /**
     * The setter shows or hides the join-group container, so assigning it before createView throws
     * because rlAttendGroupContainer is still uninitialized.
     */
    var groupVisible = false
        set(value) {
            field = value
            if (value) rlAttendGroupContainer.setVisible()
            else rlAttendGroupContainer.setGone()
        }
    private lateinit var txtTitle: TextView
    private lateinit var txtTime: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var rvStaffList: RecyclerView
    private lateinit var rvLessonService: RecyclerView
    private lateinit var txtLessonService: LinearLayout
    /**
     * Public so callers can reach the button, while setBtnGetElectronicData decides its visibility
     * and click action.
     */
    lateinit var btnGetElectronicData: TextView
    private lateinit var rlAttendGroupContainer: RelativeLayout
    private lateinit var llIntroduceContainer: LinearLayout
    /**
     * Both adapters stay null until the first bind, then are reused on later binds.
     */
    private var lessonServiceAdapter: SuperAdapter<String>? = null
    private var staffListAdapter: SuperAdapter<Staff>? = null
    /**
     * Defaults to a no-op, so a tap on the join-group block does nothing until the host replaces
     * this lambda.
     */
    var onWXClick: () -> Unit = {}
    /**
     * Set in createView and used later to build image views, list items, the clipboard copy and
     * the toast.
     */
    private lateinit var context: Context

    /**
     * Requires createView to have run. It sets the follow state first, then the texts, then the
     * two lists, the images and finally the download button, which also depends on isFollow.
     */
    fun bindData(data: TermInfoRespond) {
        groupVisible = data.isFollow
        txtTitle.text = data.title
        val lessonCount = data.str(R.string.count_lesson)
            .format(data.lessonCount)
        txtLessonCount.text = lessonCount
        // Both period strings are parsed into date-time objects so their year, month and day
        // fields can be read individually.
        val startTime = data.learningPeriod.beginTime.parseToDateTime()
        val endTime = data.learningPeriod.endTime.parseToDateTime()
        // The year keeps only the characters from index 2 onward, so 2023 becomes "23", and the
        // six values fill the resource format in the order start year, month and day, then end
        // year, month and day.
        val timeStr = data.str(R.string.format_term_validate).format(
            startTime.year.toString().substring(2),
            startTime.monthOfYear.padTwoDigits(),
            startTime.dayOfMonth.padTwoDigits(),
            endTime.year.toString().substring(2),
            endTime.monthOfYear.padTwoDigits(),
            endTime.dayOfMonth.padTwoDigits()
        )
        txtTime.text = timeStr
        showStaffList(data.staffList)
        showLessonServiceList(data.lessonServiceList)
        generateView(data.introductionList)
        // isFollow drives both the join-group block above and whether the download button may
        // appear.
        setBtnGetElectronicData(
            data.isFollow,
            data.downloadInformationUrl, data.termId
        )
    }

    /**
     * Adds one ImageView per bean, in list order, after the existing children of the introduction
     * container. An empty list adds nothing.
     */
    private fun generateView(list: List<ImageBean>) {
        list.forEach {
            llIntroduceContainer.addView(ImageView(context).also { imageView ->
                loadImageUrlOriginal(
                    imageView, it.url
                )
                // Lets each image's height follow its aspect ratio inside the full-width column
                // instead of keeping the view's own bounds.
                imageView.adjustViewBounds = true
            })
        }
    }


    /**
     * The root is a NestedScrollView with a single vertical column: a header row, the teacher
     * strip, the lesson-service row, the download button and the introduction container.
     */
    override fun createView(context: Context): View {
        // Stored before building the tree because later binding code uses this field rather than
        // the parameter.
        this.context = context
        return context.nestedScrollView {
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

                // The header row splits horizontally between the title block on the left and the
                // join-group block on the right.
                linearLayout {
                    relativeLayout {
                        relativeLayout {
                            // The title receives a generated id because the time row below is
                            // anchored to it with RelativeLayout rules.
                            txtTitle = addTextView {
                                id = View.generateViewId()
                                textSize = 19f
                                textColor = ColorPalette.parseColor("#333339")
                            }
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                txtTime = addTextView {
                                    textSize = 15f
                                    textColor = ColorPalette.parseColor("#969696")
                                }
                                txtLessonCount = addTextView {
                                    id = View.generateViewId()
                                    textSize = 15f
                                    textColor = ColorPalette.parseColor("#969696")
                                }.lparams {
                                    leftMargin = dip(10)
                                }
                            }.lparams {
                                topMargin = dip(5)
                                o_2.a(this, txtTitle)
                                // Aligns the time row's left edge with the title, which only works
                                // because txtTitle was given an id above.
                                sameLeft(txtTitle)
                            }
                        }.lparams {
                            width = matchParent
                            centerVertically()
                        }
                    }.lparams {
                        // A zero width with weight 1 makes the title block take all the width that
                        // the join-group block does not use.
                        width = 0
                        weight = 1f
                        leftMargin = dip(20)
                        topMargin = dip(21)
                    }

                    // Starts gone and is changed only through the groupVisible setter.
                    rlAttendGroupContainer = relativeLayout {
                        setGone()
                        imageView {
                            id = attendGroupId
                            imageResource =
                                R.drawable.ic_qr_code_attend_group
                        }.lparams {
                            centerHorizontally()
                        }
                        addTextView(str(R.string.add_wx_and_join_group)) {
                            textSize = 13f
                            textColor = ColorPalette.parseColor("#6981FF")
                        }.lparams {
                            topMargin = dip(9)
                            // Places the caption under the QR image through the id generated in
                            // attendGroupId.
                            below(attendGroupId)
                        }
                        // The listener sits on the whole container, so a tap on either the image
                        // or the caption triggers onWXClick.
                        setOnClickListener { onWXClick() }
                    }.lparams {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(22)
                        rightMargin = dip(20)
                    }
                }

                // The teacher section has a fixed height of 110dp, and its content is centered
                // vertically within that height.
                verticalLayout {
                    lparams {
                        width = matchParent
                        height = dip(110)
                        leftMargin = dip(20)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                    addTextView(str(R.string.teacher)) {
                        textSize = 16f
                        textColor = ColorPalette.parseColor("#333339")
                    }
                    rvStaffList = customView<RecyclerView> {
                        lparams {
                            width = matchParent
                            topMargin = dip(18)
                        }
                        overScrollMode = View.OVER_SCROLL_NEVER
                        // Staff entries scroll sideways in a single row.
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    }
                }

                verticalLayout {
                    lparams {
                        width = matchParent
                    }
                    // A label chip sits on the left, and the service list fills the remaining
                    // width of the row.
                    txtLessonService = linearLayout {
                        addTextView(str(R.string.lesson_service)) {
                            textSize = 12f
                            textColor = ColorPalette.white
                            m_2.b(this, dip(6))
                            m_2.f(this, dip(3))
                            // Both gradient stops use the same color, so the label gets a solid
                            // fill with 4dp rounded corners.
                            background = createGradient(
                                listOf(ColorPalette.parseColor("#7F89A1"), ColorPalette.parseColor("#7F89A1")),
                                dip(4)
                            )
                        }
                        // Zero width with weight 1 lets the flexbox-managed list take the rest of
                        // the row after the label.
                        rvLessonService = customView<RecyclerView> {
                            lparams {
                                width = dip(0)
                                weight = 1f
                                leftMargin = dip(16)
                            }
                            overScrollMode = View.OVER_SCROLL_NEVER
                            layoutManager = FlexboxLayoutManager(context).also {
                                it.h(0)
                                it.i(1)
                            }
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(0)
                        weight = 1f
                        leftMargin = dip(20)
                    }
                }

                // Starts gone and becomes visible only when setBtnGetElectronicData passes its
                // check.
                btnGetElectronicData = textView {
                    visibility = View.GONE
                    gravity = Gravity.CENTER
                    textColor = ColorPalette.parseColor("#6981FF")
                    textSize = 15f
                    background =
                        GradientDrawable().also {
                            it.setStroke(
                                dip(1), ColorPalette.parseColor("#6981FF")
                            )
                            it.cornerRadius = dip(6).toFloat()
                        }
                    text = "获取电子资料"
                }.lparams(
                    width = matchParent,
                    height = dip(40)
                ) {
                    leftMargin = dip(30)
                    rightMargin = dip(30)
                    topMargin = dip(10)
                }

                // The introduction heading is the container's first child, and generateView
                // appends the images after it.
                llIntroduceContainer = verticalLayout {
                    addTextView(str(R.string.introduction)) {
                        textSize = 16f
                        textColor = ColorPalette.parseColor("#333339")
                    }.lparams {
                        leftMargin = dip(20)
                        l_2.c(this, dip(15))
                    }
                }.lparams {
                    width = matchParent
                    height = dip(0)
                    weight = 1f
                }
            }
        }
    }

    /**
     * processLesson is nullable, and null is handled the same as false.
     */
    fun setBtnGetElectronicData(
        processLesson: Boolean?,
        downloadUrl: String?, termId: String
    ) {
        // The button shows only when processLesson is exactly true and the URL is neither null nor
        // blank. Otherwise it is hidden, and any earlier click listener stays attached but cannot
        // be reached.
        if (processLesson == true && !downloadUrl.isNullOrBlank()) {
            btnGetElectronicData.setVisible()
            // Each call replaces the previous listener. A tap copies the URL to the clipboard,
            // shows a toast and records an analytics event keyed by termId.
            btnGetElectronicData.setOnClickListener {
                ClipboardUtil.copyToClipboard(context, downloadUrl)
                context.showToast("下载链接已复制，可在电脑浏览器打开下载")
                AnalyticsTracker.trackDownloadLessonAll(termId)
            }
        } else {
            btnGetElectronicData.setGone()
        }

    }

    /**
     * Staff entries use StaffItem views, and each holder's itemView is cast back to StaffItem to
     * bind one Staff.
     */
    private fun showStaffList(staffList: List<Staff>) {
        // The adapter is built only on the first call, from that call's list, and later calls skip
        // this block.
        if (staffListAdapter == null)
            staffListAdapter =
                SuperAdapter(staffList, object : ItemViewFactory {
                    override fun getLayoutView(viewType: Int) =
                        StaffItem(context).apply {
                            m_2.d(contentContainer, dip(29))
                        }
                }).apply {
                    setItemBinder(object : SuperAdapter.ItemBinder<Staff> {
                        override fun onItemBindData(
                            holder: SuperViewHolder,
                            itemType: Int,
                            itemPos: Int,
                            itemData: Staff
                        ) {
                            (holder.itemView as StaffItem).bindData(itemData)
                        }
                    })
                    setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            viewType: Int,
                            position: Int
                        ) {

                        }
                    })
                }
        // Runs on every call and reattaches the same adapter instance to the RecyclerView.
        rvStaffList.adapter = staffListAdapter
    }

    /**
     * Mirrors showStaffList with LessonServiceItem views and String items. The adapter is created
     * once, on the first call, and reattached on each call.
     */
    private fun showLessonServiceList(lessonService: List<String>) {
        if (lessonServiceAdapter == null)
            lessonServiceAdapter =
                SuperAdapter(lessonService, object : ItemViewFactory {
                    override fun getLayoutView(viewType: Int) =
                        LessonServiceItem(context)
                }).apply {
                    setItemBinder(object : SuperAdapter.ItemBinder<String> {
                        override fun onItemBindData(
                            holder: SuperViewHolder,
                            itemType: Int,
                            itemPos: Int,
                            itemData: String
                        ) {
                            (holder.itemView as LessonServiceItem).bindData(itemData)
                        }
                    })
                    setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                        override fun onItemClick(
                            view: View,
                            viewType: Int,
                            position: Int
                        ) {

                        }
                    })
                }
        rvLessonService.adapter = lessonServiceAdapter
    }
}
