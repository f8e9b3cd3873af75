/*
 * Attaches the live stream's surface to the proxy's live player once the player reports it is
 * prepared.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context
import android.view.Surface

import org.jetbrains.anko.runOnUiThread

import kotlin.jvm.internal.Ref

import tv.danmaku.ijk.media.player.IMediaPlayer

internal class CcDwLivePlayerPreparedListener(
    private val proxy: CcSdkProxy,
    private val ctx: Context,
    private val surface: Ref.ObjectRef<Surface>
) : IMediaPlayer.OnPreparedListener {

    override fun onPrepared(player: IMediaPlayer?) {
        ctx.runOnUiThread {
            // The shared reference lets the surface be supplied after this listener exists; if it
            // is still null, nothing is attached.
            val surface = surface.element ?: return@runOnUiThread
            proxy.livePlayer?.setSurface(surface)
        }
    }
}
