/*
 * Builds FeedArgument objects and turns them into FeedFragment instances, which are either
 * returned or added straight into the calling activity's content view. openFeed and
 * openFeedWithSource forward to openFeedFragment, which fills every builder field it knows, while
 * createFeedFragment sets only the URL and channel id. getChannelCategoryEid reads the ch_cat_eid
 * query parameter and reports non-hierarchical URLs to a crash reporter that is resolved lazily on
 * first use.
 */
package com.dorririx.appComponent.feed.utility

import activity.ActivityResolver
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import base.BaseFragment
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.feed.data.models.FeedArgument
import com.dorririx.appComponent.feed.data.models.FeedSource
import com.dorririx.appComponent.feed.fragment.FeedFragment
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.UrlUtils
import reporting.CrashReportingManager
import org.json.JSONArray

class FeedBuilderHelper {
    companion object FeedBuilderCompanion {
        /**
         * The !! throws NullPointerException on first access if getAppComponentProvider returns
         * null. Later accesses reuse the first result.
         */
        private val crashReportingLazy: Lazy<CrashReportingManager> = lazy {
            AppComponentHolder.getAppComponentProvider()!!.invoke().getCrashReporter()
        }

        private val crashReportingManager: CrashReportingManager
            get() {
                return crashReportingLazy.value
            }

        fun getChannelCategoryEid(url: String?): String? {
            var eid: String? = null
            if (url == null) {
                return null
            }
            try {
                val uri = Uri.parse(url)
                // getQueryParameter throws UnsupportedOperationException for opaque URIs; that
                // case is logged and null is returned. A query holding ch_cat_eid=7 gives "7", and
                // a query without the key gives null.
                eid = uri.getQueryParameter("ch_cat_eid")
            } catch (e: UnsupportedOperationException) {
                val error = UnsupportedOperationException("This isn't a hierarchical URI : $url")
                crashReportingManager.logException(error)
            }
            return eid
        }

        fun createFeedFragment(url: String?, id: String?): BaseFragment {
            var defaultUrl: String? = url

            // With the lfy feature on, features=lfy is added to the URL. Otherwise the URL passes
            // through unchanged, null included.
            if (FeatureRegistriesComponentHolder.getComponent().getFeedFeatureRegistry().getLfyFeature().isEnabled()) {
                defaultUrl = UrlUtils.addQueryParameter(defaultUrl, "features", "lfy")
            }
            val builder = FeedArgument.Builder(defaultUrl)
            builder.setChannelId(id)
            val arg: FeedArgument = builder.build()
            return FeedFragment.newInstance(arg)
        }

        fun openFeed(context: Context, url: String?, array: JSONArray?, eid: String?) {
            // Both wrappers leave channelId null, and openFeed also leaves source null.
            openFeedFragment(context, url, array, eid)
        }

        fun openFeedWithSource(
            context: Context,
            url: String?,
            array: JSONArray?,
            eid: String?,
            source: String?
        ) {
            openFeedFragment(context, url, array, eid, source)
        }

        fun openFeedFragment(
            context: Context,
            url: String?,
            array: JSONArray? = null,
            eid: String? = null,
            source: String? = null,
            channelId: String? = null
        ) {
            // Nullable values go to the builder as given. FeedSource is built even when source is
            // null, and back navigation is always enabled here.
            val builder = FeedArgument.Builder(url)
            builder.setDataArray(array)
            builder.setActiveEid(eid)
            builder.setShowBack(true)
            builder.setFeedSource(FeedSource(source))
            builder.setChannelId(channelId)
            val arg: FeedArgument = builder.build()
            // The as cast throws ClassCastException when the resolved activity is not a
            // FragmentActivity.
            val activity: FragmentActivity = ActivityResolver.getActivity(context) as FragmentActivity
            // android.R.id.content is the activity's root content container, so the feed is laid
            // over the current screen.
            AppContextHolder.addFragment(
                activity,
                android.R.id.content,
                FeedFragment.newInstance(arg),
                true,
                -1,
                arg.getOrCreateChannelId(),
                true
            )
        }
    }

}
