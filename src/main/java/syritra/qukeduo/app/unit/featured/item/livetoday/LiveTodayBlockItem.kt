/*
 * Builds a rounded strip that shows today's live entries one at a time in a vertical ticker, with
 * a bold "more" label on the right. The view tree is built once in init, and bindData is then
 * called with each entity. bindData hides the row when the list is null or empty; otherwise it
 * creates or refreshes a FlipperAdapter and sets up the flipper's slide animations. The owner sets
 * onItemClick and onMoreClick. Item taps arrive through the adapter, and "more" taps pass the last
 * bound entity.
 */
package syritra.qukeduo.app.unit.featured.item.livetoday

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.AdapterViewFlipper
import core.app.ui.util.addTextView
import core.app.ui.util.createGradient
import core.app.ui.util.getAppString
import core.app.ui.util.setGone
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.LiveToday
import unnamed.ColorPalette

class LiveTodayBlockItem(val ctx: Context) : BaseItemView<FeaturedEntity>(ctx) {

    /**
     * The adapter's callback reads this property each time it fires, so setting it after the first
     * bind still takes effect.
     */
    var onItemClick: (LiveToday) -> Unit = {}
    /**
     * Receives null if "more" is tapped before any bindData call.
     */
    var onMoreClick: (FeaturedEntity?) -> Unit = {}

    /**
     * The lazy block first runs when init assigns it as the strip background.
     */
    private val drawable: GradientDrawable by lazy {
        val color = listOf(
            ColorPalette.toHexColor("#FAFAFF"),
            ColorPalette.toHexColor("#FAFAFF")
        )
        createGradient(color, context.dip(14))
    }

    private var liveData: FeaturedEntity? = null
    private lateinit var adapterViewFlipper: AdapterViewFlipper

    /**
     * The adapter is created on the first non-empty bind and reused after that.
     */
    private var flipperAdapter: FlipperAdapter? = null

    init {
        frameLayout {
            backgroundColor = ColorPalette.defaultBackgroundColor()
            lparams {
                width = matchParent
            }
            relativeLayout {
                backgroundDrawable = drawable
                horizontalPadding = dip(13)
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    imageView {
                        imageResource = R.drawable.img_live_flag
                    }
                    view {
                        backgroundColor = ColorPalette.toHexColor("#E5E5E5")
                    }.lparams {
                        width = dip(0.5f)
                        height = dip(16)
                        horizontalMargin = dip(15)
                    }
                    adapterViewFlipper = include<AdapterViewFlipper>(R.layout.live_flipper) {
                        // Interval in milliseconds between automatic flips.
                        flipInterval = 2000
                    }
                }.lparams {
                    height = matchParent
                    centerVertically()
                }
                addTextView(getAppString(R.string.more)) {
                    textSize = 12f
                    textColor = ColorPalette.toHexColor("#6981FF")
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    setOnClickListener {
                        onMoreClick(liveData)
                    }
                }.lparams {
                    alignParentRight()
                    centerVertically()
                }

            }.lparams {
                width = matchParent
                height = dip(36)
                topMargin = dip(20)
                horizontalMargin = dip(18)
            }
        }
    }

    override fun bindData(data: FeaturedEntity) {
        this.liveData = data
        val lives = data.liveToday
        // Both a null and an empty list hide the whole row and skip the adapter and animation
        // setup.
        if (lives == null || lives.isEmpty()) {
            setGone()
        } else {
            visibility = android.view.View.VISIBLE
            // Auto-start is only set for two or more entries, so a single entry stays in place.
            adapterViewFlipper.isAutoStart = lives.size != 1
            // Later binds swap the adapter's list and notify it, so the flipper keeps the same
            // adapter.
            if (flipperAdapter == null) {
                flipperAdapter = FlipperAdapter(ctx, lives)
                flipperAdapter?.onItemClick = {
                    onItemClick(it)
                }
                adapterViewFlipper.adapter = flipperAdapter
            } else {
                flipperAdapter?.liveToday = lives
                flipperAdapter?.notifyDataSetChanged()
            }

            // Deferred until after layout so measuredHeight is real, because it would still be 0
            // during binding. For example, with a height of 72 px the incoming view moves from 72
            // to 0 and the outgoing view from 0 to -72, each over 1000 ms, so entries scroll
            // upward.
            adapterViewFlipper.post {
                val anim1 =
                    ObjectAnimator.ofFloat(
                        adapterViewFlipper,
                        "translationY",
                        adapterViewFlipper.measuredHeight.toFloat(),
                        0f
                    )

                anim1.duration = 1000
                adapterViewFlipper.inAnimation = anim1

                // A new pair of animators is built on each bind and replaces the previous pair.
                val anim2 =
                    ObjectAnimator.ofFloat(
                        adapterViewFlipper,
                        "translationY",
                        0f,
                        -adapterViewFlipper.measuredHeight.toFloat()
                    )
                anim2.duration = 1000
                adapterViewFlipper.outAnimation = anim2
            }

        }
    }
}
