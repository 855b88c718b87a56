package com.shop

import analytics.core.EventDao
import app.shop.paging.ShopProductFlowRepository
import app.state2.Result2
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.HomeModel
import com.shop.common.api.network.NetworkState
import com.shop.common.api.network.NetworkStatusObserver
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SharedViewModel
import config.api.data.AnalyticsConfig
import config.api.data.Config
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import usecase.ConfigProviderRepository

private class Session : SessionCache {
    override var accessToken: String? = null
    override var refreshToken: String? = null
    override var email: String? = null
    override var phoneNumber: String? = null
    override fun clearSession() {}
    override suspend fun loadGlance(glanceId: String?): Flow<Result2<CartDetails>> = emptyFlow()
    override var userId: String? = "u-42"
    override var firstName: String? = null
    override var lastName: String? = null
    override var profileImage: String? = null
    override var locale: String? = null
    override var country: String? = null
    override fun setCurrency(currency: String?) {}
}

/** The shop's shared view model for a signed-in user (u-42), online, with no settings or products of its own, logging to [dao]. */
fun sharedViewModel(dao: EventDao) = sharedViewModel(dao, Session())

/** The same, over the given [session]. */
fun sharedViewModel(dao: EventDao, session: SessionCache) = SharedViewModel(
    session, dao,
    object : NetworkStatusObserver {
        override val networkStatus = MutableStateFlow<NetworkState>(NetworkState.Connected)
    },
    object : ConfigProviderRepository {
        override fun getSettings() = AnalyticsConfig(false, null, null, null)
        override fun getBaseUrl(): String? = null
        override suspend fun fetchConfig(): Flow<Result2<Config?>> = emptyFlow()
        override fun updateConfig(config: Config?) {}
        override fun getWhitelistedUrls(): List<String>? = null
    },
    object : ShopProductFlowRepository {
        override suspend fun fetchProducts(pagingKey: Int?, gender: String?): Flow<Result2<HomeModel>> = emptyFlow()
    }
)
