package app.config

/**
 * Whether a list request replaces the rows (Refresh) or appends the next page (LoadMore).
 */
enum class LoadType {
    Refresh, LoadMore
}
