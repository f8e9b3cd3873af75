/*
 * Sets up replay rendering by filling the PPT container with a new DocView and handing it to the
 * SDK with the replay info.
 */
package com.syritra.qukeduo.player.playback.playback

import android.content.Context
import android.view.TextureView
import android.view.ViewGroup
import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.bean.LiveRespond
import org.jetbrains.anko.matchParent

/**
 * 绑定回放的DocView
 */
private class ReplayDocViewAttacher(
    private val fragment: PlaybackFragment,
    private val context: Context,
    private val respond: LiveRespond?
): Function0<Unit> {
    override fun invoke() {
        attachReplayDocView()
    }

    private fun attachReplayDocView() {
        val docView = DocView(context)
        // The DocView is added to the container before the SDK receives it.
        fragment.viewBinding.pptContainer.addView(
            docView,
            ViewGroup.LayoutParams(matchParent, matchParent)
        )
        // With no SDK the attach call is skipped, but bindUserLiveId still runs.
        fragment.liveSdk?.attachCcDWLiveReplay(
            context,
            docView,
            fragment.replayInfo
        ) {
            // Each call of the lambda returns a new TextureView that is already added to the video
            // container and fills it.
            TextureView(context).apply {
                fragment.viewBinding.videoViewContainer.addView(
                    this,
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
        fragment.bindUserLiveId(respond)
    }
}
