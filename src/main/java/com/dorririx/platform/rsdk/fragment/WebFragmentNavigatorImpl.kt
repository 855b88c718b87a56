/*
 * Lets a live web fragment open native screens: a share sheet, a live page built from a tapped
 * link, or a web bottom sheet. For a tapped link, the link becomes deeplink data,
 * DorririxFragArgsToRequest turns that into a request, and the lazily created LiveFragmentProvider
 * builds the fragment with the player controller's HLS controller. Every opened fragment first
 * gets analytics params and is then shown through one shared path, which does nothing unless the
 * parent fragment is added.
 */
package com.dorririx.platform.rsdk.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libWebApi.ExternalParams
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.libWebApi.fragment.WebFragmentNavigator
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProvider
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl
import com.dorririx.platform.rsdk.manager.DorririxFragArgsToRequest
import com.dorririx.homeImpl.model.DorririxLiveFragArgs
import com.dorririx.platform.share.GenericShareFragment
import sharing.ShareInfo
import com.dorririx.core.activities.BaseActivity
import com.dorririx.libBaseUi.BaseFragment
import base.BaseWebFragment
import banner.ads.BannerAdBottomSheet
import player.PlayerController
import deeplink.DorririxDeepLinkParser

class WebFragmentNavigatorImpl(private val parentFragment: LiveWebFragment, private val hlsControllerViewModel: PlayerController) : WebFragmentNavigator {
    /**
     * Created on the first link click and reused for later ones.
     */
    private val liveFragmentProvider: LiveFragmentProvider by lazy {LiveFragmentProviderImpl()}

    private fun addAnalyticsParams(fragment: Fragment, params: String?) {
        val arguments = fragment.arguments ?: Bundle()
        // The params JSON is parsed into a map; if the result is not a MutableMap, ExternalParams
        // gets null. Arguments already on the fragment are kept and this key is added to them.
        arguments.putParcelable("analyticsParams", ExternalParams(GsonParser.fromJson(params, Map::class.java) as? MutableMap<String, String>))
        fragment.arguments = arguments
    }
    private fun showFragment(fragment: BaseFragment?, tag: String) {
        fragment ?: return
        // Skipping when the parent is detached avoids using its activity or child fragment manager
        // when it has none.
        if ( parentFragment.isAdded ) {
            if (parentFragment.activity is BaseActivity) {
                AppContextHolder.addFragment(parentFragment.requireActivity(), fragment, true, -1, true)
            } else {
                // Outside a BaseActivity the fragment goes into the parent's container and onto
                // the back stack under the tag, so Back removes it.
                parentFragment.childFragmentManager.beginTransaction()
                        .add(parentFragment.getFragmentContainer().id, fragment, tag)
                        .addToBackStack(tag)
                        .commit()
            }
        }
    }

    override fun share(imageUrl: String?, streamId: String?, shareType: Int?, params: String?) {
        val shareInfo = ShareInfo(UserManager.getInstance().getId(), UserManager.getInstance().getName(), imageUrl, streamId)
        // A null share type falls back to 102.
        GenericShareFragment.newInstance(shareInfo, shareType ?: 102).also {
            addAnalyticsParams(it, params)
            showFragment(it, "livePageFragment")
        }
    }

    override fun onLinkClick(link: String, params: String?) {
        // The args carry no mode, so buildFragRequest takes its deeplink path rather than
        // returning an overlay request.
        DorririxDeepLinkParser.parse(link).apply { isFromDeepLink = false }.let {
            DorririxFragArgsToRequest().buildFragRequest(DorririxLiveFragArgs(null, it))
        }.let { liveFragmentProvider.createFragment(it, hlsControllerViewModel.getHlsController()) }.also {
            addAnalyticsParams(it, params)
            showFragment(it, "livePageFragment")
        }.let { it as? BaseWebFragment }?.setOpenedFromWeb(true)
    }

    override fun openWebViewBottomSheet(url: String) {
        if (parentFragment.isAdded) {
            BannerAdBottomSheet.newInstance(url).show(parentFragment.childFragmentManager, "livePageFragment")
        }
    }
}
