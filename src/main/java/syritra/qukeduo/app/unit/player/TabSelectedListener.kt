/*
 * Tracks which player tab is selected, and clears announcement unread state when tab position 2
 * opens.
 */
package syritra.qukeduo.app.unit.player

import app.util.AnalyticsTracker
import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val layout: PlayerLayout, private val fragment: PlayerFragment) :
    TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab counts as position 0, so it never clears the unread state.
        if (2 == tab?.position ?: 0) {
            // Both the read marks and the badge are reset so they stay in step.
            fragment.setAllBroadcastRead()
            fragment.setUnreadMessage(0)
        }
        // Position 0, a null tab and any unknown position all report as the interaction tab.
        val name = when (tab?.position) {
            1 -> "live_room_page_tab_lesson_introduce"
            2 -> "live_room_page_tab_notice"
            else -> "live_room_page_tab_Interaction"
        }
        AnalyticsTracker.instance.trackElementClick(
            "live_room_page",
            name,
            mapOf("live_id" to fragment.lessons?.data?.liveId)
        )
    }
}
