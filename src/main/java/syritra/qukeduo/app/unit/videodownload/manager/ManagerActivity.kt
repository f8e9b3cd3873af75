/*
 * Hosts the download manager screen and runs the fragment's start again, which refetches the count
 * and the completed terms, whenever a VideoStatusChangeEvent arrives.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.VideoStatusChangeEvent
import app.kit.core.util.str

class ManagerActivity : BaseActivity() {
  private val fragment by lazy { ManagerFragment() }

  init {
    eventHandler {
      when (it) {
        is VideoStatusChangeEvent -> fragment.start()
      }
    }
  }

  private fun addFragment() {
    // The presenter binds itself to the fragment in its constructor, so run only scopes the attach
    // call.
    ManagerPresenter(fragment).run {
      addFragmentToActivity(fragment)
    }
  }

  override fun start() {
    super.start()
    addFragment()

    // download manager title
    titleBar.setTitleText(str(2131689957))
  }
}
