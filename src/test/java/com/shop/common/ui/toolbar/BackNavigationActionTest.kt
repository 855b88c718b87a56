package com.shop.common.ui.toolbar

import analytics.core.RecordingEventDao
import com.shop.sharedViewModel
import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorririx.launcher.composeRoot
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.ui.feed.events.LocalAnalyticsManager
import com.shop.injector.shared.SharedResourcesImpl
import moe.tlaster.precompose.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import shoptab.CartControls

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackNavigationActionTest {

    /** The host app's side of the shop tab: records each pop request. */
    private class Host : CartControls {
        val pops = mutableListOf<Boolean>()
        override val isPopEnabled: Boolean = true
        override fun setPopEnabled(shouldPop: Boolean) { pops += shouldPop }
        override fun setCartCount(cartCount: Int) {}
        override fun clearCart() {}
    }

    private fun find(node: SemanticsNode, description: String): SemanticsNode? =
        if (node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true) node
        else node.children.firstNotNullOfOrNull { find(it, description) }

    @Test
    fun backOnTheFirstShopPageAsksTheHostToCloseTheShop() {
        SharedResourceProvider(SharedResourcesImpl).registerSharedResource()
        val dao = RecordingEventDao()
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

        val root = composeRoot(activity.window.decorView)!!
        val icon = find(root.semanticsOwner.rootSemanticsNode, "back")!!
        icon.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()

        // No shop page to go back to: the host is told to close the shop without popping.
        assertEquals(listOf(false), host.pops)
    }
}
