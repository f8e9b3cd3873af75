/*
 * Restarts the PPT download for the url held by the PptUrlHandler two owners up.
 */
package syritra.qukeduo.app.unit.player.playback

import kotlin.jvm.functions.Function0

class RetryPptAction(
    val owner: RetryPptRunnable
) : Function0<Unit> {
    override fun invoke() {
        owner.owner.downloader.startDownload(owner.owner.url)
    }
}
