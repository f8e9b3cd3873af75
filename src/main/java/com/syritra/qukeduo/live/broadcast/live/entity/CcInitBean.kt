/*
 * Room, viewer and token data for a CC login, plus an onLogin callback; term, record and group IDs
 * may be null.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

class CcInitBean(
    val roomId: String,
    val userId: String,
    val viewerName: String,
    val liveId: String,
    val termId: String?,
    val viewerToken: String,
    val recordId: String?,
    val groupId: String?,
    val onLogin: (() -> Unit)
) : InitBean()
