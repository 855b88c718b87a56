/*
 * Lets the user choose whether a story is also shared to Twitter and Facebook, using two switches.
 * The choices are stored in SharedPrefHelper under tw_share and fb_share and mirrored in the
 * public twitterEnabled and facebookEnabled flags. The constructor inflates the layout, and
 * setupToggles must then be called with a CallbackManager and a Fragment. It sets the starting
 * switch states and attaches listeners that run the login and permission flows. shareStory is a
 * static helper that posts a story to the networks the caller selects.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dorririx.ads.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.creation.activities.TwitterShareActivity;
import com.dorririx.creation.util.SocialShareUtil;
import com.dorririx.model.Comment;
import com.dorririx.model.LoginUser;
import com.dorririx.util.ShareUtil;

import java.util.Arrays;
import java.util.List;

public class SocialShareUnitView extends LinearLayout {
	private SwitchCompat facebookToggle;
	/**
	 * Read through isTwitterEnabled. The Twitter listener sets it true as soon as the switch turns
	 * on, before the login flow has finished.
	 */
	public boolean twitterEnabled = false;
	public boolean facebookEnabled = false;


	public SocialShareUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	/**
	 * Builds share text from the logged-in user and the story. Facebook receives the link as a
	 * separate argument, while Twitter gets the text and link joined by a newline.
	 */
	public static void shareStory(Comment entity, boolean fb, boolean tw) {
		if (fb)
			SocialShareUtil.shareOnFacebook(ShareUtil.buildShareText(LoginUser.getInstance().getUser(), entity, ShareUtil.SharedEntity.STORY, R.string.hash_tags_list_short, ShareUtil.ShareOptions.FACEBOOK, null), entity.getLink());
		if (tw)
			SocialShareUtil.shareOnTwitter(ShareUtil.buildShareText(LoginUser.getInstance().getUser(), entity, ShareUtil.SharedEntity.STORY, R.string.hash_tags_list_short, ShareUtil.ShareOptions.FACEBOOK, null) + "\n" + entity.getLink());
	}

	public void setupToggles(final CallbackManager manager, final Fragment fragment) {
		final SwitchCompat toggle = (SwitchCompat) findViewById(com.dorririx.chat.R.id.twitter_toggle);
		facebookToggle = (SwitchCompat) findViewById(com.dorririx.chat.R.id.facebook_toggle);
		// Starting states are set before the listeners are attached, so these setChecked calls
		// start no login flow. The Twitter switch starts on only when tw_share is stored true and
		// a Twitter token exists.
		if (SharedPrefHelper.instance.getBoolean("tw_share", false) && SocialShareUtil.getTwitterToken() != null) {
			toggle.setChecked(true);
		} else {
			toggle.setChecked(false);
		}

		// The Facebook switch likewise starts on only when fb_share is stored true and both
		// AccessToken conditions hold.
		if (SharedPrefHelper.instance.getBoolean("fb_share", false) && AccessToken.g() != null && !AccessToken.g().v()) {
			facebookToggle.setChecked(true);
		} else {
			facebookToggle.setChecked(false);
		}

		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Read once when the switch changes; the callback below uses these values rather
				// than reading them again.
				final String tok = SharedPrefHelper.instance.getString("tw_tok", null);
				final String tokSecret = SharedPrefHelper.instance.getString("tw_tok", null);
				// Handles the auth-URL result. A null result or FAIL turns the switch off and
				// stores tw_share false. Otherwise, if not yet logged in, it opens
				// TwitterShareActivity with the URL as auth_url under request code 5. The
				// registered callback turns the switch on and completes auth only when the
				// returned tw_oauth_url contains oauth_verifier.
				BasicCallBack callBack = new BasicCallBack() {
					@Override
					public void onResult(CallBackSuccessCode successCode, Object result) {
						toggle.setEnabled(true);
						if (result == null) {
							toggle.setChecked(false);
							SharedPrefHelper.instance.putBoolean("tw_share", false);
						} else if (successCode.equals(CallBackSuccessCode.FAIL)) {
							toggle.setChecked(false);
							SharedPrefHelper.instance.putBoolean("tw_share", false);
						} else {
							if (!SharedPrefHelper.instance.getBoolean("tw_logged_in", false)) {
								ActionCallback callback = new ActionCallback() {
									@Override
									public void onSuccess(Object... param) {
										toggle.setEnabled(true);
										if (param != null && param[0] instanceof Intent) {
											String url = ((Intent) param[0]).getStringExtra("tw_oauth_url");
											if (url != null && url.contains("oauth_verifier")) {
												toggle.setChecked(true);
												SocialShareUtil.completeTwitterAuth(Uri.parse(url));
											}
										}
									}

									@Override
									public void onCancel(Object... param) {
										toggle.setEnabled(true);
										toggle.setChecked(false);
									}
								};
								((BaseActivity) AppContext.getCurrentContext()).registerResultCallback(5, callback);
								Intent i = new Intent(AppContext.getCurrentContext(), TwitterShareActivity.class);
								i.putExtra("auth_url", (String) result);
								((BaseActivity) AppContext.getCurrentContext()).startActivityForResult(i, 5);
							} else {
								// Already logged in: sharing is recorded only when both stored
								// token values are present.
								if (tok != null && tokSecret != null) {
									twitterEnabled = true;
									SharedPrefHelper.instance.putBoolean("tw_share", true);
								}
							}
						}
					}
				};
				// Turning on without a prior login stores tw_share false, disables the switch
				// while the auth URL is fetched, and needs a connection. With a login already in
				// place, it just records tw_share true.
				if (toggle.isChecked()) {
					twitterEnabled = true;
					if (!SharedPrefHelper.instance.getBoolean("tw_logged_in", false)) {
						SharedPrefHelper.instance.putBoolean("tw_share", false);
						toggle.setEnabled(false);
						if (DimenUtils.isConnected()) SocialShareUtil.fetchTwitterAuthUrl(callBack);
						else {
							// setChecked does not call this listener again from inside it, so
							// sharing is turned off here.
							twitterEnabled = false;
							toggle.setEnabled(true);
							toggle.setChecked(false);
						}

					} else {
						toggle.setEnabled(true);
						SharedPrefHelper.instance.putBoolean("tw_share", true);
					}
				} else {
					// Turning off always clears the preference and the flag and re-enables the
					// switch.
					SharedPrefHelper.instance.putBoolean("tw_share", false);
					twitterEnabled = false;
					toggle.setEnabled(true);
				}
			}
		});
		facebookToggle = (SwitchCompat) findViewById(com.dorririx.chat.R.id.facebook_toggle);
		facebookToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on with publish permission records sharing at once. Without it, the
				// switch is disabled and fb_share is stored false until the callback registered on
				// manager reports the outcome.
				if (facebookToggle.isChecked()) {
					if (!SocialShareUtil.hasFacebookPublishPermission()) {
						SharedPrefHelper.instance.putBoolean("fb_share", false);
						facebookToggle.setEnabled(false);
						LoginManager.e().p();
						if (fragment.isAdded()) {
							// Only when the fragment is attached is the publish_actions permission
							// list passed on and the result callback registered.
							List<String> permission = Arrays.asList("publish_actions");
							LoginManager.e().k(fragment, permission);
							LoginManager.e().registerCallback(manager, new FacebookCallback<LoginResult>() {
								@Override
								public void onCancel() {
									SharedPrefHelper.instance.putBoolean("fb_share", false);
									facebookEnabled = false;
									facebookToggle.setEnabled(true);
									facebookToggle.setChecked(false);
								}

								@Override
								public void onError(FacebookException exception) {
									Logger.log("fb", exception.toString());
									facebookEnabled = false;
									SharedPrefHelper.instance.putBoolean("fb_share", false);
									facebookToggle.setChecked(false);
									facebookToggle.setEnabled(true);
									Logger.log("fb", exception.toString());

								}

								@Override
								public void onSuccess(LoginResult result) {
									Logger.log("fb", "success");
									SharedPrefHelper.instance.putBoolean("fb_share", true);
									facebookToggle.setEnabled(true);
									facebookEnabled = true;
								}
							});
						}
					} else {
						SharedPrefHelper.instance.putBoolean("fb_share", true);
						facebookEnabled = true;
						facebookToggle.setEnabled(true);
					}
				} else {
					SharedPrefHelper.instance.putBoolean("fb_share", false);
					facebookEnabled = false;
					facebookToggle.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Inflates into this view with attachToRoot true. setupToggles finds the switches by id in
	 * this layout, so it must run after this.
	 */
	public void inflateLayout(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(com.dorririx.android.R.layout.layout_social_share_unit_view, this, true);
	}

	public boolean isFacebookEnabled() {
		return facebookEnabled;
	}

	public boolean isTwitterEnabled() {
		return twitterEnabled;
	}
}
