package com.dorririx.libWebApi.fragment

/**
 * Carries out, for a live web page, the share, link and bottom-sheet requests its script makes.
 */
interface WebFragmentNavigator {
    fun share(imageUrl: String?, streamId: String?, shareType: Int?, params: String?)
    fun onLinkClick(link: String, params: String?)
    fun openWebViewBottomSheet(url: String)
}
