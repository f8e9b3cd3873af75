package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.b.a.b_2

internal class SeekBarSetup(
    val view: PlaybackLandscapeView,
    val seeking: Ref.BooleanRef,
    val sdk: ILiveSdk,
    private val fragment: PlaybackFragment,
    private val data: LiveRespond?
) : (b_2) -> Unit {

    /**
     * Handlers are registered on the UI thread; requireActivity throws once the fragment is
     * detached.
     */
    override fun invoke(receiver: b_2) {
        fragment.requireActivity().runOnUiThread(SeekBarRunnable(this, receiver))
    }
}
