package com.syritra.qukeduo.network.base.enums

/**
 * Whether a page of a list replaces the rows (Refresh) or is appended to them (LoadMore).
 */
enum class LoadType {
    Refresh, LoadMore
}
