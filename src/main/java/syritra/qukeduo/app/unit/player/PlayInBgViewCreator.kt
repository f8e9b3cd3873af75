/*
 * Routes the playInBg view's cbPlayInBgChange callback back to the layout first, then builds that
 * view with the layout's context.
 */
package syritra.qukeduo.app.unit.player

import android.view.View

class PlayInBgViewCreator(private val layout: PlayerLayout) : Function0<View> {
    override fun invoke(): View {
        layout.playInBg.run {
            cbPlayInBgChange = {
                layout.cbPlayInBgChange(it)
            }
            return createView(layout.context)
        }
    }
}
