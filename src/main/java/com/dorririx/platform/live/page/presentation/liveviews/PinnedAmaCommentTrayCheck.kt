/*
 * Reports whether the view's comment tray is shown, read again on each call.
 */
package com.dorririx.platform.live.page.presentation.liveviews

class PinnedAmaCommentTrayCheck(private val view: OBSStreamContentView) : () -> Boolean {
    override fun invoke() = view.isCommentTrayShown
}
