/*
 * Hosts playback full screen with the screen kept on. On start it copies the term info and lessons
 * from the intent into a PlaybackFragment, pairs a PlaybackPresenter with it, hides the title bar,
 * and passes back presses to the fragment.
 */
package syritra.qukeduo.app.unit.player.playback

import android.view.KeyEvent
import app.lib.core.helper.statusbar.setColor
import app.lib.core.helper.statusbar.setFullScreen
import app.lib.core.util.keepScreenOn
import app.lib.core.util.setGone
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import unnamed.ColorPalette

class PlaybackActivity : BaseActivity() {

  private val fragment: PlaybackFragment by lazy { PlaybackFragment() }

  private fun addFragment() {
    // The as? cast leaves the field null when the extra is missing or of another type, instead of
    // throwing.
    fragment.termInfo =
        intent.getSerializableExtra("key_confirmOrder_termInfo") as? TermInfoRespond
    fragment.lessons = intent.getSerializableExtra("key_termDetail_lesson") as? Lessons

    // The presenter is built with the fragment before the fragment is added, and no reference to
    // it is kept here.
    PlaybackPresenter(fragment)
    addFragmentToActivity(fragment)
  }

  override fun initStatusBar() {
    setColor(this, ColorPalette.black)
  }

  override fun onKeyDown(
    keyCode: Int,
    event: KeyEvent
  ): Boolean {
    when (keyCode) {
      // A back key-down is consumed after the fragment handles it, and every other key falls
      // through to super.
      KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_DOWN) {
        fragment.onKeyBack()
        return true
      }
      else -> {
      }
    }
    return super.onKeyDown(keyCode, event)
  }

  override fun start() {
    super.start()

    addFragment()
    titleBarContainer.setGone()
    setFullScreen(window, false)
    keepScreenOn()
  }
}
