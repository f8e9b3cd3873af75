/*
 * Adapts a lambda that takes a possibly null View into a View.OnClickListener, passing each click
 * straight to it.
 */
package syritra.qukeduo.app.unit.player.playback

import android.view.View
import kotlin.jvm.functions.Function1

/**
 * [View.OnClickListener]的一个接收Lambda的实现
 */
class FunctionClickListener(
        private val function: Function1<View?, Unit>
) :
        View.OnClickListener {
    override fun onClick(view: View?) = function.invoke(view)
}
