package config

import analytics.RemoteConfig
import com.dorririx.reporting_impl.di.ReportingComponentHolder

/**
 * The app's one remote config, taken from the reporting component: the start-up initializer
 * sets it up and fetches it, other code reads its values.
 */
class RemoteConfigHolder private constructor() {

    val remoteConfig: RemoteConfig by lazy { ReportingComponentHolder.component.getRemoteConfig() }

    fun initialize() {
        remoteConfig.init()
    }

    fun fetch() {
        remoteConfig.fetch()
    }

    companion object {
        private val shared by lazy { RemoteConfigHolder() }

        @JvmStatic
        fun getInstance(): RemoteConfigHolder = shared
    }
}
