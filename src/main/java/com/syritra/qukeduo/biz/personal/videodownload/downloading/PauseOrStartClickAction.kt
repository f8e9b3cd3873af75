/*
 * Turns a click on the pause-or-start view into a call of the page's selectListener, passing the
 * view's current isPause flag.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.content.Context
import com.syritra.qukeduo.biz.personal.customview.AllPauseOrStartView
import org.jetbrains.anko._RelativeLayout

internal class PauseOrStartClickAction(
    private val customView: AllPauseOrStartView,
    private val relativeLayout: _RelativeLayout,
    private val page: DownloadingPage,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        onPauseOrStartClick()
    }

    private fun onPauseOrStartClick() {
        // isPause is read at click time, not at construction.
        page.selectListener.invoke(customView.isPause)
    }
}
