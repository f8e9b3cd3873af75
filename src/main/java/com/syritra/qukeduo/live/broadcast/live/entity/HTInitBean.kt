/*
 * HT player setup: slide and video containers, token, course ID and live-or-playback mode.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

import android.view.ViewGroup

class HTInitBean(
    val pptContainer: ViewGroup,
    val videoViewContainer: ViewGroup,
    val token: String?,
    val htCourseId: String?,
    val mode: Mode
) : InitBean()
