/*
 * Builds a term detail screen in code: a collapsing cover image and a pinned tab strip sit in an
 * app bar above a pager, with a price/buy bar and an "attend class" bar overlaid at the bottom.
 * createView must run before bind or any write to buyVisible, because it assigns the lateinit
 * views those use. bind fills the buy bar from a TermInfoRespond and sets buyVisible from
 * isFollow. The buyVisible observer then shows or hides the buy bar, and the pager's page listener
 * reads buyVisible to decide whether the attend bar shows. Taps on the cover and the pay button
 * reach the host only through the two listener lambdas.
 */
package com.syritra.qukeduo.homepage.termdetail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.withAlpha
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.view.NoScrollViewPager

import kotlin.properties.Delegates

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.design.collapsingToolbarLayout
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.createGradientDrawable

/**
 * The fragment is only read by the buyVisible observer, which uses its page list, title list and
 * lesson list fragment; every use is null-checked or null-safe, so a null fragment just skips
 * those steps.
 */
class TermDetailLayout(private var fragment: TermDetailFragment?) : ViewCreator() {

    private lateinit var imgCover: ImageView

    private lateinit var rlBuyContainer: RelativeLayout

    private lateinit var rlAttendClass: RelativeLayout

    private lateinit var txtPrice: TextView

    private lateinit var txtOriginalPrice: TextView

    private lateinit var txtTips: TextView

    private lateinit var txtApplyCount: TextView

    private lateinit var txtPay: TextView

    private lateinit var llFreeContainer: LinearLayout

    /**
     * Null until bind runs, then true only when the price is exactly zero; this value is passed to
     * buyVisibleListener when the pay button is tapped.
     */
    private var free: Boolean? = null

    lateinit var tabLayout: SlidingTabLayout

    lateinit var viewPager: NoScrollViewPager

    // Hiding the buy bar moves to the second page and drops the last tab when there are more than two
    var buyVisible by Delegates.observable(true) { _, _, new ->
        if (new) {
            // Delegates.observable calls this block on every assignment, even when the value is
            // unchanged, so each write of false repeats the page switch and the tab trimming
            // below.
            rlBuyContainer.makeVisible()
        } else {
            // Page 1 is selected before the last page is removed, so the pager is not left showing
            // a page that is being dropped.
            viewPager.currentItem = 1
            val termDetail = fragment
            if (termDetail != null && termDetail.fragmentList.size > 2) {
                termDetail.fragmentList.removeAt(termDetail.fragmentList.lastIndex)
                // The adapter is told about the removal before the tab strip is rebound with the
                // shortened titles; the two lists must stay the same length for the tabs to match
                // the pages.
                viewPager.adapter?.notifyDataSetChanged()
                termDetail.titles.removeAt(termDetail.titles.lastIndex)
                tabLayout.setViewPager(viewPager, termDetail.titles.toTypedArray())
            }
            rlBuyContainer.makeGone()
            fragment?.lessonListFragment?.refreshLayout()
        }
    }

    /**
     * Runs when the pay button is tapped and receives the free flag; the default does nothing.
     */
    var buyVisibleListener: (Boolean?) -> Unit = { _ -> }

    /**
     * Runs when the cover image is tapped; the default does nothing.
     */
    var buyClickListener: () -> Unit = {}

    /**
     * The root RelativeLayout stacks children in the order they are added, so the buy bar, added
     * last, draws over the attend bar and both draw over the scrolling content.
     */
    override fun createView(context: Context): View {
        return with(context) {
            relativeLayout {
                backgroundColor = ThemeColors.getWhite()
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                coordinatorLayout {

                    appBarLayout {
                        layoutParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent)
                        backgroundColor = ThemeColors.getWhite()
                        targetElevation = 0f

                        collapsingToolbarLayout {
                            layoutParams = AppBarLayout.LayoutParams(matchParent, wrapContent).apply {
                                // The cover scrolls away with the content until the toolbar is
                                // collapsed; the tab strip below has no scroll flags, so it stays
                                // pinned.
                                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                            }
                            imgCover = imageView {
                                layoutParams = CollapsingToolbarLayout.LayoutParams(
                                    matchParent,
                                    with(screenWidth) { this * 231 / 375 }
                                )
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                onClick {
                                    buyClickListener()
                                }
                            }
                        }

                        include<SlidingTabLayout>(R.layout.item_term_detail_tab_layout) {
                            tabLayout = this
                            // The tab strip is 49/375 of the screen width; on a 1080 px screen
                            // that is 141 px.
                            layoutParams = AppBarLayout.LayoutParams(
                                matchParent,
                                with(screenWidth) { this * 49 / 375 }
                            )
                        }

                        view {
                            layoutParams = AppBarLayout.LayoutParams(matchParent, dip(5))
                            // A 5dp strip that fades from light grey to transparent acts as a
                            // shadow under the tabs, since the app bar's elevation is set to zero.
                            background = GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                intArrayOf(ThemeColors.parseColor("#f2f2f2"), Color.TRANSPARENT)
                            )
                        }
                    }

                    viewPager = customView<NoScrollViewPager> {
                        // The pager needs a unique id for view state saving and for fragment pager
                        // adapters that tag pages by their container id.
                        id = View.generateViewId()
                        // Keeps pages up to two positions away alive, so a three-page set stays
                        // fully created while switching tabs.
                        offscreenPageLimit = 2
                        onPageChangeListener {
                            // The attend bar shows only on page 0 and only when the buy bar is
                            // hidden; every other page and state hides it.
                            onPageSelected { position ->
                                if (position != 0) {
                                    rlAttendClass.makeGone()
                                } else {
                                    if (buyVisible) {
                                        rlAttendClass.makeGone()
                                    } else {
                                        rlAttendClass.makeVisible()
                                    }
                                }
                            }
                        }
                    }.lparams {
                        // The scrolling behavior lays the pager out under the app bar and lets its
                        // scrolling collapse the cover.
                        behavior = AppBarLayout.ScrollingViewBehavior()
                    }
                }.lparams(matchParent, matchParent)

                // The bar is 49/375 of the screen width high, is pinned to the bottom and starts
                // gone; only the pager listener makes it visible.
                rlAttendClass = relativeLayout {
                    layoutParams = RelativeLayout.LayoutParams(
                        matchParent,
                        with(screenWidth) { this * 49 / 375 }
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    }
                    makeGone()
                    backgroundColor = withAlpha(ThemeColors.parseColor("#333333"), 0.9f)
                    onClick {
                        // Tapping the attend bar moves to the second page.
                        viewPager.currentItem = 1
                    }

                    addText(str(R.string.syritra_qukeduo_term_detail_introduction_text_attend_class)) {
                        textSize = 18f
                        textColor = ThemeColors.parseColor("#43c654")
                        val left = ContextCompat.getDrawable(
                            this@with,
                            R.drawable.icon_term_detail_attend_class
                        )
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set from its minimum size.
                        left?.setBounds(
                            0, 0, left.minimumWidth, left.minimumHeight
                        )
                        setCompoundDrawables(left, null, null, null)
                        compoundDrawablePadding = dip(5)
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                }

                rlBuyContainer = relativeLayout {
                    backgroundColor = withAlpha(ThemeColors.parseColor("#F6F6F6"), 0.8f)
                    leftPadding = dip(20)

                    // An id is needed because the sibling texts position themselves with rightOf,
                    // sameTop and sameBottom against this view.
                    txtPrice = addText {
                        id = View.generateViewId()
                        makeGone()
                        textSize = 23f
                        textColor = ThemeColors.parseColor("#f55061")
                    }.lparams {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    // The apply count and the original price both sit right of the price, one
                    // aligned to its bottom and one to its top, so they stack within the price's
                    // height.
                    txtApplyCount = addText {
                        makeGone()
                        textSize = 10f
                        textColor = ThemeColors.parseColor("#969696")
                    }.lparams {
                        leftMargin = dip(4)
                        rightOf(txtPrice)
                        sameBottom(txtPrice)
                    }

                    txtOriginalPrice = addText {
                        // An id is needed because txtTips is placed below this view and aligned to
                        // its left edge.
                        id = View.generateViewId()
                        makeGone()
                        textSize = 10f
                        textColor = ThemeColors.parseColor("#f55061")
                    }.lparams {
                        rightOf(txtPrice)
                        sameTop(txtPrice)
                        leftMargin = dip(4)
                    }

                    txtTips = addText(str(R.string.syritra_qukeduo_term_detail_bottom_tips)) {
                        makeGone()
                        textSize = 13f
                        textColor = ThemeColors.parseColor("#333339")
                    }.lparams {
                        below(txtOriginalPrice)
                        sameLeft(txtOriginalPrice)
                    }

                    // The free badge sits in the same left, vertically centred spot as the price;
                    // bind shows one or the other.
                    llFreeContainer = linearLayout {
                        makeGone()
                        gravity = Gravity.CENTER_VERTICAL
                        imageView(R.drawable.icon_term_detail_free)
                        addText(str(R.string.syritra_qukeduo_term_detail_free)) {
                            textSize = 20f
                            textColor = ThemeColors.parseColor("#43c654")
                        }.lparams {
                            leftMargin = dip(7)
                        }
                    }.lparams {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                    txtPay = addText {
                        textSize = 15f
                        textColor = ThemeColors.getWhite()
                        verticalPadding = dip(7)
                        horizontalPadding = dip(28)
                        background = createGradientDrawable(
                            listOf(ThemeColors.parseColor("#e44847"), ThemeColors.parseColor("#e44847")), dip(21)
                        )
                        // Passes the free flag and not the price, so the host can tell an apply
                        // tap from a pay tap.
                        onClick {
                            buyVisibleListener(free)
                        }
                    }.lparams {
                        width = dip(119)
                        height = dip(34)
                        alignParentRight()
                        rightMargin = dip(14)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                    }

                }.lparams(matchParent, with(screenWidth) { this * 59 / 375 }) {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            }
        }
    }

    fun bind(termInfoRespond: TermInfoRespond) {
        // A followed term hides the buy bar through the observer, which also changes pages and may
        // trim a tab.
        buyVisible = !termInfoRespond.isFollow
        imgCover.imageUrl(termInfoRespond.image)
        // The price is divided by 100 for display; for example, 1990 is formatted as 19.9 through
        // the price string resource.
        txtPrice.text =
            String.format(
                termInfoRespond.str(R.string.syritra_qukeduo_term_detail_price),
                termInfoRespond.price / 100f
            )
        txtApplyCount.text = String.format(
            termInfoRespond.str(R.string.syritra_qukeduo_term_detail_apply_count), 20
        )

        // A zero price switches the bar to the free badge and the apply label and hides every
        // price text.
        free = termInfoRespond.price == 0
        if (termInfoRespond.price == 0) {
            llFreeContainer.makeVisible()
            txtPrice.makeGone()
            txtOriginalPrice.makeGone()
            txtTips.makeGone()
            txtPay.text = termInfoRespond.str(R.string.syritra_qukeduo_term_detail_apply)
        } else {
            llFreeContainer.makeGone()
            txtPrice.makeVisible()
            // The struck original price and the tips show only when the price is below the
            // original; for example, 1990 against 2990 shows 29.9 struck through, while equal or
            // higher prices hide both.
            if (termInfoRespond.price >= termInfoRespond.originalPrice) {
                txtTips.makeGone()
                txtOriginalPrice.makeGone()
            } else {
                txtTips.makeVisible()
                txtOriginalPrice.makeVisible()
                txtOriginalPrice.text = String.format(
                    termInfoRespond.str(R.string.syritra_qukeduo_term_detail_original_price),
                    termInfoRespond.originalPrice / 100f
                )
                // This must follow the text assignment, since the strike is built by wrapping
                // whatever text the view holds.
                strikeThrough(txtOriginalPrice)
            }

            txtPay.text = termInfoRespond.str(R.string.syritra_qukeduo_term_detail_pay)
        }

    }

    /**
     * Wraps the view's current text in one strikethrough span over its full length and sets it
     * back; any later plain text assignment drops the strike.
     */
    private fun strikeThrough(view: TextView) {
        val builder = SpannableString(view.text)
        builder.setSpan(
            StrikethroughSpan(), 0, builder.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        view.text = builder
    }
}
