/*
 * A singleton function value that returns a new, empty Intent on each call.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Intent

object IntentCreator : () -> Intent {
    override fun invoke(): Intent {
        return create()
    }

    fun create(): Intent {
        return Intent()
    }
}
