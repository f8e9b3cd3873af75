/*
 * Once the replay player is prepared, passes the replay surface to the proxy's replay player on
 * the UI thread.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context
import android.view.Surface

import org.jetbrains.anko.runOnUiThread

import kotlin.jvm.internal.Ref

import tv.danmaku.ijk.media.player.IMediaPlayer

internal class CcDwLiveReplayPreparedListener(
    private val proxy: CcSdkProxy,
    private val ctx: Context,
    private val replaySurface: Ref.ObjectRef<Surface>
) : IMediaPlayer.OnPreparedListener {

    override fun onPrepared(player: IMediaPlayer?) {
        ctx.runOnUiThread {
            // A null surface means none is ready yet, so the update is skipped.
            val surface = replaySurface.element ?: return@runOnUiThread
            proxy.replayPlayer?.updateSurface(surface)
        }
    }
}
