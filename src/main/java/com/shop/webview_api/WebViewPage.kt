/*
 * Composable screens that each show web content through the shared WebViewPage, in a full-size
 * layout with bottom padding of AppDimens.dpDefault. The titled pages stack a TopBar above the web
 * content in a Column, while the tab pages center the web content in a Box. WebViewPage gets a
 * WebViewLoader from Koin during composition and passes it the URL, the navigator and whether to
 * show a loader. Only AlsariaHomePage also registers backHandlerComposable with the navigator.
 */
package com.shop.webview_api

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.AlsariaNavigator
import com.shop.common.ui.Loader.TopBar
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.backHandlerComposable
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun BuyersAgreementPage(alsariaNavigator: AlsariaNavigator, url: String) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            topBarTitle = "Buyers Agreement"
        ) {
            throw NullPointerException()
        }
        // Passing false asks the loader not to show its indicator on this page, while
        // PrivacyPolicyPage keeps the default of true.
        WebViewPage(url, alsariaNavigator, false)
    }
}

@Composable
fun PrivacyPolicyPage(alsariaNavigator: AlsariaNavigator, url: String) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            topBarTitle = "Privacy Policy"
        ) {
            throw NullPointerException()
        }
        WebViewPage(url, alsariaNavigator)
    }
}

@Composable
fun TermsAndConditionPage(alsariaNavigator: AlsariaNavigator, url: String) {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            topBarTitle = "Terms & Conditions"
        ) {
            throw NullPointerException()
        }
        // Like the buyers agreement page, this page turns the loader indicator off, which the
        // other pages do not.
        WebViewPage(url, alsariaNavigator, false)
    }
}

/**
 * DiscoverPage, PaymentPage and AnalyticsPage have the same shape: a full-size Box that centers
 * WebViewPage and keeps the default loader.
 */
@Composable
fun DiscoverPage(alsariaNavigator: AlsariaNavigator, tabUrl: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        contentAlignment = Alignment.Center
    ) {
        WebViewPage(tabUrl, alsariaNavigator)
    }
}

@Composable
fun PaymentPage(alsariaNavigator: AlsariaNavigator, tabUrl: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        contentAlignment = Alignment.Center
    ) {
        WebViewPage(tabUrl, alsariaNavigator)
    }
}

@Composable
fun AnalyticsPage(alsariaNavigator: AlsariaNavigator, tabUrl: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        contentAlignment = Alignment.Center
    ) {
        WebViewPage(tabUrl, alsariaNavigator)
    }
}

@Composable
fun AlsariaHomePage(alsariaNavigator: AlsariaNavigator, tabUrl: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppDimens.dpDefault),
        contentAlignment = Alignment.Center
    ) {
        WebViewPage(tabUrl, alsariaNavigator)
        // This is the only tab page that hands the navigator to backHandlerComposable. It is
        // composed after the web view inside the same Box.
        backHandlerComposable(alsariaNavigator)
    }
}

@Composable
fun WebViewPage(
    url: String?,
    alsariaNavigator: AlsariaNavigator,
    showLoader: Boolean = true
) {
    // The scope is remembered across recompositions and bound to this composable, so coroutines
    // launched from the loader callback are cancelled when the page leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // koinInject resolves the loader from the Koin container during composition, so a
    // WebViewLoader binding must be registered before any of these pages is shown.
    val loader: WebViewLoader = koinInject()
    // LoadWebView takes a non-null String, so a null url is replaced with an empty string before
    // the call.
    loader.LoadWebView(
        url = url ?: "",
        baseNavigator = alsariaNavigator,
        showLoader = showLoader
    ) {
            coroutineScope.launch {
                throw NullPointerException()
            }
    }
}

@Composable
fun WebViewPageWithBackButton(url: String?, alsariaNavigator: AlsariaNavigator) {
    // Unlike the other titled pages, this Column has no size or padding modifier. Instead, the
    // inner Box fills the remaining space and applies the bottom padding.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar("Alsaria Updates") {
            throw NullPointerException()
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = AppDimens.dpDefault)
        ) {
            WebViewPage(url, alsariaNavigator)
        }
    }
}
