/*
 * Pairs each of the two platforms with an Int code in type.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class PlatformType(val type: Int) : BaseEntity {
    HT(1),
    CC(2)
}
