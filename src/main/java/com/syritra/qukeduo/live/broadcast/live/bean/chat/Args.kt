/*
 * Carries a status; xid and nickname, set later, stay out of data-class equality.
 */
package com.syritra.qukeduo.live.broadcast.live.bean.chat

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 全员禁言
 */
data class Args(val status: Int) : BaseEntity {
    var xid: Int? = null
    var nickname: String? = null
}
