/*
 * Enumerates term filters: all, free or paid; also usable as BaseEntity.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

enum class TermType : BaseEntity {
    /**
     * 全部
     */
    All,

    /**
     * 免费
     */
    Free,

    /**
     * 付费
     */
    Payment
}
