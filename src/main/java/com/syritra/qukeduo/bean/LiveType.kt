/*
 * Gives each live layout a fixed Int code, held in type.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class LiveType(val type: Int) : BaseEntity {
    /**
     * 直播类型（1 普通 2 单摄 3 单PPT)
     */
    Normal(1),
    OnlyCamera(2),
    OnlyPPT(3);
}
