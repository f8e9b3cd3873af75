/*
 * Builds the playback screen: a full-size frame holding the video player with a watermark view
 * stacked above it. Both fields are assigned only inside createView, so it must run before either
 * is read.
 */
package syritra.qukeduo.app.unit.videodownload.player

import android.content.Context
import android.view.View

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

import app.base.ViewFactory
import syritra.qukeduo.app.view.MyVideoPlayer
import syritra.qukeduo.app.view.VodMarkView

class PlayerLocalLayout : ViewFactory() {

    /**
     * Null until createView runs, which is why the activity reaches it with safe calls.
     */
    var cvGSYVideoPlayer: MyVideoPlayer? = null

    /**
     * Reading this before createView throws UninitializedPropertyAccessException.
     */
    lateinit var watermark: VodMarkView

    override fun createView(context: Context): View {

        val frameLayout = context.frameLayout {
            // The block overrides the wrapContent arguments, so the frame ends up matching its
            // parent.
            lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = matchParent
            }
            cvGSYVideoPlayer = customView<MyVideoPlayer> {
            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = matchParent
            }
            // Added after the player, so it is drawn on top of the video.
            watermark = customView<VodMarkView> {
            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                height = matchParent
            }
        }
        return frameLayout
    }


}
