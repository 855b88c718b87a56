/*
 * Hands a sticky-on-trend POST to the remote data source and returns its Result2 unchanged.
 */
package com.dorririx.lib_buzz_imp.remote

import com.selrofen.dorririx.bff_models.buzz.StickyOnTrendApiPostData
import io.StickyOnTrendInitData
import kotlinx.coroutines.CoroutineScope
import bff.schedule.BuzzActionResult
import app.state2.Result2

class PostStickyOnTrendApiAction(
	private val dataSource: BuzzFeedRemoteDataSourceImpl,
	private val postStickyOnTrendInitData: StickyOnTrendInitData?,
	private val stickyOnTrendApiPostData: StickyOnTrendApiPostData
) {
	/**
	 * All work is delegated to callPostRemoteStickyOnTrendApi; the coroutine scope is not passed
	 * on.
	 */
	suspend operator fun invoke(coroutineScope: CoroutineScope): Result2<BuzzActionResult> {
		// the init data is forwarded as given
		return dataSource.callPostRemoteStickyOnTrendApi(postStickyOnTrendInitData,stickyOnTrendApiPostData)
	}
}
