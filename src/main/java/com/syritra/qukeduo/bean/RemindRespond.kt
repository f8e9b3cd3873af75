/*
 * Wraps a nullable list of LiveRespond records, where null differs from empty.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class RemindRespond(
        val liveList:List<LiveRespond>?
):BaseEntity
