/*
 * Builds the live player's view tree and wires its clickable overlays. Given a ViewManager, it
 * adds the fragment's layout, a hidden lottery button pinned bottom-right, and two
 * DraggableLiveBall instances. Each of these is stored on the PlayerFragment so other code can
 * toggle or update it. The click handlers read fragment state such as adTerm, termInfo and
 * liveRespond at click time rather than capturing it while building.
 */
package com.syritra.qukeduo.player.live.player

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.player.live.view.DraggableLiveBall
import com.syritra.qukeduo.player.live.view.lottery.LotteryButton
import org.jetbrains.anko.dip

/**
 * Builds the player's children into the given ViewManager. Views added later draw above earlier
 * ones, so the order is: the player's layout, the lottery button, then the two balls.
 */
class ViewsInitializer(private val fragment: PlayerFragment) : (ViewManager) -> Unit {

    /**
     * Implementing the function type lets an instance be passed wherever a (ViewManager) -> Unit
     * builder block is expected.
     */
    override fun invoke(view: ViewManager) = view.buildViews()

    private fun ViewManager.buildViews() {
        // With no context, for example when the fragment is detached, nothing is added and the
        // fragment's view fields stay as they were.
        fragment.context?.apply {

            // createView runs here, so the layout's views exist only after this builder has run.
            val chatView = fragment.layout
            addView(
                chatView.createView(this),
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            fragment.lotteryButton = LotteryButton(this).apply {
                // It starts hidden, so it only appears once something sets its visibility.
                visibility = View.GONE
            }
            // The click opens the lottery dialog before tracking. The term and live ids are null
            // when termInfo or liveRespond is null.
            fragment.lotteryButton?.setOnClickListener {
                fragment.showLotteryDialog()
                val termInfo = fragment.termInfo
                val liveInfo = fragment.liveRespond
                BuriedPoint.trackClickElement(
                    "live_room_page",
                    "live_room_page_draw_icon",
                    mutableMapOf<String, Any?>("term_id" to termInfo?.termId, "live_id" to liveInfo?.liveId)
                )
            }
            addView(fragment.lotteryButton,
                FrameLayout.LayoutParams(
                    72f.scaleByWidth(),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    // Anchored to the bottom-right corner and lifted 185 dp. requireActivity
                    // throws if the fragment is detached.
                    bottomMargin = fragment.requireActivity().dip(185f)
                })

            fragment.liveBall = DraggableLiveBall(this).apply {
                // Ball 1 and ball 2 share the same unitSize offset. Each click reads
                // fragment.adTerm when it happens, so a newer ad push changes where the ball
                // navigates.
                updateBallLayout(1, animate = true, offsetY = fragment.unitSize)
                onADBallClick = {
                    fragment.activity?.run {
                        TermDetailRouter.navigateToTerm(
                            this@run,
                            fragment.adTerm?.termId,
                            fragment.adTerm?.jumpType,
                            fragment.adTerm?.jumpUrl,
                            fragment.adTerm?.cps
                        )
                    }
                    val eventParams = mutableMapOf<String, Any?>(
                        "live_id" to fragment.lessons?.data?.liveId,
                        "term_id" to fragment.lessons?.data?.termId,
                        "target_term_id" to fragment.adTerm?.termId
                    )
                    BuriedPoint.trackClickElement(
                        "live_room_page",
                        "live_room_page_lesson_recommend",
                        eventParams
                    )
                }
            }
            fragment.videoBall = DraggableLiveBall(this).apply {
                updateBallLayout(2, animate = true, offsetY = fragment.unitSize)
                // Ball 2 navigates to the same adTerm target as ball 1 but records no click event.
                onADBallClick = {
                    fragment.activity?.run {
                        TermDetailRouter.navigateToTerm(
                            this@run,
                            fragment.adTerm?.termId,
                            fragment.adTerm?.jumpType,
                            fragment.adTerm?.jumpUrl,
                            fragment.adTerm?.cps
                        )
                    }
                }
            }
            // Each ball gets MATCH_PARENT in both directions, so each covers the whole container
            // rather than only the ball's own size.
            addView(fragment.liveBall, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(fragment.videoBall, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

    }
}
