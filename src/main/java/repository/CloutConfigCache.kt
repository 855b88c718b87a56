package repository

import app.state2.Result2
import config.api.data.BottomBar
import config.api.data.AlsariaConfigModel
import kotlinx.coroutines.flow.Flow

/**
 * The Alsaria app config: fetched from the server for an app version and platform, and the
 * bottom tabs kept for the next start.
 */
interface CloutConfigCache {
    suspend fun fetchAlsariaConfig(appVersion: Int, platform: String): Flow<Result2<AlsariaConfigModel>>

    fun loadAlsariaConfig(appVersion: Int?, appVersionName: String?, platform: String)

    fun saveBottomTab(bottomTab: List<BottomBar>?)
}
