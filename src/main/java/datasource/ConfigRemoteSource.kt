package datasource

import app.state2.Result2
import config.api.data.Config

/**
 * Fetches the shop config from the server.
 */
interface ConfigRemoteSource {
    suspend fun fetchConfig(glanceUserId: String?): Result2<Config?>
}
