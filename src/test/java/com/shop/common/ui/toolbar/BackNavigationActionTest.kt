package com.shop.common.ui.toolbar

import analytics.core.EventDao
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.shop.paging.ShopProductFlowRepository
import app.state2.Result2
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_api.data.events.BaseEvent
import com.shop.common.api.actions.Actions
import com.shop.common.api.data.CartDetails
import com.shop.common.api.data.HomeModel
import com.shop.common.api.network.NetworkState
import com.shop.common.api.network.NetworkStatusObserver
import com.shop.common.api.shared.SessionCache
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.feed.events.LocalAnalyticsManager
import com.shop.injector.shared.SharedResourcesImpl
import config.api.data.AnalyticsConfig
import config.api.data.Config2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import moe.tlaster.precompose.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import shoptab.CartControls
import usecase.ConfigProviderRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackNavigationActionTest {

    private class RecordingDao : EventDao {
        val events = mutableListOf<BaseEvent>()
        override suspend fun getStoreSize(): Flow<Double> = emptyFlow()
        override fun queryEvents(query: String): Flow<List<AnalyticsEntity>> = emptyFlow()
        override suspend fun trimEvents(eventLimit: Long) {}
        override fun removeByName(name: String?) {}
        override fun removeByQuery(query: String?) {}
        override fun insertEvent(baseEvent: BaseEvent) { events.add(baseEvent) }
    }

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

    /** The host app's side of the shop tab: records each pop request. */
    private class Host : CartControls {
        val pops = mutableListOf<Boolean>()
        override val isPopEnabled: Boolean = true
        override fun setPopEnabled(shouldPop: Boolean) { pops += shouldPop }
        override fun setCartCount(cartCount: Int) {}
        override fun clearCart() {}
    }

    private fun sharedViewModel(dao: EventDao) = SharedViewModel(
        Session(), dao,
        object : NetworkStatusObserver {
            override val networkStatus = MutableStateFlow<NetworkState>(NetworkState.Connected)
        },
        object : ConfigProviderRepository {
            override fun getSettings() = AnalyticsConfig(false, null, null, null)
            override fun getBaseUrl(): String? = null
            override suspend fun fetchConfig(): Flow<Result2<Config2?>> = emptyFlow()
            override fun updateConfig(config: Config2?) {}
            override fun getWhitelistedUrls(): List<String>? = null
        },
        object : ShopProductFlowRepository {
            override suspend fun fetchProducts(pagingKey: Int?, gender: String?): Flow<Result2<HomeModel>> = emptyFlow()
        }
    )

    private fun rootOf(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { rootOf(view.getChildAt(it)) }
        else -> null
    }

    private fun find(node: SemanticsNode, description: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true) node
        else node.children.firstNotNullOfOrNull { find(it, description) }

    @Test
    fun backOnTheFirstShopPageAsksTheHostToCloseTheShop() {
        SharedResourceProvider(SharedResourcesImpl).registerSharedResource()
        val dao = RecordingDao()
        val host = Host()
        val actions = Actions(Navigator(), coponaListeners = host)
        val back = NavigationAction.Back(sharedViewModel(dao), "shopping_bag_page")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            CompositionLocalProvider(LocalAnalyticsManager provides dao) {
                back.content(actions, false)
            }
        }
        ShadowLooper.idleMainLooper()

        val root = rootOf(activity.window.decorView)!!
        val icon = find(root.semanticsOwner.rootSemanticsNode, "back")!!
        icon.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()

        // No shop page to go back to: the host is told to close the shop without popping.
        assertEquals(listOf(false), host.pops)
    }
}
