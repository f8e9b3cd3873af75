/*
 * Builds a 36dp-high rounded row with an icon, a thin divider, an AdapterViewFlipper that cycles
 * through today's live entries, and a right-aligned view-all text. bindFeatured stores the entity
 * and hides the row when it has no live entries. Otherwise it creates the adapter once and only
 * swaps that adapter's list on later binds, then installs vertical slide animations after layout.
 * Entry clicks reach onItemClick through the adapter, while the view-all click passes the last
 * bound entity to onMoreClick.
 */
package com.syritra.qukeduo.homepage.featured.item.livetoday

import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.LayoutInflater
import android.widget.AdapterViewFlipper
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.LiveToday
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view

class LiveTodayBlockItem(val ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * This is the last entity given to bindFeatured. The view-all click reads it, so it is null
     * until the first bind.
     */
    private var cdnItems: FeaturedEntity? = null
    /**
     * The adapter is created on the first non-empty bind and reused afterwards, so the flipper
     * keeps the same adapter instance.
     */
    private var adapter: LiveTodayAdapter? = null
    /**
     * It is assigned during init, so it is set before any bind can run.
     */
    private lateinit var adapterViewFlipper: AdapterViewFlipper
    var onItemClick: (LiveToday) -> Unit = {}
    var onMoreClick: (FeaturedEntity?) -> Unit = {}

    /**
     * Both colour stops are the same, so the background is one flat colour. The lazy delegate
     * builds it once, when init first reads it.
     */
    private val drawable by lazy {
        createGradientDrawable(listOf(ColorPalette.parseColor("#FAFAFF"), ColorPalette.parseColor("#FAFAFF")), dip(14))
    }

    init {
        frameLayout {
            backgroundColor = ColorPalette.pageBackgroundColor()
            lparams {
                width = matchParent
            }
            relativeLayout {
                backgroundDrawable = drawable
                horizontalPadding = dip(13)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        imageResource = R.drawable.icon_featured_live_today
                    }
                    view {
                        backgroundColor = ColorPalette.parseColor("#E5E5E5")
                    }.lparams {
                        // The divider is a 0.5dp by 16dp vertical line with 15dp on each side.
                        width = dip(0.5f)
                        height = dip(16)
                        horizontalMargin = dip(15)
                    }
                    // the flipper comes from XML, inflated against this row and then added to it
                    val inflater = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    // attachToRoot is false, so this row only supplies layout params. The view is
                    // added explicitly on a later line.
                    val flipperView = inflater.inflate(R.layout.fragment_featured_flipper, this, false) as AdapterViewFlipper
                    // Each entry stays for 2000 ms before the flipper moves on, while each slide
                    // animation lasts 1000 ms.
                    flipperView.flipInterval = 2000
                    AnkoInternals.addView(this, flipperView)
                    adapterViewFlipper = flipperView
                }.lparams {
                    height = matchParent
                    centerVertical()
                }
                addText(str(R.string.syritra_qukeduo_featured_class_live_today_view_all)) {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#6981FF")
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    onClick {
                        onMoreClick.invoke(cdnItems)
                    }
                }.lparams {
                    alignParentRight()
                    centerVertical()
                }
            }.lparams {
                width = matchParent
                height = dip(36)
                topMargin = dip(20)
                horizontalMargin = dip(18)
            }
        }

    }

    override fun bindData(data: Any) {
        // Callers must pass a FeaturedEntity, and any other type makes this cast throw.
        bindFeatured(data as FeaturedEntity)
    }

    fun bindFeatured(data: FeaturedEntity) {
        cdnItems = data
        val liveToday = data.liveToday
        // A null or an empty list both hide the whole row. cdnItems has already been updated, so
        // view-all still sees this entity.
        if (liveToday.isNullOrEmpty()) {
            makeGone()
            return
        }
        // The row is made visible again here because an earlier empty bind may have left it gone.
        visibility = View.VISIBLE
        // A single entry does not auto-flip, while two or more make the flipper cycle on its
        // interval.
        adapterViewFlipper.isAutoStart = liveToday.size!=1
        if (adapter == null) {
            adapter = LiveTodayAdapter(
                    ctx = ctx,
                    liveToday = liveToday
            ).apply {
                // Entry clicks are forwarded to whatever onItemClick this row holds when the click
                // happens.
                onItemClick = {
                    this@LiveTodayBlockItem.onItemClick.invoke(it)
                }
            }
            adapterViewFlipper.adapter = adapter
        } else {
            // Later binds mutate the existing adapter and notify it, rather than assigning a new
            // adapter to the flipper.
            adapter?.apply {
                this.liveToday = liveToday
                notifyDataSetChanged()
            }
        }
        // This is posted so it runs after layout, when measuredHeight is known. For example, a
        // flipper measured at 108 px gets an in animation from 108 to 0 and an out animation from
        // 0 to -108, so entries slide upward. The animators are rebuilt on every bind.
        adapterViewFlipper.post {
            val inAnim = ObjectAnimator.ofFloat(adapterViewFlipper, "translationY", adapterViewFlipper.measuredHeight.toFloat(), 0f)
            inAnim.duration = 1000
            adapterViewFlipper.inAnimation = inAnim
            val outAnim = ObjectAnimator.ofFloat(adapterViewFlipper, "translationY", 0f, -adapterViewFlipper.measuredHeight.toFloat())
            outAnim.duration = 1000
            adapterViewFlipper.outAnimation = outAnim
        }

    }
}
