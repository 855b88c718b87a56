package commerce

/** Decides whether a link inside a live story is a shop link that the shop should open. */
interface CommerceNavigation {
    fun shouldHandleUrl(url: String): Boolean
}
