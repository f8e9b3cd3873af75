/*
 * Builds and fills the term detail screen: a collapsing cover image with a tab strip over a paged
 * content area, plus two bottom bars for buying and for attending class. createView must run
 * first, because it assigns every lateinit view that bindData and the buyVisible observer later
 * use. bindData takes a TermInfoRespond, sets buyVisible from its follow flag, and switches the
 * bottom bar between a free layout and a priced layout. Setting buyVisible to false trims the
 * fragment's extra page and hides the buy bar. The page listener reads buyVisible to decide
 * whether the attend bar shows. Clicks are passed out through the onPayClick and onCoverClick
 * callbacks.
 */
package syritra.qukeduo.app.unit.termdetail

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout

import kotlin.properties.Delegates

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.customView
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.collapsingToolbarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view

import p.b.a.m_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.NoScrollViewPager

import app.base.ViewFactory
import toolkit.android.app.util.addTextView
import toolkit.android.app.util.createGradient
import toolkit.android.app.util.loadImageUrl
import toolkit.android.app.util.screenWidth2
import toolkit.android.app.util.setGone
import toolkit.android.app.util.setVisible
import toolkit.android.app.util.str
import toolkit.android.app.util.withAlpha

import unnamed.ColorPalette

class TermDetailLayout(private var fragment: TermDetailFragment?) : ViewFactory() {
    private lateinit var imgCover: ImageView

    private lateinit var txtPrice: TextView
    private lateinit var txtApplyCount: TextView

    private lateinit var txtOriginalPrice: TextView
    private lateinit var txtTips: TextView

    /**
     * Public so the owning fragment can attach an adapter and link the tab strip to the pager.
     */
    lateinit var viewPager: NoScrollViewPager
    lateinit var tabLayout: SlidingTabLayout

    /**
     * Bottom bar shown only on page 0 when buyVisible is false; tapping it jumps to page 1.
     */
    private lateinit var rlAttendClass: RelativeLayout

    private lateinit var rlBuyContainer: RelativeLayout

    private lateinit var llFreeContainer: LinearLayout

    private lateinit var txtPay: TextView

    /**
     * The observer fires on every assignment, including one that repeats the same value. It does
     * not fire for the initial true, so nothing is trimmed until bindData assigns a value.
     */
    var buyVisible: Boolean by Delegates.observable(true) { _, _, nVisible ->

        if (nVisible) {
            setVisible(rlBuyContainer)
        } else {
            // Moves to page 1 before any page is removed, so the current item stays valid once the
            // list shrinks.
            viewPager.currentItem = 1
            fragment?.run {
                // Trims only while more than two pages exist, so a repeated false assignment
                // removes at most one page. The adapter is notified before the tab strip is
                // re-linked, so the tabs are rebuilt from the reduced title list.
                if (fragmentList.size > 2) {
                    fragmentList.remove(fragmentList.last())
                    viewPager.adapter?.notifyDataSetChanged()
                    titles.remove(titles.last())
                    tabLayout.setViewPager(viewPager, titles.toTypedArray())
                }

            }
            setGone(rlBuyContainer)
            // Runs after the buy bar is hidden; the lesson list's bottom padding no longer has to
            // clear that bar.
            fragment?.lessonListFragment?.resetListBottomPadding()
        }
    }

    /**
     * Stays null until bindData runs, so a pay tap before any data arrives passes null to
     * onPayClick.
     */
    private var isFree: Boolean? = null

    /**
     * Receives isFree: true for a zero price, false for a paid term.
     */
    var onPayClick: (Boolean?) -> Unit = {}
    var onCoverClick: () -> Unit = {}

    /**
     * Wraps the view's whole current text in a StrikethroughSpan. The span belongs to that text,
     * so it must be applied again after each new text assignment.
     */
    private fun setUnderlineSpan(view: TextView) {
        val spannableString = SpannableString(view.text)
        spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view.text = spannableString
    }

    /**
     * Requires createView to have run, or the first access to a lateinit view throws.
     */
    fun bindData(termInfoRespond: TermInfoRespond) {
        // A followed term turns buyVisible off and starts the page-trimming logic.
        buyVisible = !termInfoRespond.isFollow

        imgCover.loadImageUrl(termInfoRespond.image)
        // Prices arrive in hundredths, so a price of 1990 is formatted as 19.9.
        txtPrice.text = termInfoRespond.str(R.string.syritra_qukeduo_term_detail_price).format(termInfoRespond.price / 100f)
        setUnderlineSpan(txtOriginalPrice)
        txtApplyCount.text = termInfoRespond.str(R.string.syritra_qukeduo_term_detail_apply_count).format(20)

        // A zero price selects the free layout. It hides every price field and shows the thumbs-up
        // container instead.
        if (termInfoRespond.price == 0) {
            isFree = true
            txtPay.text = termInfoRespond.str(R.string.free_btn_free)
            setVisible(llFreeContainer)
            setGone(txtPrice)
            setGone(txtOriginalPrice)
            setGone(txtTips)
        } else {
            isFree = false
            txtPay.text = termInfoRespond.str(R.string.free_btn_buy)
            setGone(llFreeContainer)
            setVisible(txtPrice)
            // Shows the struck original price and the limited-time tip only for a real discount.
            // For example, price 990 with original 1990 shows them, while 1990 against 1990 hides
            // them.
            if (termInfoRespond.price >= termInfoRespond.originalPrice) {
                setGone(txtTips)
                setGone(txtOriginalPrice)
            } else {
                setVisible(txtTips)
                setVisible(txtOriginalPrice)
                txtOriginalPrice.text = termInfoRespond.str(R.string.syritra_qukeduo_term_detail_original_price).format(termInfoRespond.originalPrice / 100f)
                // Applied again here because setting the text at 143 replaced the earlier span.
                setUnderlineSpan(txtOriginalPrice)
            }
        }
    }


    /**
     * Heights scale with screen width against a 375-unit design width; multiplying before dividing
     * keeps integer precision. For example, a width of 750 gives a 462 px cover and a 98 px tab
     * strip.
     */
    override fun createView(context: Context): View {
        return context.relativeLayout {
            backgroundColor = ColorPalette.white
            lparams(width = matchParent, height = matchParent)
            coordinatorLayout {
                appBarLayout {
                    backgroundColor = ColorPalette.white
                    targetElevation = 0f
                    collapsingToolbarLayout {
                        // 顶部banner
                        imageView {
                            imgCover = this
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            onClick {
                                onCoverClick()
                            }
                        }.lparams(width = matchParent, height = screenWidth2 * 231 / 375) {
                        }
                    }.lparams(width = matchParent) {
                        // Only this child carries scroll flags, so the cover scrolls away while
                        // the tab strip below it stays pinned once the toolbar collapses.
                        scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    }
                    tabLayout = include<SlidingTabLayout>(R.layout._qk_tablayout) {
                    }.lparams(width = matchParent, height = screenWidth2 * 49 / 375) {
                    }
                    // A 5dp strip fades from light grey to the fully transparent colour 0, drawing
                    // a soft shadow under the tabs.
                    view {
                        backgroundDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                intArrayOf(ColorPalette.parseColor("#f2f2f2"), 0))
                    }.lparams(width = matchParent, height = dip(5))
                }.lparams(width = matchParent)


                viewPager = customView<NoScrollViewPager> {
                    // A generated id gives the pager a unique identity, which fragment-backed
                    // pager adapters rely on.
                    id = View.generateViewId()
                    // Keeps two pages on each side alive, so with three pages none is destroyed
                    // while the user switches tabs.
                    offscreenPageLimit = 2
                    onPageChangeListener {
                        onPageSelected {
                            // Any page other than 0 hides the attend bar. Page 0 shows it only
                            // when the buy bar is hidden, so the two bottom bars never appear
                            // together from this listener.
                            if (it != 0) {
                                setGone(rlAttendClass)
                            } else {
                                if (buyVisible) {
                                    setGone(rlAttendClass)
                                } else {
                                    setVisible(rlAttendClass)
                                }
                            }
                        }
                    }
                }.lparams {
                    // Lays the pager out below the app bar and lets it scroll in step with the app
                    // bar as the cover collapses.
                    behavior = AppBarLayout.ScrollingViewBehavior()
                }
            }.lparams(width = matchParent, height = matchParent)

            // Both bottom bars align to the parent bottom and overlay the coordinator layout
            // rather than shrinking it.
            rlAttendClass = relativeLayout {
                setGone(this)
                backgroundColor = ColorPalette.parseColor("#333333").withAlpha(0.9f)
                onClick {
                    viewPager.currentItem = 1
                }
                addTextView(str(R.string.free_btn_attend_class)) {
                    textSize = 18f
                    textColor = ColorPalette.parseColor("#43c654")
                    val drawable = ContextCompat.getDrawable(context, R.drawable.icon_bought_arrow)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(drawable, null, null, null)
                    compoundDrawablePadding = dip(5)
                }.lparams {
                    gravity = Gravity.CENTER
                }
            }.lparams(width = matchParent, height = screenWidth2 * 49 / 375) {
                alignParentBottom()
            }

            // Hidden or shown only through buyVisible. bindData fills its children according to
            // whether the price is zero.
            rlBuyContainer = relativeLayout {
                // 定义底部标签的背景色
                backgroundColor = ColorPalette.parseColor("#F6F6F6").withAlpha(0.8f)
                m_2.c(this, dip(20))
                txtPrice = addTextView {
                    setGone(this)
                    // Needs an id because the sibling rules rightOf, sameBottom and sameTop refer
                    // to it.
                    id = View.generateViewId()
                    textSize = 23f
                    textColor = ColorPalette.parseColor("#f55061")
                }.lparams {
                    centerVertically()
                }
                txtApplyCount = addTextView {
                    setGone(this)
                    textSize = 10f
                    textColor = ColorPalette.parseColor("#969696")
                }.lparams {
                    rightOf(txtPrice)
                    sameBottom(txtPrice)
                    leftMargin = dip(4)
                }
                txtOriginalPrice = addTextView {
                    setGone(this)
                    // Needs an id so txtTips can be placed below it and aligned to its left edge.
                    id = View.generateViewId()
                    textSize = 10f
                    textColor = ColorPalette.parseColor("#f55061")
                }.lparams {
                    rightOf(txtPrice)
                    sameTop(txtPrice)
                    leftMargin = dip(4)
                }
                txtTips = addTextView(str(R.string.free_str_limit_time)) {
                    setGone(this)
                    textSize = 13f
                    textColor = ColorPalette.parseColor("#333339")
                }.lparams {
                    below(txtOriginalPrice)
                    sameLeft(txtOriginalPrice)
                }
                // Shown only for a zero price, in place of the price texts.
                llFreeContainer = linearLayout {
                    setGone(this)
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        imageResource = R.drawable.icon_thumbup_big
                    }
                    addTextView(str(R.string.free_str_easy_to_go)) {
                        textSize = 20f
                        textColor = ColorPalette.parseColor("#43c654")
                    }.lparams {
                        leftMargin = dip(7)
                    }
                }.lparams { centerVertically() }
                // Gets its label from bindData, which also sets isFree before this view can report
                // a meaningful value.
                txtPay = addTextView {
                    textSize = 15f
                    textColor = ColorPalette.white
                    m_2.f(this, dip(7))
                    m_2.b(this, dip(28))
                    // The same colour is passed twice, so the gradient draws a single solid fill.
                    backgroundDrawable = createGradient(listOf(ColorPalette.parseColor("#e44847"), ColorPalette.parseColor("#e44847")), dip(21))
                    onClick {
                        onPayClick(isFree)
                    }
                }.lparams(width = dip(119), height = dip(34)) {
                    alignParentRight()
                    rightMargin = dip(14)
                    centerVertically()
                }
            }.lparams(width = matchParent, height = screenWidth2 * 59 / 375) {
                alignParentBottom()
            }
        }
    }
}
