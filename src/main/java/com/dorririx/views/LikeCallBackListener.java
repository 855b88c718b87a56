/*
 * Passes the result of a like request back to the LikeUnitView and Comment held by the
 * LikeClickListener that sent it, ignoring the callback's data.
 */
package com.dorririx.views;

import com.dorririx.core.util.BasicCallBack;

class LikeCallBackListener implements BasicCallBack {

    final LikeClickListener clickListener;

    LikeCallBackListener(LikeClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onResult(BasicCallBack.CallBackSuccessCode successCode, Object data) {
        clickListener.likeUnitView.onLikeResult(successCode, clickListener.item);
    }

}
