/*
 * Builds the content of the player's more pop-up: a 75dp-wide vertical panel on a background
 * drawable, with a share row, a thin divider and a settings row, each row being a PlayerMoreItem.
 * Each row's onItemClick forwards its tap to onShareClick or onSettingClick on this view. Those
 * callbacks are looked up when the tap happens, so the owner can assign them after construction.
 */
package com.syritra.qukeduo.player.live.view.popWindow

import unnamed.ThemeColors
import android.content.Context
import android.widget.FrameLayout
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.withAlpha
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PlayerMoreView(ctx: Context) : FrameLayout(ctx) {

    private lateinit var itemShare: PlayerMoreItem
    private lateinit var itemSetting: PlayerMoreItem
    var onShareClick: () -> Unit = {}
    var onSettingClick: () -> Unit = {}

    init {
        verticalLayout {
            backgroundResource = R.drawable.icon_player_more_pop_bg
            lparams(dip(75), wrapContent)
            itemShare = customView<PlayerMoreItem> {
                // Zero height with weight 1, the same as the settings row, splits the panel's
                // height evenly between the two rows, while the width override makes each row span
                // the whole panel.
                lparams(wrapContent, 0, 1f) {
                    width = matchParent
                }
                title = str(R.string.syritra_qukeduo_player_pop_button_share)
                icon = R.drawable.icon_share_white
                // PlayerMoreItem has no onShareClick, so this call reaches this view's property,
                // and its current value is used at tap time.
                onItemClick = {
                    onShareClick()
                }
            }
            view {
                // The divider is 0.5dp high and as wide as the panel, coloured by theme white
                // passed through withAlpha with 0.2f.
                backgroundColor = withAlpha(ThemeColors.getWhite(), 0.2f)
            }.lparams(wrapContent, dip(0.5f)) {
                width = matchParent
            }
            itemSetting = customView<PlayerMoreItem> {
                lparams(wrapContent, 0, 1f) {
                    width = matchParent
                }
                title = str(R.string.syritra_qukeduo_player_pop_button_setting)
                icon = R.drawable.icon_setting_white
                // As with share, this resolves to this view's onSettingClick, so reassigning it
                // later changes what a tap on the settings row does.
                onItemClick = {
                    onSettingClick()
                }
            }

        }
    }
}
