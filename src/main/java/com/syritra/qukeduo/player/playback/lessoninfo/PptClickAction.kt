/*
 * Click action for the PPT download view: each click invokes the owner's current pptClick handler.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.View
import org.jetbrains.anko._LinearLayout

internal class PptClickAction(private val layout: _LinearLayout, private val owner: LessonInfoView) : (View) -> Unit {
    override fun invoke(view: View) {
        owner.pptClick()
    }

}
