/*
 * Builds a course card from one payment: a title row, a line with time and lesson count, an
 * optional slogan tag, and a sideways-scrolling staff row with a price laid over its right end.
 * The init block builds the view tree once and stores the views it needs in lateinit fields.
 * bindData casts the incoming object to Payment and hands it to bindPayment, which picks the time
 * and price text by product type. setStaffList creates the staff adapter on the first bind, reuses
 * it after that, and passes item taps to onStaffClick.
 */
package com.syritra.qukeduo.view.card

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.termdetail.Staff
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.view.BaseCardItem
import com.syritra.qukeduo.view.HomeClassCourseTitleView
import com.syritra.qukeduo.view.item.StaffDecoration
import com.syritra.qukeduo.view.item.StaffItem
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

/**
 * Description: contains course name、 time、staff icons... etc.
 * used to show term's details include startTime、endTime、price、staffList、slogan  ...
 * @see Payment resource.
 */
class TermCard(ctx: Context) : BaseCardItem(ctx) {

    /**
     * Receives the tapped Staff and does nothing by default. The click listener reads this
     * property when a tap happens, so a new value set after the first bind still takes effect.
     */
    var onStaffClick: (Staff) -> Unit = {}

    /**
     * Created lazily, on first access while init builds the slogan text. Both gradient stops use
     * the same color, so the fill shows no color change.
     */
    private val sloganDrawable: GradientDrawable by lazy {
        val colors = listOf(
            ThemeColors.parseColor("#FFF9EB"),
            ThemeColors.parseColor("#FFF9EB")
        )
        createGradientDrawable(colors, dip(3))
    }

    /**
     * The initializer sets the field directly and skips this setter, so the slogan view starts
     * with its default visibility. bindPayment sets this on every bind, so a value set from
     * outside lasts only until the next payment is bound.
     */
    var sloganVisible: Boolean = true
        set(value) {
            field = value
            sloganText.visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * bindPayment never writes this flag, so a hidden price stays hidden across binds.
     */
    var priceVisible: Boolean = true
        set(value) {
            field = value
            priceText.visibility = if (value) View.VISIBLE else View.GONE
        }
    /**
     * Null until setStaffList first runs. After that the same adapter is kept and only its data is
     * replaced.
     */
    private var adapter: SuperAdapter<Staff>? = null

    private lateinit var titleView: HomeClassCourseTitleView
    private lateinit var timeText: TextView
    private lateinit var lessonCountText: TextView
    private lateinit var sloganText: TextView
    private lateinit var staffList: RecyclerView
    private lateinit var priceText: TextView

    init {
        verticalLayout {
            backgroundResource = R.drawable.icon_list_item_card_bg
            horizontalPadding = dip(15)
            verticalPadding = dip(24)
            lparams {
                horizontalMargin = dip(8)
                verticalMargin = dip(1)
                width = matchParent
            }

            titleView = customView<HomeClassCourseTitleView> {
                lparams {
                    width = matchParent
                }
            }
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                timeText = addText {
                    textSize = 12f
                    textColor = ThemeColors.parseColor("#7F89A1")
                }
                lessonCountText = addText {
                    textSize = 12f
                    textColor = ThemeColors.parseColor("#7F89A1")
                }.lparams { leftMargin = dip(10) }
            }.lparams { topMargin = dip(9) }

            sloganText = addText {
                backgroundDrawable = sloganDrawable
                textSize = 12f
                textColor = ThemeColors.parseColor("#FF9E57")
                horizontalPadding = dip(5)
                verticalPadding = dip(1)
            }.lparams { topMargin = dip(5) }

            relativeLayout {
                staffList = customView<RecyclerView> {
                    // A generated id is needed because the price overlay below calls
                    // alignBottom(staffList), and RelativeLayout rules refer to views by id.
                    id = View.generateViewId()
                    lparams {
                        width = matchParent
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(StaffDecoration())
                }
                // This overlay sits on top of the right end of the full-width staff list and
                // matches its bottom edge. The 20dp gradient strip lies between the list and the
                // price text.
                linearLayout {
                    view {
                        backgroundResource = R.drawable.icon_staff_gradient_bg
                    }.lparams {
                        width = dip(20)
                        height = matchParent
                    }
                    priceText = addText {
                        backgroundColor = ThemeColors.getWhite()
                        textSize = 17f
                        textColor = ThemeColors.parseColor("#FF6B00")
                        // Together with the match-parent height, this puts the price on the
                        // overlay's bottom edge, level with the bottom of the list.
                        gravity = Gravity.BOTTOM
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        leftPadding = dip(5)
                    }.lparams {
                        height = matchParent
                    }
                }.lparams(width = wrapContent, height = wrapContent) {
                    height = matchParent
                    alignParentRight()
                    alignBottom(staffList)
                }
            }.lparams {
                width = matchParent
                topMargin = dip(19)
            }
        }
    }

    private fun setStaffList(staffList: List<Staff>?) {
        // Inside run, this is the nullable adapter field. Null means this is the first bind and an
        // adapter is built. Otherwise the existing adapter gets the new list.
        adapter.run {
            if (this == null) {
                adapter = SuperAdapter(
                    staffList,
                    object : ItemViewFactory {
                        // Each row gets a fresh StaffItem no matter which view type p is passed.
                        override fun getLayoutView(p: Int): StaffItem {
                            return StaffItem(context)
                        }
                    }
                ).also { newAdapter ->
                    newAdapter.setItemBinder { holder, _, _, t ->
                        val item = holder.itemView as StaffItem
                        item.bindStaff(t)
                    }
                    newAdapter.setItemClickListener(object : SuperAdapter.ItemClickListener {
                        override fun onItemClick(view: View?, itemViewType: Int, position: Int) {
                            // Looks up the clicked Staff by adapter position in the adapter's
                            // current list, the most recently bound one. If that list is null, the
                            // callback is skipped.
                            newAdapter.data?.get(position)?.let(onStaffClick)
                        }
                    })
                    // The qualifier is required because the parameter staffList hides the
                    // RecyclerView field of the same name.
                    this@TermCard.staffList.adapter = newAdapter
                }
            } else {
                setData(staffList)
            }
        }
    }

    private fun bindPayment(payment: Payment) {
        titleView.bindTitles(payment.subject?.title, payment.title)

        // A null or blank slogan hides the tag and sets empty text. For example, "  " fails
        // takeIf, which turns it into null, so sloganVisible becomes false and the text becomes
        // "".
        sloganText.text = payment.slogan
            .takeIf { it != null && it.isNotBlank() }
            .let {
                sloganVisible = it != null
                it ?: ""
            }

        // If productType matches neither enum value, only the title, slogan and staff list change.
        // The time, lesson count and price keep their text from the previous bind.
        if (payment.productType == ProductType.Term.type) {
            // Made visible again because an earlier Compose bind on this card may have hidden it.
            lessonCountText.makeVisible()
            lessonCountText.text =
                str(R.string.syritra_qukeduo_term_detail_lesson_count).format(payment.lessonCount)
            // Without a learning period the time text is cleared
            val learningPeriod = payment.learningPeriod
            if (learningPeriod == null) {
                timeText.text = ""
            } else {
                // Only the month and day are used, passed in this order: begin month, begin day,
                // end month, end day. The year is not shown.
                val beginTime = learningPeriod.beginTime.parseToDateTime()
                val endTime = learningPeriod.endTime.parseToDateTime()
                timeText.text = str(R.string.syritra_qukeduo_featured_class_time).format(
                    formatTwoDigits(beginTime.monthOfYear),
                    formatTwoDigits(beginTime.dayOfMonth),
                    formatTwoDigits(endTime.monthOfYear),
                    formatTwoDigits(endTime.dayOfMonth)
                )
            }
            // A price of 0 shows the free text. Any other price is divided by 100 before
            // formatting, so 12990 is passed to the template as 129.9.
            priceText.text = if (payment.price == 0) {
                str(R.string.syritra_qukeduo_featured_class_price_free)
            } else {
                str(R.string.syritra_qukeduo_featured_class_price).format(payment.price / 100f)
            }
        } else if (payment.productType == ProductType.Compose.type) {
            lessonCountText.makeGone()

            // A compose product has no single period, so the time line shows the discount text
            // instead.
            timeText.text = str(R.string.syritra_qukeduo_featured_class_compose_discount)
            // Equal bounds use the plain price template. Otherwise the min-price template is used,
            // so min 9900 and max 19900 format as 99.0.
            priceText.text = if (payment.minPrice == payment.maxPrice) {
                str(R.string.syritra_qukeduo_featured_class_price)
                    .format(payment.minPrice / 100f)
            } else {
                str(R.string.syritra_qukeduo_featured_class_compose_min_price)
                    .format(payment.minPrice / 100f)
            }
        }
        // The staff list is updated for every payment.
        setStaffList(payment.staffList)
    }

    /**
     * Data of any other type is ignored, so the card keeps whatever it showed before.
     */
    override fun bindData(data: Any) {
        (data as? Payment)?.also(::bindPayment)
    }

    /**
     * The type strings are compared with Payment.productType in bindPayment.
     */
    enum class ProductType(val type: String) {
        Compose("compose"),
        Term("term")
    }
}
