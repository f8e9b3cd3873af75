/*
 * Builds a vertical panel 75dp wide with two PlayerMoreItem entries, share and settings, separated
 * by a translucent hairline. Each entry forwards its click to onShareClick or onSettingClick. The
 * host therefore only assigns those two properties, and it can do so after construction.
 */
package syritra.qukeduo.app.view.popWindow

import android.content.Context
import android.widget.FrameLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import syritra.qukeduo.app.R
import tools.app.common.extensions.str
import tools.app.common.extensions.withAlpha
import unnamed.ColorPalette

class PlayerMoreView @JvmOverloads constructor(ctx: Context) : FrameLayout(ctx) {

    /**
     * Both handlers default to no-op objects, so a click that arrives before the host assigns them
     * is ignored.
     */
    var onShareClick: () -> Unit = NoShareClick
    var onSettingClick: () -> Unit = NoSettingClick

    init {
        verticalLayout {
            backgroundResource = R.drawable.shape_pop_window_player_more_bg
            lparams {
                width = dip(75)
            }

            customView<PlayerMoreItem> {
                lparams {
                    width = matchParent
                    // Zero height with weight 1 on both items splits the panel's height evenly
                    // between them, while the divider keeps its fixed size.
                    height = 0
                    weight = 1F
                }
                title = str(2131689847)
                icon = R.drawable.ic_player_option_share
                // The lambda looks up onShareClick when clicked, not when built, so later
                // assignments are honored.
                onItemClick = { onShareClick() }
            }

            view {
                backgroundColor = ColorPalette.white withAlpha 0.2F
            }.lparams {
                height = dip(0.5F)
                width = matchParent
            }

            customView<PlayerMoreItem> {
                lparams {
                    width = matchParent
                    height = 0
                    weight = 1F
                }
                title = str(2131689846)
                icon = R.drawable.ic_player_option_setting
                onItemClick = { onSettingClick() }
            }
        }
    }

    private object NoShareClick : () -> Unit {
        override fun invoke() {}
    }

    private object NoSettingClick : () -> Unit {
        override fun invoke() {}
    }
}
