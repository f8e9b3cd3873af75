/*
 * Reacts to tab selection in the live chat view. Selecting tab 2 calls the fragment's interaction
 * handler and moves the tab index back to 0. Each selection is also tracked as a click that
 * carries the lesson's liveId.
 */
package com.syritra.qukeduo.player.live.player

import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.buriedpoint.BuriedPoint

/*
 * 标签选择监听
 */
class TabSelectedListener(val chatView: LivePlayerChatView, val playerFragment: PlayerFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab counts as position 0, so it skips this branch.
        if (2 == tab?.position ?: 0) {
            playerFragment.onInteractionTabSelected()
            //tab定位回到第一个
            playerFragment.setTabIndex(0)
        }

        val liveId = playerFragment.lessons?.data?.liveId
        // A null tab, or any position other than 0, 1 or 2, is tracked as the interaction tab.
        val element = when (tab?.position) {
            0 -> "live_room_page_tab_Interaction"
            1 -> "live_room_page_tab_lesson_introduce"
            2 -> "live_room_page_tab_notice"
            else -> "live_room_page_tab_Interaction"
        }
        BuriedPoint.trackClickElement(
            "live_room_page",
            element,
            mapOf("live_id" to liveId)
        )
    }
}
