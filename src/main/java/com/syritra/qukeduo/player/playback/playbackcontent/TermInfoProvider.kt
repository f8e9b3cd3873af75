package com.syritra.qukeduo.player.playback.playbackcontent

import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

/**
 * Supplies the id the host plays (its liveId) and the term details; either may be null while the
 * host has not got them.
 */
interface TermInfoProvider {

    fun getTermId(): String?

    fun getTermInfo(): TermInfoRespond?
}
