/*
 * Single-method callback delivering an outcome code plus an untyped result object.
 */
package com.dorririx.common.constants;

public interface BasicCallBack {
    public void onResult(CallBackSuccessCode success, Object result);

    public enum CallBackSuccessCode {
        FAIL, SUCCESS, LOGINFAIL, ALREADYPRESENT, HOLD, CANCEL, DELETE_STORY
    }
}
