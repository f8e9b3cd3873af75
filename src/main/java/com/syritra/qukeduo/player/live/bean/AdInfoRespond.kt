/*
 * Holds the ad, pop-up and lottery parts of the ad info response.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class AdInfoRespond(val adTerm: AdTerm, val popTerm: PopTerm, val lottery: Lottery) :
    BaseEntity
