/*
 * Creates a TextureView for the live player and adds it full-size to the activity's video
 * container before returning it. Each call therefore adds another view to that container.
 */
package com.syritra.qukeduo.player.live.player

import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.matchParent

internal class TextureViewFactory(private val setup: DocViewSetup) : () -> TextureView {
    override fun invoke() =
        TextureView(setup.ctx).also {
            setup.activity.findViewById<FrameLayout>(R.id.video_container_fl)
                .addView(
                    it,
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
        }
}
