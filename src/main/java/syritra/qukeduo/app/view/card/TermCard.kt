/*
 * Renders one Payment as a card: a title row, time and lesson count, an optional slogan, a
 * horizontal staff list, and a price pinned to the right. The init block builds the whole view
 * tree once and assigns every lateinit view. bindData only forwards Payment values to bindPayment,
 * so each binding overwrites the texts that the product type covers. bindPayment picks the time
 * and price text by comparing productType with the ProductType strings, then hands the staff list
 * to showStaffList, which makes the adapter on first use and reuses it after that.
 */
package syritra.qukeduo.app.view.card

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.adapter.ItemViewFactory
import app.ui.common.util.gone
import app.ui.common.util.gradient
import app.ui.common.util.padTwoDigits
import app.ui.common.util.parseToDateTime
import app.ui.common.util.str
import app.ui.common.util.textView
import app.ui.common.util.visible
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.unit.featured.block.BaseCardItem
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.unit.featured.item.staff.StaffDecoration
import syritra.qukeduo.app.unit.featured.item.staff.StaffItem
import syritra.qukeduo.app.unit.myclass.home.view.HomeClassCourseTitleView
import syritra.qukeduo.app.unit.termdetail.Staff
import unnamed.ColorPalette

class TermCard(ctx: Context) : BaseCardItem(ctx) {

    private lateinit var cvTitleWithTag: HomeClassCourseTitleView
    private lateinit var txtTime: TextView
    private lateinit var txtLessonCount: TextView
    private lateinit var txtSlogan: TextView
    private lateinit var rvStaffList: RecyclerView
    private lateinit var txtPrice: TextView
    /**
     * Stays null until the first showStaffList call, and the same instance is reused on later
     * binds.
     */
    private var adapter: SuperAdapter<Staff>? = null
    /**
     * The two gradient colours are the same, so the slogan background has one flat colour; dip(3)
     * is passed as the gradient's extra argument, and the drawable is built when init first reads
     * it.
     */
    private val sloganDrawable by lazy {
        gradient(listOf(ColorPalette.color("#FFF9EB"), ColorPalette.color("#FFF9EB")), dip(3))
    }

    /**
     * Any data that is not a Payment is ignored, so the card keeps whatever it showed before.
     */
    override fun bindData(data: Any) {
        (data as? Payment)?.also { bindPayment(it) }
    }

    /**
     * A property initializer does not call the setter, so txtSlogan is not read before init
     * assigns it; later assignments keep the view's visibility in step with the flag.
     */
    var sloganVisible = true
        set(value) {
            field = value
            txtSlogan.isVisible = value
        }

    var priceVisible = true
        set(value) {
            field = value
            txtPrice.isVisible = value
        }

    /**
     * When adapter already exists, setData receives the new list; the elvis branch that builds and
     * attaches a new adapter runs when adapter is null, or when setData yields null.
     */
    fun showStaffList(list: List<Staff>?) {
        adapter?.setData(list) ?: SuperAdapter(list,
            object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = StaffItem(context)
            }
        ).also {
            adapter = it
            // The cast to StaffItem holds because the factory above returns a StaffItem for every
            // view type.
            it.setItemBinder { holder, position, type, data ->
                val staffItem = holder.itemView as StaffItem
                staffItem.bindData(data)
            }
            it.onItemClickListener = object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View?, viewType: Int, adapterPosition: Int) {
                }
            }
        }.also {
            // Attaches the adapter just stored in the field, which happens only on the pass that
            // created it.
            rvStaffList.adapter = adapter
        }
    }

    fun bindPayment(payment: Payment) {
        cvTitleWithTag.bindDatas(payment.subject?.title, payment.title)
        txtSlogan.run {
            // Clearing the text as well as hiding the view keeps an older slogan from staying in a
            // reused card.
            if (payment.slogan.isNullOrBlank()) {
                text = ""
                sloganVisible = false
            } else {
                text = payment.slogan
                sloganVisible = true
            }
        }
        // A null productType, or a string matching neither enum entry, leaves the time, lesson
        // count and price texts from the previous bind unchanged.
        payment.productType?.apply {
            when {
                this == ProductType.Term.type -> {
                    // 课程类型显示信息
                    txtLessonCount.visible()
                    // The view is made visible again here because the Compose branch hides it, and
                    // the same card can bind both kinds.
                    txtLessonCount.text =
                        String.format(str(R.string.syritra_qukeduo_term_detail_lesson_count), payment.lessonCount)
                    // 时间
                    val timeRange = payment.learningPeriod
                    if (timeRange == null) {
                        txtTime.text = ""
                    } else {
                        // For a period from March 5 to December 20, the padded values "03", "05",
                        // "12" and "20" fill the time template in that order.
                        val beginDateTime = timeRange.beginTime.parseToDateTime()
                        val endDateTime = timeRange.endTime.parseToDateTime()
                        txtTime.text = String.format(
                            str(R.string.syritra_qukeduo_featured_class_time),
                            beginDateTime.monthOfYear.padTwoDigits(),
                            beginDateTime.dayOfMonth.padTwoDigits(),
                            endDateTime.monthOfYear.padTwoDigits(),
                            endDateTime.dayOfMonth.padTwoDigits()
                        )
                    }
                    // 价格
                    txtPrice.text = if (payment.price == 0) {
                        // An exact price of 0 shows the free text and skips number formatting.
                        str(R.string.qukeduo_purchase_free_price)
                    } else {
                        // The price is divided by 100 before formatting, so a price of 12900 is
                        // passed to the template as 129.0.
                        String.format(
                            str(R.string.syritra_qukeduo_featured_class_price),
                            payment.price / 100.0f
                        )
                    }
                }
                this == ProductType.Compose.type -> {
                    txtLessonCount.gone()
                    // Compose products have no single period, so the time slot shows a fixed text
                    // instead.
                    txtTime.text = str(R.string.qukeduo_unit_class_all_theme_optional)
                    // Equal bounds give one plain price; otherwise only the minimum goes into the
                    // "from" template, so a min of 9900 and a max of 19900 format 99.0.
                    txtPrice.text = if (payment.minPrice == payment.maxPrice) {
                        String.format(str(R.string.syritra_qukeduo_featured_class_price), payment.minPrice / 100.0f)
                    } else {
                        String.format(
                            str(R.string.syritra_qukeduo_featured_class_compose_min_price),
                            payment.minPrice / 100.0f
                        )
                    }
                }
            }
        }
        // Runs for every product type, including unknown or null ones.
        showStaffList(payment.staffList)
    }

    init {
        verticalLayout {
            backgroundResource = R.drawable.bg_shadow_card
            horizontalPadding = dip(15)
            verticalPadding = dip(24)
            // The width set to matchParent replaces the wrapContent width passed to the
            // constructor.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                it.verticalMargin = dip(8)
                it.horizontalMargin = dip(1)
                it.width = matchParent
            }
            cvTitleWithTag = customView<HomeClassCourseTitleView> {
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                    it.width = matchParent
                }
            }
            // 课次/时间
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                txtTime = textView {
                    textSize = 12f
                    textColor = ColorPalette.color("#7F89A1")
                }
                txtLessonCount = textView {
                    textSize = 12f
                    textColor = ColorPalette.color("#7F89A1")
                }.lparams {
                    leftMargin = dip(10)
                }
            }.lparams {
                topMargin = dip(9)
            }
            // 推荐语
            txtSlogan = textView {
                run {
                    backgroundDrawable = sloganDrawable
                    textSize = 12f
                    textColor = ColorPalette.color("#FF9E57")
                    horizontalPadding = dip(5)
                    verticalPadding = dip(1)
                }
            }.lparams {
                topMargin = dip(5)
            }
            // 老师/价格
            relativeLayout {
                // The staff list takes the full row width, and the price block set later sits over
                // its right end.
                rvStaffList = customView<RecyclerView> {
                    // A generated id is needed so that alignBottom(rvStaffList) below can point to
                    // this view inside the RelativeLayout.
                    id = View.generateViewId()
                    layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.width = matchParent
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    addItemDecoration(StaffDecoration())
                }
                linearLayout {
                    view {
                        backgroundResource = R.drawable.divider_default
                    }.lparams {
                        width = dip(20)
                        height = matchParent
                    }
                    // The opaque background makes the price cover any staff items scrolled under
                    // it, and the 20dp divider view to its left separates the two.
                    txtPrice = textView {
                        backgroundColor = ColorPalette.background
                        textSize = 17f
                        textColor = ColorPalette.color("#FF6B00")
                        gravity = Gravity.BOTTOM
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        bottomPadding = dip(5)
                    }.lparams {
                        height = matchParent
                    }
                }.lparams {
                    // Right-aligned, with its bottom matched to the staff list, so the price lines
                    // up with the bottom of the staff row.
                    alignParentRight()
                    height = matchParent
                    alignBottom(rvStaffList)
                }
            }.lparams {
                width = matchParent
                topMargin = dip(19)
            }
        }
    }

    /**
     * Only the type strings are used, for comparison with Payment.productType in bindPayment.
     */
    enum class ProductType(val type: String) {
        Compose("compose"),
        Term("term");
    }
}
