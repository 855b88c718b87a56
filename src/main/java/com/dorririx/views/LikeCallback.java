/*
 * Result callback for a like request that ignores the returned object and passes the result code
 * and the originating click listener's model to that listener's view.
 */
package com.dorririx.Views;

import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

class LikeCallback implements ResultCallback {
	final LikeClickListener parent;
	LikeCallback(LikeClickListener clickListener) {
		parent = clickListener;
	}

	@Override
	public void onResult(ResultCode resultCode, Object result) {
		parent.view.onLikeResult(resultCode, parent.model);
	}

}
