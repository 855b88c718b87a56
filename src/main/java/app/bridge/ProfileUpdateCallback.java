/*
 * Handles the server's reply to the auth/updateprofile request sent by ProfileUploadCallback, the
 * last step of the photo upload. It merges the uploaded image URL into the returned user data.
 * When the response counts as a success, it stores that data through UserManager. It then reports
 * to the original caller through uploadCallback.callback: notifySecond with the local file path on
 * success, and notifyFirst on every failure path.
 */
package app.bridge;

import android.text.TextUtils;

import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUpdateCallback implements NetworkUtils.NetworkCallback {
    final ProfileUploadCallback uploadCallback;
    /**
     * The server URL of the uploaded image; it differs from uploadCallback.imageUrl, which holds
     * the local file path.
     */
    final String imageUrl;

    ProfileUpdateCallback(
        ProfileUploadCallback uploadCallback,
        String imageUrl
    ) {
        this.uploadCallback = uploadCallback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onFailure(int code, NetworkUtils.NetworkException exception) {
        // Nothing is logged when the caller supplied no callback.
        if (uploadCallback.callback != null) {
            String cause = "image uploading operation failed while uploading";
            ProfilePhotoPicker.getLogger().log(cause);
            uploadCallback.callback.notifyFirst();
        }
    }

    @Override
    public void onSuccess(int code, String response) {
        if (TextUtils.isEmpty(response)) {
            if (uploadCallback.callback != null) {
                uploadCallback.callback.notifyFirst();
            }
        } else {
            try {
                JSONObject respObj = new JSONObject(response);
                JSONObject userObj = respObj.optJSONObject("data");
                AppLogger.logVerbose("sampleapp","user data: " + userObj);
                if (userObj != null) {
                    if (imageUrl != null) {
                        // The same server URL goes into both image and origURL. With no data
                        // object, or no URL, the user data is left as the server sent it.
                        userObj.put("image", imageUrl);
                        userObj.put("origURL", imageUrl);
                        // org.json removes a key when put is given null, so ni is dropped from the
                        // user data rather than set to null.
                        userObj.put("ni", null);
                    }
                }
                // notifySecond below runs only when this check passes, and it passes the
                // local file path.
                if (com.dorririx.common.user.UrlConfig.isSuccessResponse(respObj)) {
                    // userObj can still be null here if the response had no data object.
                    com.dorririx.common.user.UserManager.getInstance().updateProfile(userObj);
                    if (uploadCallback.callback != null) {
                        uploadCallback.callback.notifySecond(uploadCallback.imageUrl);
                    }
                } else {
                    ToastUtils.showShortMessage(respObj.optString("message", com.dorririx.common.user.ErrorMessages.somethingWentWrong));
                    if (uploadCallback.callback != null) {
                        uploadCallback.callback.notifyFirst();
                    }
                }
            } catch (JSONException e) {
                // On a JSON error the caller is notified of the failure.
                e.printStackTrace();
                if (uploadCallback.callback != null) {
                    uploadCallback.callback.notifyFirst();
                }
            }
        }
    }
}
