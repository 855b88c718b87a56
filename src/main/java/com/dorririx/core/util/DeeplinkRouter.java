/*
 * Decides how a URL is opened. route applies ordered checks: a shop redirect when the shop tab is
 * hidden, an external-browser flag, a close flag and a foreign host. Anything left is parsed by
 * MediaUtils, optionally merged with bundle values and offered to the UrlOpenListener, with
 * DialogUtils.openUrl as the fallback. The shop tab feature config is read once, when a router is
 * constructed.
 */
package com.dorririx.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.gating.ShopTabFeatures;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.DeeplinkingUtils;
import com.dorririx.common.utils.IntentPackageUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.CoreDependencies;

import java.util.Set;

import activity.ActivityResolver;
import org.json.JSONException;
import org.json.JSONObject;
import app.navigation3.NavigationCallback;
import ui.DialogUtils;

public class DeeplinkRouter implements NavigationCallback {
    private ShopTabFeatures featureConfig;
    private UrlOpenListener openListener;

    /**
     * The listener may be null, in which case every parsed link falls through to
     * DialogUtils.openUrl.
     */
    public DeeplinkRouter(UrlOpenListener listener) {
        featureConfig = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getShopTabFeatures();
        this.openListener = listener;
    }

    /**
     * The shared router comes from CoreDependencies.getDeeplinkRouter(), not from a field in this class.
     */
    public static DeeplinkRouter getInstance() {
        return CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke().getDeeplinkRouter();
    }

    private void dispatchUrl(Context context, String url, String intentAction, Bundle module, boolean openLinkFullMode) {
        // Index 4 of the parsed array is the JSON payload, and indices 0 to 3 are passed in order
        // as handleUrl's type, id, src and action. A null result drops the link with no fallback.
        String[] parsedDeepLinkParams = MediaUtils.parseDeepLink(url, intentAction);
        if (module != null && parsedDeepLinkParams != null) {
            parsedDeepLinkParams[4] = mergeBundleIntoJson(module, parsedDeepLinkParams[4]);
        }
        if (parsedDeepLinkParams != null) {
            boolean used = false;
            if (openListener != null) {
                used = openListener.handleUrl(context, parsedDeepLinkParams[0], parsedDeepLinkParams[1],
                        parsedDeepLinkParams[2], parsedDeepLinkParams[3], parsedDeepLinkParams[4], openLinkFullMode);
            }
            // Fall back when no listener handled the url
            if (!used) {
                DialogUtils.openUrl(context, url);
            }
        }
    }

    /**
     * Bundle keys are put over the payload's keys. For payload {"a":1} and a bundle with a=2 and
     * b="x", the result is {"a":2,"b":"x"}. If a put throws, the original payload string is
     * returned and the bundle is ignored.
     */
    private String mergeBundleIntoJson(@NonNull Bundle module, String jsonPayloadString) {
        JSONObject jsonObject;
        if (jsonPayloadString != null) {
            try {
                jsonObject = new JSONObject(jsonPayloadString);
            } catch (JSONException ex) {
                // An unparsable payload is replaced by an empty object
                jsonObject = new JSONObject();
            }
        } else {
            jsonObject = new JSONObject();
        }
        try {
            Set<String> keys = module.keySet();
            for (String key : keys) {
                jsonObject.put(key, module.get(key));
            }
            return jsonObject.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return jsonPayloadString;
    }

    /**
     * Starts the view from an activity found for the context, preferring the Chrome package. If no
     * Chrome activity resolves, the package is cleared so any viewer can take the link. Nothing
     * happens when no activity is found or the URI is empty.
     */
    private static void openInChrome(Context ctx, String uri) {
        Activity activity = null;
        if (ActivityResolver.findActivity(ctx) instanceof Activity) {
            activity = ActivityResolver.findActivity(ctx);
        }
        if (activity != null && !TextUtils.isEmpty(uri)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setPackage("com.android.chrome");
            try {
                if (!IntentPackageUtils.isIntentResolvable(ctx, i))
                    i.setPackage(null);
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // No activity could handle this intent
                CoreDependencies dep = CoreComponentHolder.INSTANCE.getDependenciesProvider().invoke();
                dep.getLogger().logException(e);
            }
        }
    }

    @Override
    public void handleDeepLink(Context context, String url, String intentAction) {
        route(context, url, intentAction, null, false);
    }

    public void route(Context context, String url, String intentAction, Bundle module, boolean openInFullMode) {
        // The checks run in order and the first match wins, so the shop tab rule is tested before
        // the open_ext and close_custom_tabs flags.
        if (TextUtils.isEmpty(url)) return;
        if (featureConfig.getHideTab().isEnabled() && url.contains("shop?")) {
            DeeplinkingUtils.Companion DLUtils = DeeplinkingUtils.Companion;
            String afterTrasnform = DLUtils.unwrapRedirectUrl(url);
            DialogUtils.prepareUrl(context, afterTrasnform);
            DialogUtils.openUrl(context, afterTrasnform);
            return;
        }
        if (url.contains("open_ext=true")) {
            openInChrome(ActivityResolver.findActivity(context), url);
        } else if (url.contains("close_custom_tabs=true")) {
            // A close_custom_tabs link is consumed and opens nothing.
            return;
        } else {
            Uri uri = Uri.parse(UrlConfig.baseUrl);
            Uri deepLinkUri = Uri.parse(url);
            // A link to a host other than the base url's host is opened directly
            if (uri != null && deepLinkUri != null && !TextUtils.isEmpty(deepLinkUri.getHost())
                    && !uri.getHost().equals(deepLinkUri.getHost())) {
                DialogUtils.openUrl(context, url);
                return;
            }

            if (deepLinkUri != null) {
                // fullMode=true in the query can only switch full mode on. fullMode=false leaves
                // the caller's value unchanged.
                String fullMode = deepLinkUri.getQueryParameter("fullMode");
                if (fullMode != null && Boolean.parseBoolean(fullMode)) {
                    openInFullMode = true;
                }
            }

            dispatchUrl(context, url, intentAction, module, openInFullMode);
        }
    }

    public void routeWithFullMode(Context context, String url, String intentAction, boolean fullMode) {
        route(context, url, intentAction, null, fullMode);
    }

    /**
     * Returns true when it handled the link. False makes dispatchUrl open the raw URL instead.
     */
    public interface UrlOpenListener {
        boolean handleUrl(Context context, String type, String id, String src, String action, String jsonPayloadString, boolean openInFullMode);
    }
}
