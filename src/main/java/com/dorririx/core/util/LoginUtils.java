/*
 * Sends a login or signup request for a LoginMode, turns the JSON reply into a BaseUser used as a
 * result holder, and routes that result to the UI. In that holder, selected means success, title
 * carries the message, subtitle the gsc code, items the features, type the multipass token and
 * extra the error data. LoginTask runs requestLogin off the main thread after adding a gpid, then
 * hands its result to handleLoginResult in onPostExecute. A successful parse also resets
 * OnboardingConfig and logs the user into UserSession as a side effect.
 */
package com.dorririx.core.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import activity.ActivityResolver;

import app.config.ConfigModel;

import app.story2.OnboardingConfig;
import app.story2.UserSession;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.gson.GsonParser;
import com.dorririx.common.guestlogin.view.GuestLoginCallback;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.user.BaseUser;
import com.dorririx.common.user.ErrorMessages;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

	public static enum LoginFailReasons {
		no_tc,
		tc_fallback,
		fb_token_fail,
		fb_number_fail,
		fb_auth_fail,
		tc_auth_fail,
		server_auth_fail,
		check_number_fail,
		cancelled
	}

	/**
	 * Chooses the endpoint in requestLogin; guestUser also lets a 626 reply keep its features.
	 */
	public static enum LoginMode {
		fb, gp, rp, rpsignup, phonesignup,phonelogin, invalid, truecaller,fbkit,guestUser
	}

	public static enum CheckNumberFailure {
		nullResponse, non700gsc, callFailure
	}

	public static enum ExternalVerifySrc {
		auto, click;
	}


	private static final char[] HEX_DIGITS_LOWER =
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	private final static char[] HEX_DIGITS_UPPER =
		{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};


	/**
	 * Never throws: any exception, such as a missing data object, ends in a failed result with the
	 * generic message.
	 */
	public static BaseUser parseLoginResponse(String response, LoginMode loginMode, String requestedGender) {

		BaseUser user = new BaseUser();

		try {

			JSONObject jsonResponse = null;
			// A null or empty reply leaves jsonResponse null, so no gsc is recorded.
			if (response == null || response.isEmpty()) {
			} else {
				jsonResponse = new JSONObject(response);
				user.setSubtitle(jsonResponse.optString("gsc"));
			}

			if(UrlConfig.isSuccessResponse(jsonResponse)) {

				String sugar = ApiHeaders.getSugar();
				String spice = ApiHeaders.getSpice();

				JSONObject userObj = jsonResponse.getJSONObject("data");
				// Success also requires both the sugar and spice API headers. Without them, the
				// result fails with the server message or the generic one.
				if ((sugar == null || spice == null || userObj == null)) {
					user.setSelected(false);
					if (response != null && jsonResponse.has("message")) {
						user.setTitle(jsonResponse.optString("message"));
					} else {
						user.setTitle(ErrorMessages.somethingWentWrong);
					}
				} else {
					JSONArray featuresArr = userObj.optJSONArray("features");
					if (featuresArr != null) {
						user.setItems(GsonParser.INSTANCE.fromJsonList(featuresArr.toString(), ConfigModel.class));
						// Features are removed before the user object is handed to UserSession, so
						// the session never sees them.
						userObj.remove("features");
					}

					// Onboarding state is cleared before the new session is built from the reply.
					OnboardingConfig.getInstance().reset();

                    UserSession.getInstance().loginWithJson(userObj, loginMode);
					if (userObj.has("ncm")){
						DorririxPrefs.setNavigationControlMask(userObj.optInt("ncm"));
					}

					if (userObj.has("shopify_multipass_token")) {
						user.setType(userObj.optString("shopify_multipass_token"));
					}
					user.setSelected(true);
					user.setTitle("Login successful!");
				}
			} else {
				// Example: a guestUser reply with gsc 626 still fills items from data.features,
				// then falls through as a failure carrying the server's message.
				if (jsonResponse != null && LoginMode.guestUser == loginMode && "626".equals(jsonResponse.optString("gsc"))) {
					JSONObject userObj = jsonResponse.getJSONObject("data");
					if (userObj != null) {
						JSONArray featuresArr = userObj.optJSONArray("features");
						if (featuresArr != null) {
							user.setItems(GsonParser.INSTANCE.fromJsonList(featuresArr.toString(), ConfigModel.class));
						}
					}
				}

				// Any gsc other than 700 surfaces the server message and its data object. A 700
				// reached here, or no reply at all, gives only the generic message.
				if (jsonResponse != null && !"700".equals(jsonResponse.optString("gsc"))) {
					user.setSelected(false);
					user.setTitle(jsonResponse.optString("message", ErrorMessages.somethingWentWrong));
					user.setExtra(jsonResponse.optJSONObject("data"));
				} else {
					user.setSelected(false);
					user.setTitle(ErrorMessages.somethingWentWrong);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			user.setSelected(false);
			user.setTitle(ErrorMessages.somethingWentWrong);
		}

		return user;
	}

	/**
	 * On failure the text shown is the server's message (getTitle); the failure's reason is its gsc
	 * code (getSubtitle).
	 */
	public static void handleLoginResult(final Context context, BaseUser result, final GuestLoginCallback view, final BasicCallBack loginRequestCallback) {
		// Progress is hidden first and shown again on success, covering the step that follows.
		if (view != null) {
			view.hideProgress();
		}

		if (result != null && result.isSelected()) {

			if (view != null) {

                view.showProgress();

			}

            CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getSignInPrompt().dismissPrompt();

			if (loginRequestCallback != null) {
				// With phoneVerifyState 1, the flow continues in a login fragment that replaces
				// the content and takes over the callback instead of calling it now.
				if (OnboardingConfig.getInstance().phoneVerifyState == 1) {
					Fragment f = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getLoginFlowFactory().createLoginFragment(true, false , false , "", null,2 , 0 , "email" , null , loginRequestCallback);
					FragmentUtils.replaceFragmentInContent(ActivityResolver.findActivity(context),f,true,0);
				} else {
					loginRequestCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, result);
				}
			} else {
                // Without a callback, the sign-in prompt is shown again after being dismissed
                // above.
                CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getSignInPrompt().showPrompt(ActivityResolver.findActivity(context));

			}
		} else {
			String errorMessage = null;
			if (result != null) {
				errorMessage = result.getTitle();
				if (view != null) {
					view.showMessage(errorMessage);
				}
			}
			if (view != null) {
				view.showVerificationFailed(null, result != null ? result.getSubtitle() : null);
			}
		}
	}

	public static BaseUser requestLogin(JSONObject params, LoginMode mode) {

		String url;

		// phonesignup, fbkit and truecaller share one endpoint; invalid reaches default and fails
		// without any request.
		switch (mode) {
		case fb:
			url = UrlConfig.baseUrl + ("auth/fb");
			break;
		case gp:
			url = UrlConfig.baseUrl + ("auth/gp");
			break;
		case rp:
			url = UrlConfig.baseUrl + ("auth/rplogin");
			break;
		case rpsignup:
			url = UrlConfig.baseUrl + ("auth/rpsignup");
			break;
		case phonelogin:
			url = UrlConfig.baseUrl + ("auth/numberlogin");
			break;
		case phonesignup:
		case fbkit:
		case truecaller:
			url = UrlConfig.baseUrl + ("v3/auth/numbersignup");
			break;
		case guestUser:
			url = UrlConfig.baseUrl + ("v3/auth/onboard");
			break;
		default:
			BaseUser user = new BaseUser();
			user.setSelected(false);
			user.setTitle(ErrorMessages.somethingWentWrong);
			return user;
		}

		try {

			try {

				// A stored campaign id is added as campId, creating params when it is null. A
				// failure here is printed, and the request still goes out.
				String campIdKey = "campaign_id_key";
				String campaignId = DorririxPrefs.instance.getString(campIdKey, null);

				if (!TextUtils.isEmpty(campaignId)) {

					if (params == null) {

						params = new JSONObject();
					}

					params.put("campId", campaignId);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			String response = UrlConfig.requestSecureUrl(url, 2, params);
			return parseLoginResponse(response, mode, params != null ? params.optString("gender") : "");

		} catch (Exception e) {
			BaseUser user = new BaseUser();
			user.setSelected(false);
			user.setTitle(ErrorMessages.somethingWentWrong);
			return user;
		}
	}

	/**
	 * Runs the request in doInBackground and reports on the main thread in onPostExecute, keeping
	 * the result in a field between the two.
	 */
	public static class LoginTask extends AsyncTask<String, Void, Void> {

		GuestLoginCallback view;
		BaseUser result;
		JSONObject params;
		LoginMode mode;
		Context context;
		BasicCallBack callback;

		public LoginTask(Context context, JSONObject params, LoginMode mode, @NonNull GuestLoginCallback view , BasicCallBack callback) {

			this.context = context;
			this.params = params;
			this.mode = mode;
			this.view = view;
			this.callback = callback;
			// Progress is shown as soon as the task is constructed, so view must not be null.
			view.showProgress();
		}

		@Override
		protected Void doInBackground(String... params) {

			// The sign-in prompt's text is sent as gpid when present. this.params must be non-null
			// here, since only JSONException is caught.
			String gpId = CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke().getSignInPrompt().getPromptText();
			if (gpId != null) {

				try {
					this.params.put("gpid", gpId);
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}
			}

			result = LoginUtils.requestLogin(this.params, mode);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			LoginUtils.handleLoginResult(context, result, view , callback);
		}
	}

}
