/*
 * Pairs the playback view and presenter: the presenter fetches a live token for a group and
 * reports success or failure back to the view, and it records learning progress.
 */
package syritra.qukeduo.app.unit.player.playback

import app.base.Lifecycle2
import app.base.PresenterView
import syritra.qukeduo.app.unit.player.LiveRespond

interface PlaybackContract {
  interface View : PresenterView<Presenter> {

    fun getLiveTokenSucceed(liveRespond: LiveRespond)

    /**
     * The message may be null.
     */
    fun getLiveTokenFailed(msg: String?)
  }

  interface Presenter : Lifecycle2 {

    fun getLiveToken(groupId: String)

    fun updateLearnProgress(
      termId: String,
      pos: Int,
      videoTime: Int,
      course: Int
    )
  }
}
