/*
 * Gives each live platform a fixed Int code, held in type.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

enum class PlatformType(val type: Int) : BaseEntity {
    /**
     * 直播平台（1 HT 2 CC）
     */
    HT(1),
    CC(2);
}
