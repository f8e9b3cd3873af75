/*
 * Viewer info for a live login, with user, term and live IDs, platform and type; only term_id is
 * nullable.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class LoginLiveViewerCustomInfo(
    val user_id: String,
    /**
     * 期ID
     */
    val term_id: String?,
    /**
     * 课次ID
     */
    val live_id: String,
    val platform: String,
    val type: String
) : BaseEntity
