/*
 * Builds a DocView with scrolling turned off, adds it full-size to the activity's ppt container,
 * then binds it to the live SDK. The activity and ctx it holds are read by the TextureViewFactory
 * and LiveStateListener it creates.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.matchParent

internal class DocViewSetup(val activity: SplitScreenPlayerActivity, val ctx: Context) : () -> Unit {
    override fun invoke() {
        DocView(ctx).apply {
            setScrollable(false)
            activity.findViewById<LinearLayout>(R.id.ppt_container_fl)
                .addView(this, ViewGroup.LayoutParams(matchParent, matchParent))
            // If liveSdk is null, neither the attach nor the listener registration happens, and
            // the DocView stays in the layout unbound.
            activity.liveSdk?.attachCcDWLivePlayer(ctx, this, TextureViewFactory(this@DocViewSetup))
            activity.liveSdk?.setLiveStateListener(LiveStateListener(this@DocViewSetup))
        }
    }
}
