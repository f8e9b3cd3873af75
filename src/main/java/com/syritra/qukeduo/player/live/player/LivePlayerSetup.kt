/*
 * Attaches the live player's document and video views to the player fragment's layout and connects
 * the SDK's callbacks to it. A DocView fills the PPT container, and the SDK receives that DocView
 * plus a factory that creates a TextureView in the video container. Switch events move the PPT to
 * the other side of the layout, and live-state events map onto PlayerFragment.PlayerState values.
 * The fragment's layout must exist before this runs, since views are added to its containers
 * directly.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.view.TextureView
import android.view.ViewGroup
import com.bokecc.sdk.mobile.live.widget.DocView
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.view.LessonStatusView

/*
         * 生成播放View
         */
internal class LivePlayerSetup(private val playerFragment: PlayerFragment, private val context: Context) :
    () -> Unit {
    override fun invoke() = setupLivePlayer()

    private fun setupLivePlayer() {
        val docView = DocView(context)
        docView.setScrollable(false)
        // LayoutParams(-1, -1) means MATCH_PARENT for both width and height.
        playerFragment.layout.pptContainer.addView(docView, ViewGroup.LayoutParams(-1, -1))
        // The lambda is a factory: the TextureView is created and added only when the SDK calls
        // it, and it is returned for the SDK to render into.
        playerFragment.liveSdk?.attachCcDWLivePlayer(context, docView) {
            val videoView = TextureView(context)
            playerFragment.layout.videoViewContainer.addView(videoView, ViewGroup.LayoutParams(-1, -1))
            videoView
        }
        playerFragment.liveSdk?.setOnSwitchVideoDocListener {
            // Relayout is requested only when the flag and pptOnLeft agree, for example it=true
            // with pptOnLeft=true, which asks for the opposite side in the current orientation;
            // when they already differ nothing happens.
            if (it && playerFragment.layout.pptOnLeft || !it && !playerFragment.layout.pptOnLeft) {
                playerFragment.layout.relayout(
                    playerFragment.layout.orientation,
                    !playerFragment.layout.pptOnLeft
                )
            }
        }

        playerFragment.liveSdk?.setLiveStateListener(object : ILiveSdk.LiveStateListener {
            override fun onLiveWait() {
                playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.WAIT)
            }

            override fun onLiveStart() {
                playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.STARING)
            }

            override fun onLiveStop() {
                // STOP is shown directly only from STARING; from any other state the lesson's
                // playback status decides between STOP and WAIT.
                if (playerFragment.liveStatus == PlayerFragment.PlayerState.STARING) {
                    playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.STOP)
                } else {
                    //回放状态视为结束，否则回到等待
                    if (LessonStatusView.LessonStatus.PlaybackIng.type == playerFragment.liveRespond?.status
                        || LessonStatusView.LessonStatus.WatchPlayback.type == playerFragment.liveRespond?.status
                    ) {
                        playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.STOP)
                    } else {
                        playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.WAIT)
                    }
                }
            }

            override fun onInitFail(reason: String?) {
                // Every init failure maps to DEFINITION, and the reason is dropped.
                playerFragment.setLiveStatusUi(PlayerFragment.PlayerState.DEFINITION)
            }
        })
    }
}
