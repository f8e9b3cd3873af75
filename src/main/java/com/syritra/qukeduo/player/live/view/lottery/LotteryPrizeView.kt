/*
 * Builds the lottery prize popup with Anko inside a ConstraintLayout: a background image, title,
 * remotely loaded prize picture, action button, progress bar, result image and close icon.
 * createView gives each child a fixed id and stores it in an inherited field. It then picks the
 * portrait or landscape constraints from the orientation at that moment. Both layout methods clone
 * the root's current constraints, clear and rebuild every child's anchors, apply them, and then
 * reassign state. The button sends the share callback in NORMAL and the draw callback in SHARED,
 * and every other state ignores taps.
 */
package com.syritra.qukeduo.player.live.view.lottery

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.core.viewext.scaleWithRatio
import com.syritra.qukeduo.player.live.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColor

/**
 * imageUrl2 is kept here for the Glide load and is also handed to the base class. The three
 * callbacks are invoked only from click listeners set in createView.
 */
class LotteryPrizeView(
    context: Context,
    private val imageUrl2: String?,
    val onOutsideClick: () -> Unit,
    val onShareClick: () -> Unit,
    val onLotteryClick: () -> Unit
) : BaseLotteryView(context, imageUrl2) {

    /**
     * The fields filled here (bgImage, prizeImage, actionButton and the rest) are what the layout
     * methods later resize. Those methods therefore depend on this having assigned rootLayout
     * first, which the also block does before calling them.
     */
    override fun createView(context: Context): View {
        return context.constraintLayout {
            bgImage = imageView(R.drawable.bg_live_lottery_prize_portrait) {
                id = bgViewId
                adjustViewBounds = true
            }

            titleText = addText("直播抽奖") {
                id = titleViewId
                textColor = Color.WHITE
                gravity = Gravity.CENTER
                // 设置文字抗锯齿并加粗
                paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG
                // The shadow has a 4dp radius and drops 2dp with no horizontal offset. dip returns
                // pixels, so at density 3.0 that is a 12 px radius and a 6 px drop.
                setShadowLayer(dip(4).toFloat(), .0f, dip(2).toFloat(),
                        Color.parseColor("#E99000"))
            }

            prizeImage = imageView {
                id = prizeViewId
                adjustViewBounds = true
                // Shows the placeholder drawable until the remote image arrives, then rounds its
                // corners by 5dp with no margin.
                Glide.with(this)
                    .load(imageUrl2)
                    .placeholder(R.drawable.ic_live_lottery_prize_portrait)
                    .transform(RoundedCornersTransformation(dip(5), 0))
                    .into(this)
            }

            // The label is taken from state once, at creation; nothing in this class sets the
            // button text again.
            actionButton = button(state.getLabel()) {
                id = shareButtonId
                textColor = Color.WHITE
                // stateListAnimator exists only from API 21. Clearing it removes the default
                // button elevation and press animation, so the flat drawable below shows as it is.
                if (Build.VERSION.SDK_INT >= 21) {
                    stateListAnimator = null
                }
                // Zero padding lets the label use the full button height, which matters most for
                // the small landscape button.
                setPadding(0, 0, 0, 0)
                val shapeDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE // 默认为矩形 就可以不加这句了
                    // 设置填充颜色
                    setColor(Color.parseColor("#FE572C"))
                    // The eight values are the x and y radii of the four corners. A radius this
                    // large, beyond half the height of a short button, gives fully round ends.
                    val cornerRadius = dip(50f).toFloat()
                    cornerRadii = floatArrayOf(
                            cornerRadius,cornerRadius,cornerRadius,cornerRadius,
                            cornerRadius,cornerRadius,cornerRadius,cornerRadius
                    )
                }
                background = shapeDrawable
                setOnClickListener(LotteryClickListener {
                    // state is read at tap time, not at creation. NORMAL starts sharing and SHARED
                    // starts the draw. SHARING, LOTTERING, LOTTERIED and LOTTERY_OUT fall to the
                    // empty branch, so taps do nothing in those states.
                    when (state) {
                        LotteryState.NORMAL -> onShareClick()
                        LotteryState.SHARED -> onLotteryClick()
                        else -> {}
                    }
                })
            }

            // A ConstraintLayout Group applies its visibility to the prize image and the button
            // together, so the pair can be shown or hidden as one.
            prizeGroup = customView<Group> {
                id = resultViewId
                referencedIds = intArrayOf(prizeViewId, shareButtonId)
            }

            // Starts hidden, like the result image below; both are placed over the background by
            // the layout methods.
            progressBar = progressBar {
                id = progressViewId
                visibility = View.GONE
            }

            resultImage = imageView {
                id = promptViewId
                adjustViewBounds = true
                visibility = View.GONE
                imageResource = R.drawable.ic_live_lottery_result_portrait
            }

            // The close icon is the only child wired to onOutsideClick.
            iconImage = imageView {
                id = iconViewId
                setOnClickListener(LotteryClickListener {
                    onOutsideClick()
                })
                adjustViewBounds = true
                imageResource = R.drawable.ic_live_lotter_close_portrait
            }
        }.also { rootView ->
            rootLayout = rootView

            // Orientation is read only once, here; after a rotation, one of the layout methods has
            // to be called again.
            if (context.resources.configuration.orientation
                == Configuration.ORIENTATION_PORTRAIT) {
                showPortraitLayout(context)
            } else {
                showLandscapeLayout(context)
            }
        }
    }

    /**
     * Centres the background at the bottom of the parent and stacks the title, prize and button
     * inside it. The 16dp bottom padding lifts the whole panel off the screen edge.
     */
    override fun showPortraitLayout(context: Context) {
        rootLayout?.setPadding(0, 0, 0, context.dip(16))

        ConstraintSet().apply {
            // Cloning keeps an entry for every child id. The clear calls that follow remove
            // anchors set by an earlier layout pass before the new ones are added.
            clone(rootLayout)

            // bgImage
            clear(bgViewId, ConstraintSet.START)
            clear(bgViewId, ConstraintSet.END)
            clear(bgViewId, ConstraintSet.TOP)
            clear(bgViewId, ConstraintSet.BOTTOM)
            constrainWidth(bgViewId, 343f.scaleByWidth())
            constrainHeight(bgViewId, ConstraintSet.WRAP_CONTENT)
            connect(bgViewId, ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(bgViewId, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(bgViewId, ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            // The drawable is swapped along with the constraints because landscape uses a
            // different background image.
            bgImage?.imageResource = R.drawable.bg_live_lottery_prize_portrait


            // titleText
            clear(titleViewId, ConstraintSet.START)
            clear(titleViewId, ConstraintSet.END)
            clear(titleViewId, ConstraintSet.TOP)
            clear(titleViewId, ConstraintSet.BOTTOM)
            constrainWidth(titleViewId, ConstraintSet.WRAP_CONTENT)
            constrainHeight(titleViewId, 188f.scaleWithRatio(36f))
            connect(titleViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(titleViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            // The title hangs 1dp below the top of the background and is centred across it by the
            // start and end links.
            connect(titleViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(1))
            // The size is given in pixels from dip, so it scales with screen density but ignores
            // the user's font scale; at density 2.0 this is 40 px.
            titleText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip(20f).toFloat())

            // prizeImage
            clear(prizeViewId, ConstraintSet.START)
            clear(prizeViewId, ConstraintSet.END)
            clear(prizeViewId, ConstraintSet.TOP)
            clear(prizeViewId, ConstraintSet.BOTTOM)
            constrainWidth(prizeViewId, 304f.scaleByWidth())
            constrainHeight(prizeViewId, 304f.scaleWithRatio(200f))
            connect(prizeViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(prizeViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(prizeViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(47))

            // shareButton
            clear(shareButtonId, ConstraintSet.START)
            clear(shareButtonId, ConstraintSet.END)
            clear(shareButtonId, ConstraintSet.TOP)
            clear(shareButtonId, ConstraintSet.BOTTOM)
            constrainWidth(shareButtonId, 242f.scaleByWidth())
            constrainHeight(shareButtonId, 242f.scaleWithRatio(45f))
            connect(shareButtonId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(shareButtonId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            // The button links to the prize image's bottom rather than to the background, so it
            // moves whenever the prize height changes.
            connect(shareButtonId, ConstraintSet.TOP,
                prizeViewId, ConstraintSet.BOTTOM, context.dip(10))
            actionButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip(17f).toFloat())

            // progressBar
            clear(progressViewId, ConstraintSet.START)
            clear(progressViewId, ConstraintSet.END)
            clear(progressViewId, ConstraintSet.TOP)
            clear(progressViewId, ConstraintSet.BOTTOM)
            // With both top and bottom linked, the bar is centred vertically on the background.
            // The 4dp bottom margin shifts that centre up by 2dp.
            connect(progressViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(progressViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(progressViewId, ConstraintSet.TOP, bgViewId, ConstraintSet.TOP)
            connect(progressViewId, ConstraintSet.BOTTOM,
                bgViewId, ConstraintSet.BOTTOM, context.dip(4))

            // promptImage
            clear(promptViewId, ConstraintSet.START)
            clear(promptViewId, ConstraintSet.END)
            clear(promptViewId, ConstraintSet.TOP)
            clear(promptViewId, ConstraintSet.BOTTOM)
            constrainWidth(promptViewId, 130f.scaleByWidth())
            constrainHeight(promptViewId, ConstraintSet.WRAP_CONTENT)
            // Centred the same way as the progress bar, including the 2dp upward shift from the
            // bottom margin.
            connect(promptViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(promptViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(promptViewId, ConstraintSet.TOP, bgViewId, ConstraintSet.TOP)
            connect(promptViewId, ConstraintSet.BOTTOM,
                bgViewId, ConstraintSet.BOTTOM, context.dip(4))

            // iconImage
            clear(iconViewId, ConstraintSet.START)
            clear(iconViewId, ConstraintSet.END)
            clear(iconViewId, ConstraintSet.TOP)
            clear(iconViewId, ConstraintSet.BOTTOM)
            constrainWidth(iconViewId, 32f.scaleByWidth())
            constrainHeight(iconViewId, ConstraintSet.WRAP_CONTENT)
            // Only END and TOP are linked, which pins the close icon 10dp in from the background's
            // right edge and 20dp below its top.
            connect(iconViewId, ConstraintSet.END,
                bgViewId, ConstraintSet.END, context.dip(10))
            connect(iconViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(20))
            // The padding lies inside the fixed width, so the drawn icon is 20dp narrower than the
            // tappable view.
            iconImage?.setPadding(context.dip(10),context.dip(10),
                context.dip(10),context.dip(10))
            iconImage?.imageResource = R.drawable.ic_live_lotter_close_portrait

            // Nothing takes effect until applyTo. The whole set is built off-screen and applied in
            // one step.
            applyTo(rootLayout)
        }

        // The self-assignment matters only through the inherited state property's setter. Because
        // it comes after applyTo, anything that setter changes acts on the layout just applied.
        state = state
    }

    /**
     * Pins a smaller panel to the bottom-right corner. The background links only END and BOTTOM,
     * and the root's 16dp right and 14dp bottom padding sets the inset.
     */
    override fun showLandscapeLayout(context: Context) {
        rootLayout?.setPadding(0, 0, context.dip(16), context.dip(14))

        ConstraintSet().apply {
            // Clearing START below is what undoes portrait's centring. Without it, the START link
            // from portrait would survive and keep the panel centred.
            clone(rootLayout)

            // bgImage
            clear(bgViewId, ConstraintSet.START)
            clear(bgViewId, ConstraintSet.END)
            clear(bgViewId, ConstraintSet.TOP)
            clear(bgViewId, ConstraintSet.BOTTOM)
            constrainWidth(bgViewId, 165f.scaleByWidth())
            constrainHeight(bgViewId, ConstraintSet.WRAP_CONTENT)
            connect(bgViewId, ConstraintSet.END,
                ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(bgViewId, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            bgImage?.imageResource = R.drawable.bg_live_lottery_prize_landscape


            // titleText
            clear(titleViewId, ConstraintSet.START)
            clear(titleViewId, ConstraintSet.END)
            clear(titleViewId, ConstraintSet.TOP)
            clear(titleViewId, ConstraintSet.BOTTOM)
            constrainWidth(titleViewId, ConstraintSet.WRAP_CONTENT)
            constrainHeight(titleViewId, 105f.scaleWithRatio(20f))
            connect(titleViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(titleViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(titleViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(1))
            // 13dp in pixels, for example 39 px at density 3.0.
            titleText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip(13f).toFloat())

            // prizeImage
            clear(prizeViewId, ConstraintSet.START)
            clear(prizeViewId, ConstraintSet.END)
            clear(prizeViewId, ConstraintSet.TOP)
            clear(prizeViewId, ConstraintSet.BOTTOM)
            constrainWidth(prizeViewId, 134f.scaleByWidth())
            constrainHeight(prizeViewId, 134f.scaleWithRatio(70f))
            connect(prizeViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(prizeViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(prizeViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(28))

            // shareButton
            clear(shareButtonId, ConstraintSet.START)
            clear(shareButtonId, ConstraintSet.END)
            clear(shareButtonId, ConstraintSet.TOP)
            clear(shareButtonId, ConstraintSet.BOTTOM)
            constrainWidth(shareButtonId, 133f.scaleByWidth())
            constrainHeight(shareButtonId, 133f.scaleWithRatio(25f))
            connect(shareButtonId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(shareButtonId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            // The gap below the prize image is 7dp here, against 10dp in portrait.
            connect(shareButtonId, ConstraintSet.TOP,
                prizeViewId, ConstraintSet.BOTTOM, context.dip(7))
            actionButton?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.dip(11f).toFloat())

            // progressBar
            clear(progressViewId, ConstraintSet.START)
            clear(progressViewId, ConstraintSet.END)
            clear(progressViewId, ConstraintSet.TOP)
            clear(progressViewId, ConstraintSet.BOTTOM)
            connect(progressViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(progressViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            connect(progressViewId, ConstraintSet.TOP, bgViewId, ConstraintSet.TOP)
            // There are no margins here, so the bar sits exactly at the middle of the background.
            connect(progressViewId, ConstraintSet.BOTTOM, bgViewId, ConstraintSet.BOTTOM)

            // promptImage
            clear(promptViewId, ConstraintSet.START)
            clear(promptViewId, ConstraintSet.END)
            clear(promptViewId, ConstraintSet.TOP)
            clear(promptViewId, ConstraintSet.BOTTOM)
            constrainWidth(promptViewId, 83f.scaleByWidth())
            constrainHeight(promptViewId, ConstraintSet.WRAP_CONTENT)
            connect(promptViewId, ConstraintSet.START, bgViewId, ConstraintSet.START)
            connect(promptViewId, ConstraintSet.END, bgViewId, ConstraintSet.END)
            // With both vertical links set, the 10dp top margin moves the result image 5dp below
            // the background's centre.
            connect(promptViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(10))
            connect(promptViewId, ConstraintSet.BOTTOM, bgViewId, ConstraintSet.BOTTOM)

            // iconImage
            clear(iconViewId, ConstraintSet.START)
            clear(iconViewId, ConstraintSet.END)
            clear(iconViewId, ConstraintSet.TOP)
            clear(iconViewId, ConstraintSet.BOTTOM)
            constrainWidth(iconViewId, 19f.scaleByWidth())
            constrainHeight(iconViewId, ConstraintSet.WRAP_CONTENT)
            // Pinned 8dp from the right and 14dp from the top. The 5dp padding makes the drawn
            // icon 10dp narrower within its fixed width.
            connect(iconViewId, ConstraintSet.END,
                bgViewId, ConstraintSet.END, context.dip(8))
            connect(iconViewId, ConstraintSet.TOP,
                bgViewId, ConstraintSet.TOP, context.dip(14))
            iconImage?.setPadding(context.dip(5),context.dip(5),
                context.dip(5), context.dip(5))
            iconImage?.imageResource = R.drawable.ic_live_lottery_close_landscape

            applyTo(rootLayout)
        }

        // The same reassignment as in portrait, made after the new constraints are applied.
        state = state
    }
}
