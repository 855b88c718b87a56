/*
 * Callback contract in which onResult receives one outcome code from the nested enum plus an
 * untyped data payload.
 */
package com.dorririx.core.util;

public interface BasicCallBack {
    public enum CallBackSuccessCode{
        FAIL,
        SUCCESS,
        LOGINFAIL,
        ALREADYPRESENT,
        HOLD,
        EDIT_STORY,
        CANCEL,
        DELETE_STORY
    };
    public void onResult(CallBackSuccessCode successCode, Object data);
}
