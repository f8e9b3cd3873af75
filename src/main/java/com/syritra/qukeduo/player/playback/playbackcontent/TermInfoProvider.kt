package com.syritra.qukeduo.player.playback.playbackcontent

import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

/**
 * Supplies the term id and the term details, and neither may be null.
 */
interface TermInfoProvider {

    fun getTermId(): String

    fun getTermInfo(): TermInfoRespond
}
