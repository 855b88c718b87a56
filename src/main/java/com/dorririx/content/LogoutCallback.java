/*
 * Wraps the caller's callback for the server Logout sync. On SUCCESS it clears the local session,
 * and clearSession then reports SUCCESS to the wrapped callback. Any other result reports FAIL. A
 * null wrapped callback is allowed.
 */
package com.dorririx.content;

import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

final class LogoutCallback implements ResultCallback {

    final ResultCallback callback;

    LogoutCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(ResultCode rc, Object responseObject) {
        if (rc == ResultCode.SUCCESS) {
            AppState.clearSession(callback);
        } else if (callback != null) {
            callback.onResult(ResultCode.FAIL, null);
        }
    }
}
