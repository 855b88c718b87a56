/*
 * Sends one JSON-bodied request for userId off the UI thread, then turns the reply's gsc code into
 * a success flag and message. doInBackground only stores the raw reply, and onPostExecute parses
 * it and routes by requestType, 14 to notifyResult and 15 to handleVerifyResponse. The silent flag
 * chooses between listener callbacks and toasts.
 */
package com.dorririx.core.util;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorririx.common.R;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import callbacks.EventCallbacks;

import eventlog.EventCache;

import resource.ResourceProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneTask extends BaseAsyncTask{
    private int requestType;
    private ProgressDialog progressDialog;
    private EventCallbacks listener;
    /**
     * Raw reply written by doInBackground and read by onPostExecute; null means no reply.
     */
    private String response;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    private boolean silent;

    private JSONObject params;
    String userId;
    UserProfile user;
    public VerifyPhoneTask(int requestType, JSONObject params,
                           String userId, UserProfile user,
                           EventCallbacks listener,
                           ProgressDialog pd,
                           boolean silent) {
        this.requestType = requestType;
        this.params = params;
        this.userId = userId;
        this.user = user;
        this.listener = listener;
        this.progressDialog = pd;
        this.silent = silent;
    }

    /**
     * Success reaches the listener's notifySecond only when not silent; failure is a toast when
     * silent, even with an empty message, else notifyFirst.
     */
    private void notifyResult(boolean success, String msg, boolean silent) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(success) {
            if(!silent && listener != null) {
                listener.notifySecond(msg);
            }
        } else {
            if(silent) {
                Toast.makeText(FragmentUtils.appContext,msg, Toast.LENGTH_SHORT).show();
            } else {
                if (listener != null) listener.notifyFirst(msg);
            }
        }
    }


    private void handleVerifyResponse(boolean verifySuccess,
                                      JSONObject json,
                                      String message,
                                      String gscMessage,
                                      boolean silent) {
        String msg = gscMessage;
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if(verifySuccess) {
            // Silent success also marks the user as a creator and caches a one-element storeDesc
            // array with isVerified true under the user's label.
            if(silent) {
                if(user != null) {
                    user.setMtsCreator(true);
                    JSONArray ja = new JSONArray();
                    try {
                        if (user.getStoreDesc() != null) {
                            // JSONObject.put returns the same object, so the user's existing
                            // storeDesc gains isVerified in place before being wrapped.
                            ja.put(user.getStoreDesc().put("isVerified", true));
                        } else {
                            JSONObject jo = new JSONObject();
                            jo.put("isVerified", true);
                            ja.put(jo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventCache.getInstance().putField(user.getLabel(), "storeDesc", ja);
                }
            msg = resources.getString(R.string.phone_number_is_verified);

            if (listener != null) listener.notifySecond();
            } else {
                if (listener != null) listener.notifySecond();
            }

        } else {

            try {
                // json is null when the reply failed to parse; the resulting exception is caught
                // and msg stays empty. optString gives an empty string for a missing message.
                msg = json.optString("message");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(silent) {
                if (!TextUtils.isEmpty(msg)) Toast.makeText(FragmentUtils.appContext, msg, Toast.LENGTH_SHORT);
                if (listener != null) listener.notifyFirst();
            } else {
                if (listener != null) listener.notifyFirst();
            }
        }
        // Silent calls end with one shown toast when msg is non-empty: the verified text on
        // success, the server message on failure.
        if(silent && !TextUtils.isEmpty(msg)) Toast.makeText(FragmentUtils.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Void doInBackground(String... params) {
        response = UrlConfig.requestUrlWithBody(userId, 2, this.params);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Dismissing here covers the null-response path, which calls neither handler.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if (response != null) {
            JSONObject json = null;
            String msg = "";
            boolean success = false;
            try {
                json = new JSONObject(response);
                String gsc = json.optString("gsc");
                // gsc 700 is success with the server message or empty; 600 is failure with the
                // server message or a default string; any other code, or an unparseable reply, is
                // failure with an empty message.
                if (gsc.equals("700")) {
                    success = true;
                    msg = json.optString("message", "");
                } else if (gsc.equals("600")) {
                    msg = json.optString("message", resources.getString(R.string.request_could_not_be_completed));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is still delivered when the response could not be parsed
            switch (requestType) {
                case 14:
                    notifyResult(success, msg, silent);
                    break;
                case 15:
                    handleVerifyResponse(success, json, msg, "", silent);
                    break;
            }
        } else {
            // With no reply, only a non-silent listener hears of it; silent calls get no toast.
            if (!silent) if(listener != null) listener.notifyFirst();
        }
    }
}
