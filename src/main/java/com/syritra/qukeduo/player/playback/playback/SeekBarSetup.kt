/*
 * Anko seek-bar listener setup that posts SeekBarRunnable to the UI thread when invoked. The view,
 * seeking and sdk fields stay public because that runnable reads them.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.sdk27.listeners.__SeekBar_OnSeekBarChangeListener

internal class SeekBarSetup(
    val view: PlaybackLandscapeView,
    val seeking: Ref.BooleanRef,
    val sdk: ILiveSdk,
    private val fragment: PlaybackFragment,
    private val data: LiveRespond?
) : (__SeekBar_OnSeekBarChangeListener) -> Unit {

    override fun invoke(receiver: __SeekBar_OnSeekBarChangeListener) {
        fragment.requireActivity().runOnUiThread(SeekBarRunnable(this, receiver))
    }
}
