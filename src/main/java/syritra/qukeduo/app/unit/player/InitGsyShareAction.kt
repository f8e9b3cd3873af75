/*
 * Opens the player fragment's share dialog with the share title and share URL taken from
 * videoRespond.
 */
package syritra.qukeduo.app.unit.player

class InitGsyShareAction constructor(private val videoRespond: VideoRespond,
                                     private val fragment: PlayerFragment,
                                     private val respond: VideoRespond) : () -> Unit {
    override fun invoke() {
        fragment.showShareDialog(videoRespond.shareTitle, videoRespond.shareUrl)
    }
}
