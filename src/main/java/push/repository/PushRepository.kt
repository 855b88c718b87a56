/*
 * Exposes a read-only push state and a readable, writable token string.
 */
package push.repository

import data.PushState

interface PushRepository {

    val state: PushState

    var token: String
}
