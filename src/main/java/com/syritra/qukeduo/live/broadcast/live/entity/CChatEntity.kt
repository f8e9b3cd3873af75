package com.syritra.qukeduo.live.broadcast.live.entity

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * One chat message in the form both live SDK proxies hand to the page: who sent it (xid, uid,
 * nickname, role, gender, avatar), the text, the send time and, for grouped rooms, the group.
 */
class CChatEntity : BaseEntity {
    var xid: String? = null
    var uid: String? = null
    var nickname: String? = null
    var role: String? = null
    var gender: String? = null
    var avatar: String? = null
    var msg: String? = null
    var time: String? = null
    var groupId: String? = null
}
