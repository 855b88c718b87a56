/*
 * Holds the app's navigation actions as function-typed properties that screens can invoke. Some
 * actions build a route by substituting encoded values into placeholder slots of a route template.
 * The web view action checks the URL's scheme and host: https links to a fixed set of hosts take
 * the in-app route, and all other URLs go to openUrl with the given context. Private helper
 * objects set popUpTo and launchSingleTop on a NavOptionsBuilder.
 */
package com.shop.common.api.actions

import androidx.navigation.NavOptionsBuilder
import com.shop.common.api.data.ProfileModel
import com.shop.common.api.openUrl
import com.shop.common.api.screens.AlsariaBottomBarRoutes
import com.shop.common.api.screens.AlsariaMoreScreenRoutes
import app.routes.AlsariaRoute
import app.util2.TextUtils2
import java.net.URI
import java.net.URISyntaxException

class AlsariaNavigator protected constructor() : BaseNavigator() {
    // Login Screen
    val OpenLoginAction: () -> Unit = {
        throw NullPointerException()
    }

    // Splash Screen
    val OpenSplashScreenWithPopStackAction: (Boolean) -> Unit = { popStack: Boolean ->
        throw NullPointerException()
    }

    // Alsaria Main Page

    val OpenAlsariaMainPageAction: () -> Unit = {
        throw NullPointerException()
    }

    /**
     * The URL is passed through TextUtils2.encodeUrlComponent before it fills the {url} slot,
     * because the value is embedded inside a route string.
     */
    val OpenManageOrderAction: (String) -> Unit = { url ->
        val route = AlsariaMoreScreenRoutes.MANAGE_ORDER.routes.replace("{url}", TextUtils2.encodeUrlComponent(url))
        throw NullPointerException()
    }

    val OpenAlsariaUpdatesAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenAlsariaProfileAction: () -> Unit = {
        throw NullPointerException()
    }

    // Alsaria generic

    val OpenWebViewWithUrlAction: (String, Any) -> Unit = { url: String, context: Any ->
        // Own hosts go to the in-app web view, everything else is opened externally.
        if (isOwnHost(url)) {
            // This uses the same {url} substitution as OpenManageOrderAction, but with the web
            // view route template.
            val route = AlsariaMoreScreenRoutes.ALSARIA_WEBVIEW.routes.replace("{url}", TextUtils2.encodeUrlComponent(url))
            throw NullPointerException()
        } else
            openUrl(url, context)
    }

    /**
     * Only the keys "tnc" and "buyersAgreement" have branches; any other string matches nothing
     * and the call does nothing.
     */
    val WebViewClickCallBackAction: (String) -> Unit = {
        when (it) {
            "tnc" -> {
                throw NullPointerException()
            }
            "buyersAgreement" -> {
                throw NullPointerException()
            }
        }
    }

    val OnBackPressAction: () -> Unit = {
        throw NullPointerException()
    }

    val PopBackToAction: (String) -> Unit = {
        throw NullPointerException()
    }

    val OpenTermsAndConditionsAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenBuyersAgreementAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenPrivacyPolicyAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenUserDeletionInfoPageAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenDeleteAccountPageAction: () -> Unit = {
        throw NullPointerException()
    }

    val OpenBankDetailsAction: () -> Unit = {
        throw NullPointerException()
    }

    /**
     * A null profile, or a null name or phone number, becomes an empty string, so both
     * placeholders are always replaced. For example, a null profile fills {Name} and {PhoneNumber}
     * with encoded empty values.
     */
    val OpenManageAccountPageAction: (ProfileModel?) -> Unit = { profileModel: ProfileModel? ->
        val name = profileModel?.name ?: ""
        val phoneNumber = profileModel?.phoneNumber ?: ""
        val route = AlsariaMoreScreenRoutes.MANAGE_ACCOUNT.routes
            .replace("{Name}", TextUtils2.encodeUrlComponent(name))
            .replace("{PhoneNumber}", TextUtils2.encodeUrlComponent(phoneNumber))
        throw NullPointerException()
    }

    private fun isOwnHost(url: String): Boolean {
        // A URL that fails to parse counts as not an own host, so OpenWebViewWithUrlAction sends
        // it to openUrl.
        val uri = try { URI(url) } catch (e: URISyntaxException) { return false }
        return uri.scheme == "https" && uri.host in setOf("console.example", "app.partner.example", "market.example")
    }

    /**
     * It accepts a Boolean and ignores it.
     */
    private object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(value: Boolean) {

        }
    }

    /**
     * This pops the back stack up to the MORE route, which stays on the stack, and reuses the
     * destination if it is already on top.
     */
    private object OpenLoginOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(navOptions: NavOptionsBuilder) {
            navOptions.popUpTo(AlsariaBottomBarRoutes.MORE.routes)
            navOptions.launchSingleTop = true
        }
    }

    /**
     * Because launchSingleTop is false, a new copy of the destination is created even when it is
     * already on top.
     */
    private object SplashScreenOptions : (NavOptionsBuilder) -> Unit {
        override fun invoke(navOptions: NavOptionsBuilder) {
            navOptions.popUpTo(AlsariaRoute.Splash.route)
            navOptions.launchSingleTop = false
        }
    }

    /**
     * The route to pop to is given per instance. Since inclusive is false, that route stays on the
     * stack.
     */
    private class PopBackToOptions(val route: String) : (NavOptionsBuilder) -> Unit {
        override fun invoke(navOptions: NavOptionsBuilder) {
            navOptions.popUpTo(route) {
                inclusive = false
            }
            navOptions.launchSingleTop = true
        }
    }
}
