/*
 * Gives each live layout (normal, teacher camera only, PPT only) an Int code in type.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class LiveType(val type: Int) : BaseEntity {
    /** 普通 */
    Normal(1),

    /** 只有老师视频 */
    OnlyCamera(2),

    /** 只有PPT */
    OnlyPPT(3)
}
