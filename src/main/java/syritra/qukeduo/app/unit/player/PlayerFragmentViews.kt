/*
 * Builds the player fragment's view tree into the given ViewManager. It adds the fragment layout's
 * view, then two draggable balls, and then requests permissions. Nothing happens when the fragment
 * has no context.
 */
package syritra.qukeduo.app.unit.player

import android.view.ViewGroup
import android.view.ViewManager

import p.b.a.l_2

import syritra.qukeduo.app.view.DraggableLiveBall

class PlayerFragmentViews(val fragment: PlayerFragment) : (ViewManager) -> Unit {

    override operator fun invoke(manager: ViewManager) = with(fragment) {
        val ctx = context
        if (ctx != null) {
            manager.addView(
                    layout.createView(ctx),
                    ViewGroup.LayoutParams(
                            l_2.a(),
                            l_2.a()
                    )
            )

            // Each ball is stored on the fragment before it is added. Both balls open the ad term
            // dialog when tapped, and they differ only in the position passed to applyPosition.
            portraitBall = DraggableLiveBall(ctx).apply {
                applyPosition(1)
                onADBallClick = {
                    showADTermDialog()
                }
            }
            landscapeBall = DraggableLiveBall(ctx).apply {
                applyPosition(2)
                onADBallClick = {
                    showADTermDialog()
                }
            }

            manager.addView(
                    portraitBall,
                    ViewGroup.LayoutParams(
                            l_2.a(),
                            l_2.a()
                    )
            )

            manager.addView(
                    landscapeBall,
                    ViewGroup.LayoutParams(
                            l_2.a(),
                            l_2.a()
                    )
            )

            // This runs only after all three views are attached, and it is skipped along with them
            // when the context is null.
            reqPermission()
        }
    }
}
