/*
 * Lists the stop reasons: none, or the work was cancelled.
 */
package com.melravo.playercore.api.caching

enum class StopReason {
    NONE,
    CANCELLED
}
