package util

import java.util.UUID

/**
 * A new random id for one page session; the shop pages remember it for as long as they are shown.
 */
fun generateSessionId(): String = UUID.randomUUID().toString()
