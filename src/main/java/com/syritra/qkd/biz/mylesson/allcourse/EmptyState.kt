/*
 * Selects which placeholder EmptyListItem shows: no data, or a failed load.
 */
package com.syritra.qkd.biz.mylesson.allcourse

enum class EmptyState{
    DataEmpty,
    LoadFailed
}
