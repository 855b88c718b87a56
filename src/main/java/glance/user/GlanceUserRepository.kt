/*
 * Declares one suspending call that fetches a Config, wrapped in Result2, for a nullable user id.
 */
package glance.user

import app.state2.Result2
import config.api.data.Config

interface GlanceUserRepository {
    suspend fun fetchUser(glanceUserId: String?): Result2<Config>
}
