/*
 * Click action for the video download view: each click invokes the owner's current videoClick
 * handler.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.View
import org.jetbrains.anko._LinearLayout

internal class VideoClickAction(private val layout: _LinearLayout, private val owner: LessonInfoView) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.videoClick()
    }

}
