/*
 * Handles the reply from the uploadprofilepic file upload. When the reply contains the new image
 * URL, it sends that URL to auth/updateprofile, with a ProfileUpdateCallback to handle the second
 * reply. A failed upload, or a reply without a URL, ends the flow with notifyFirst and a toast.
 */
package app.bridge;

import callbacks.EventCallbacks;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileUploadCallback implements NetworkUtils.NetworkCallback {
    final EventCallbacks callback;
    /**
     * The local path of the uploaded file, set by ProfilePhotoPicker.uploadProfilePicture;
     * ProfileUpdateCallback reports it back on success.
     */
    final String imageUrl;
    
    ProfileUploadCallback(EventCallbacks callback, String imageUrl) {
        this.callback = callback;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onFailure(int code, NetworkUtils.NetworkException exception) {
        if (callback != null) {
            callback.notifyFirst();
        }
    }

    @Override
    public void onSuccess(int code, String response) {
        String url = null;
        if (response != null) {
            JSONObject dataObj = null;
            try {
                dataObj = new JSONObject(response);
            } catch (JSONException e) {
                // A body that is not JSON is only logged at debug level; url stays null, so the
                // failure branch below runs.
                AppLogger.logDebug(AppLogger.tagFor(ProfilePhotoPicker.class), e.toString());
            }
            if (dataObj != null) {
                // The uploaded image URL is the string under data; if the key is missing, the
                // explicit fallback gives null.
                url = dataObj.optString("data", null);
            }
        }

        if (url == null) {
            if (callback != null) {
                callback.notifyFirst();
            }
            ToastUtils.showShortMessage("Unable to upload your picture. Please try again.");
        } else {
            String imgURL = url;
            // The body has a single field, imgURL, holding the server URL. ProfileUpdateCallback
            // gets this instance so it can reach the same caller callback and local path.
            JSONObject send = new JSONObject();
            try {
                send.put("imgURL", imgURL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Store the uploaded image URL in the user's profile
            ProfilePhotoPicker.getNetwork()
                .postJsonWithCode(
                    0,
                    "auth/updateprofile",
                    null,
                    send,
                    null,
                    true,
                    new ProfileUpdateCallback(this, url)
                );
        }
    }
}
