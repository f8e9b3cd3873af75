/*
 * Returns a fresh empty Intent each call, usable as a function.
 */
package com.syritra.qukeduo.player.playback.playback

import android.content.Intent

internal object IntentFactory : () -> Intent {

    override fun invoke(): Intent {
        return create()
    }

    fun create() = Intent()
}
