/*
 * Hosts the announcement list by passing generateView a block that fills the fragment with a
 * full-size AnnouncementLayout view.
 */
package com.syritra.qukeduo.player.live.announcement

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import org.jetbrains.anko.matchParent

class AnnouncementFragment : BaseFragment() {

  /**
   * Lazy and kept, so every access reaches the same layout and its list.
   */
  val layout: AnnouncementLayout by lazy {
    AnnouncementLayout()
  }

  init {
    generateView({
      // Without a context no view is added.
      context?.let {
        addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
      }
    })
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
