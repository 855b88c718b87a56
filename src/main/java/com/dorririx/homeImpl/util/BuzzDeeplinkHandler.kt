package com.dorririx.homeImpl.util

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import app.gating.WebPageFeatureConfig
import com.dorririx.buzz_ui_impl.args.BuzzDeeplinkParams
import com.dorririx.buzz_ui_impl.args.BuzzFragmentArgs
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.buzz_ui_impl.util.UrlHelper
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.extentions.queryParameterMap
import com.dorririx.core.extentions.queryParameterOrNull
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libWebApi.fragment.LiveWebArgs
import com.dorririx.libWebApi.fragment.LiveWebFragment

/**
 * Orchestrates deeplink handling for BUZZ content.
 *
 * This class provides a single entry point for parsing and opening BUZZ deeplinks.
 */
object BuzzDeeplinkHandler {
    private val webPageFeatRegistry: WebPageFeatureConfig by lazy {
        FeatureRegistriesComponentHolder.component.webPageFeatureConfig
    }
    /**
     * Gets the web environment URL with fallback to default.
     */
    private fun getWebEnvironment(): String {
        val liveReverseProxyUrl = webPageFeatRegistry.webUrl.stringValue
        // A null configured value falls back to the feature's default value.
        return liveReverseProxyUrl ?: webPageFeatRegistry.webUrl.value.toString()
    }

    /**
     * Parses a deeplink URL into BuzzDeeplinkParams.
     *
     * @param url The full deeplink URL (with or without query parameters)
     * @return BuzzDeeplinkParams containing all extracted information
     */
    fun parseDeeplink(url: String?): BuzzDeeplinkParams {
        // A null URL is treated as a tab switch: no query params, no context or id, source
        // "tab_change".
        if (url == null) {
            return BuzzDeeplinkParams(
                queryParams = null,
                source = "tab_change",
                environment = "app",
                pageContext = null,
                entrySourceContentId = null
            )
        }

        val parsedUri = url.toUri()
        val queryParams = parsedUri.queryParameterMap()
        // A missing app_src means the link came from outside, hence "deeplink". A missing env
        // defaults to "app".
        val source = parsedUri.queryParameterOrNull("app_src")
            ?: "deeplink"
        val env = parsedUri.queryParameterOrNull("env")
            ?: "app"
        val ctx = getContextParam(parsedUri)
        // id wins over excl. Example: "?id=7&excl=42" gives "7", and "?excl=42" alone gives "42".
        val id = parsedUri.queryParameterOrNull("id") ?: parsedUri.queryParameterOrNull("excl")  // entry source content id


        return BuzzDeeplinkParams(
            queryParams = queryParams,
            source = source,
            environment = env,
            pageContext = ctx,
            entrySourceContentId = id
        )
    }

    /**
     * Gets context param, checking ff first then ctx.
     */
    private fun getContextParam(uri: Uri): String? {
        // ff wins when both ff and ctx are present.
        return uri.queryParameterOrNull("ff")
            ?: uri.queryParameterOrNull("ctx")
    }

    /**
     * Opens a deeplink using the appropriate fragment based on configuration.
     *
     * @param context Must be a FragmentActivity for fragment transaction
     * @param deeplinkUrl The deeplink URL to open
     * @param localWidgetData Optional local data for widget-shown content
     * @param pageIndex Optional page index for local data navigation
     * @return true if navigation was performed, false if context is not a FragmentActivity
     */
    fun openDeeplink(
        context: Context,
        deeplinkUrl: String,
        localWidgetData: String? = null,
        pageIndex: Int? = null
    ): Boolean {
        // Nothing is added in this case, so callers can fall back to another route on false.
        if (context !is FragmentActivity) return false

        // The platform flag is read on every call, so a change takes effect on the next deeplink.
        val fragment: BasePageFragment = if (BuzzPlatformFactory.createPlatform().isBuzzTabEnabled()) {
            // BUZZ enabled
            val pageId = UrlHelper.extractSectionId(deeplinkUrl)
            val deeplinkParams = parseDeeplink(deeplinkUrl)

            BuzzFragment.newInstance(
                BuzzFragmentArgs(
                    pageId = pageId,
                    deeplinkUrl = deeplinkUrl,
                    deeplinkParams = deeplinkParams,
                    localWidgetData = localWidgetData,
                    pageIndex = pageIndex
                )
            )
        } else {
            // The web route resolves the deeplink against the configured environment URL instead
            // of parsing params.
            val webEnvironment = getWebEnvironment()

            LiveWebFragment.newInstance(
                LiveWebArgs(
                    com.dorririx.homeImpl.handler.FeedTabDeepLinkHandler.resolveFeedUrl(
                        deeplinkUrl, webEnvironment
                    )
                )
            )
        }

        FragmentUtils.addFragmentToContentDirect(
            context,
            fragment,
            true,
            0,
            true
        )

        return true
    }
}
