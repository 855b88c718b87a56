/*
 * Forwards every PushRepository member to the wrapped repository and adds isEnabled, read from
 * state.
 */
package push.repository

class PushRepositoryDelegate(
    private val localRepository: PushRepository
) : PushRepository by localRepository {

    val isEnabled: Boolean get() = state.isEnabled()
}
