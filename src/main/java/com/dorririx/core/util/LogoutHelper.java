/*
 * Drives logout and the login screen. confirmLogout shows a yes/no alert whose notifySecond
 * callback starts logout. Logout shows a spinner while UserSession refreshes the user; when the
 * refresh reports back through notifySecond, the spinner is dismissed and FollowDataSource is
 * reset. launchLoginScreen replaces the current activity with the login flow.
 */
package com.dorririx.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.listener.EventListenerBase;
import app.story2.UserSession;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.di.LoginFlowFactory;
import com.dorririx.common.di.SignInPrompt;
import com.dorririx.core.source.FollowDataSource;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import activity.ActivityResolver;
import resource.ResourceProvider;

public class LogoutHelper {
    private static ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private static SignInPrompt commonSettings;
    private static LoginFlowFactory loginNavigator;

    static {
        CommonComponentHolder holder = CommonComponentHolder.INSTANCE;
        commonSettings = holder.getDependenciesProvider().invoke().getSignInPrompt();
        loginNavigator = holder.getDependenciesProvider().invoke().getLoginFlowFactory();
    }

    static void logout(Context context) {
        showLogoutProgress(context);
    }

    public static void launchLoginScreen(Context context, BasicCallBack bcb, Bundle extras, String token) {
        // Returns early only when a token is given, the session restores and a current user
        // exists. restoreSession is not called for an empty token because of short-circuit
        // evaluation.
        if (!TextUtils.isEmpty(token) && UserSession.getInstance().restoreSession() && UserSession.getInstance().getCurrentUser() != null) {
            return;
        }
        Bundle b;
        // Does nothing if the context does not resolve to an Activity.
        if (ActivityResolver.findActivity(context) instanceof Activity) {
            Activity activity = ActivityResolver.findActivity(context);
            Intent i = loginNavigator.createLoginIntent(activity);
            if (extras != null) {
                // The caller's extras bundle is changed in place by adding isFromLogout.
                b = extras;
                b.putBoolean("isFromLogout", true);
            } else {
                b = new Bundle();
                b.putBoolean("isFromLogout", true);
            }
            i.putExtras(b);
            activity.startActivity(i);
            // The current activity is finished after the login screen starts, so going back does
            // not return to it.
            activity.finish();
        }
    }

    public static void confirmLogout(final Context context) {
        String msg = resources.getString(R.string.logout_confirm);
        DorririxDialog.showAlert(ActivityResolver.findActivity(context), resources.getString(R.string.logout), msg, resources.getString(R.string.yes),
                resources.getString(R.string.no),
                false, new EventListenerBase() {
                    @Override
                    public void notifySecond(Object... data) {
                        logout(context);
                    }
                });
    }

    private static void showLogoutProgress(Context context) {
        final ProgressDialog progressDialog = new ProgressDialog(ActivityResolver.findActivity(context), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside do not dismiss the spinner; it is dismissed in the refresh callback.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(resources.getString(R.string.logging_out));
        progressDialog.show();

        EventListenerBase ebl = new EventListenerBase() {
            @Override
            public void notifySecond(Object... data) {
                progressDialog.dismiss();
                FollowDataSource.INSTANCE.reset();
            }
        };
        UserSession.getInstance().refreshUser(ActivityResolver.findActivity(context), ebl);
    }


}
