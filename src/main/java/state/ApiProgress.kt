package state

/**
 * Where a paged list's load stands: a page is loading, pages are loaded, there are none, the first
 * page failed (Error), or a later page failed while loaded items stay shown (Stale).
 */
enum class ApiProgress {
    Loading, Loaded, Empty, Error, Stale
}
