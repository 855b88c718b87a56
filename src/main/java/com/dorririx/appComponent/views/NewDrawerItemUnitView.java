/*
 * Builds one row of a navigation drawer from a string key. The constructor inflates a layout
 * holding a label, an icon-font text view and an image, and bind fills them and attaches the click
 * behavior for that key. Click handlers log an analytics event, and some first run the optional
 * callback or refresh the signed-in user. They then open a fragment, deep link, web page, email
 * chooser, store page, sign-in or logout. bind must run after construction because it looks up the
 * inflated children, and it can be called again to give the same row a different key.
 */
package com.dorririx.appComponent.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.fragments.BlockerListFragment;
import com.dorririx.appComponent.fragments.DataSaverFragment;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.storyNavigation.fragments.SettingsFragmentFactory;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.appComponent.util.SessionHelper;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.network.AppIdManager;
import com.dorririx.common.network.ClientInfo;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserApi;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.StorageUtils;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import activity.ActivityResolver;
import analytics.Analytics;
import callback.Callback;
import resource.ResourceProvider;

public class NewDrawerItemUnitView extends LinearLayout {

    /**
     * Stores the callback from the latest bind. The click handlers do not read this field; they
     * use the callback value captured when bind ran.
     */
    Callback listener;
    /**
     * Resource provider from the shared dependency holder. Every label string set in bind is read
     * through it.
     */
    private ResourceProvider resources;

    public NewDrawerItemUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The provider is fetched once per view and kept for every later bind, so it is ready
        // before any key is applied.
        this.resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        // Inflating with this as the parent attaches the children directly to the row, which is
        // what lets bind find them by id.
        LayoutInflater.from(context).inflate(R.layout.new_drawer_unit_view, this);
    }

    /**
     * type must match a case label exactly, including "Why Dorririx?". An unknown key changes
     * nothing, and a null key throws NullPointerException from the string switch. callback may be
     * null, and every handler that uses it checks for that first.
     */
    public void bind(final String type, final Callback callback) {
        listener = callback;

        TextView textView = (TextView) findViewById(R.id.drawer_item_unit_view_text);
        IconUnitView icon_unit_view = (IconUnitView) findViewById(R.id.drawer_item_unit_view_icon);

        ImageView imageView = (ImageView) findViewById(R.id.drawer_item_unit_view_image);
        // Both the image and the icon text are made visible on every bind because the logout case
        // hides the icon. Without this reset, a row rebound to another key would keep the icon
        // hidden.
        imageView.setVisibility(VISIBLE);
        icon_unit_view.setVisibility(VISIBLE);

        // The keys Why Dorririx?, followUsOnFb and followUsOnTwitter only set text and attach no
        // listener, so a listener left by an earlier bind on the same row stays in effect for
        // them.
        switch (type) {
            case "dataSaver":
                imageView.setImageDrawable(c.a_2.b(getContext(), R.drawable.ic_data_saver));
                textView.setText(resources.getString(com.dorririx.common.R.string.data_saver_mode));

                // The lambda captures the callback argument, and onDataSaverClicked runs it before
                // logging and opening the data saver screen.
                this.setOnClickListener(v -> onDataSaverClicked(callback, v));
                break;
            case "Why Dorririx?":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_friends));
                textView.setText(resources.getString(com.dorririx.common.R.string.why_dorririx));
                break;
            case "getMoreFollowers":
                imageView.setImageDrawable(c.a_2.b(getContext(), R.drawable.ic_invite_friends_v2));
                textView.setText(resources.getString(com.dorririx.common.R.string.invite_friends_earn));

                // onInviteClicked logs first and only then runs the callback, which is the reverse
                // of the data saver order.
                this.setOnClickListener(v -> onInviteClicked(callback, v));
                break;
            case "followUsOnFb":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.facebook_text));
                textView.setText(resources.getString(com.dorririx.common.R.string.follow_us_on_fb));
                break;
            case "followUsOnTwitter":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.twitter));
                textView.setText(resources.getString(com.dorririx.common.R.string.follow_us_on_twitter));
                break;
            case "accountSettings":
                imageView.setImageDrawable(c.a_2.b(getContext(), R.drawable.ic_setting_v2));
                textView.setText(resources.getString(com.dorririx.common.R.string.account_settings));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The callback runs before the event is logged and before the
                                // settings fragment is added. It is skipped when bind was given
                                // null.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                Analytics.logEvent("account_settings");
                                // The session user is refreshed only when one exists, so a
                                // signed-out click goes straight to the fragment; the blocked and
                                // discover rows follow the same rule.
                                if (UserSession.getInstance().getUser() != null) {
                                    UserSession.getInstance().refreshUser();
                                }
                                // Settings opens as a fragment on the activity resolved from this
                                // view's context. The block list and data saver screens are added
                                // the same way, with the same trailing arguments.
                                AppContextHolder.addFragment(ActivityResolver.getActivity(getContext()), SettingsFragmentFactory.newInstance(1), true, 0);
                            }
                        });
                break;
            case "blocked":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.block_item_icon));
                textView.setText(resources.getString(com.dorririx.common.R.string.block_list));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("blocked_list");
                                if (UserSession.getInstance().getUser() != null) {
                                    UserSession.getInstance().refreshUser();
                                }
                                AppContextHolder.addFragment(ActivityResolver.getActivity(getContext()), new BlockerListFragment(), true, 0);

                            }
                        });
                break;
            case "discover":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_discover_people));
                textView.setText(resources.getString(com.dorririx.common.R.string.discover_people));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("discover_people");
                                if (UserSession.getInstance().getUser() != null) {
                                    UserSession.getInstance().refreshUser();
                                }
                                Bundle extras = new Bundle();
                                // Discover people opens through the deep link helper, with the
                                // page path passed in the url extra of a fresh bundle.
                                extras.putString("url", "v4/free-flow/people");
                                DeeplinkUtils.openPage(getContext(), extras);
                            }
                        });
                break;
            case "inviteFriendsNew":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.follow_icon));
                textView.setText(resources.getString(com.dorririx.common.R.string.invite_friends));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("invite_friends_caps");
                                if (UserSession.getInstance().getUser() != null) {
                                    UserSession.getInstance().refreshUser();
                                }
                                Bundle extras = new Bundle();
                                extras.putString("card", "drawer");
                                extras.putString("source", "");
                            }
                        });
                break;
            case "interest":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_like));
                textView.setText(resources.getString(com.dorririx.common.R.string.edit_interest));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("edit_interest");
                                // Edit interest opens directly, without refreshing the session
                                // user or running the callback.
                                DeeplinkUtils.openInterests(getContext(), false, false);
                            }
                        });
                break;
            case "login":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_profile2));
                // toUpperCase() without a locale uses the device's default locale, so the
                // uppercased sign-in label follows it. The settings label is uppercased the same
                // way.
                textView.setText(resources.getString(com.dorririx.common.R.string.sign_in).toUpperCase());
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("signin");
                                openSignIn();
                            }
                        });
                break;
            case "logout":
                // Only the logout row hides the icon, and the visibility reset near the top of
                // bind undoes this when the row is rebound.
                icon_unit_view.setVisibility(GONE);
                textView.setText(resources.getString(com.dorririx.common.R.string.logout));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("logout");
                                logout();
                            }
                        });
                break;
            case "help":
                imageView.setImageDrawable(c.a_2.b(getContext(), R.drawable.ic_chat_v2));
                textView.setText(resources.getString(com.dorririx.common.R.string.help_us_to_improve));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Help runs the callback before sending feedback. The feedback key
                                // sends the same email without touching the callback.
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                Analytics.logEvent("help");
                                sendFeedbackEmail();
                            }
                        });
                break;
            case "feedback":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_mail));
                textView.setText(resources.getString(com.dorririx.common.R.string.feedback));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("feedback");
                                sendFeedbackEmail();
                            }
                        });
                break;

            case "rateUs":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_rate_us));
                textView.setText(resources.getString(com.dorririx.common.R.string.rate_us));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("rateus");
                                rateApp();
                            }
                        });
                break;

            case "settings":
                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_settings_thick));
                textView.setText(resources.getString(com.dorririx.common.R.string.settings).toUpperCase());
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("settings");
                                openSettings();
                            }
                        });
                break;
            case "terms":

                icon_unit_view.setText(resources.getString(com.dorririx.common.R.string.icon_lock));
                textView.setText(resources.getString(com.dorririx.common.R.string.terms_conditions));
                this.setOnClickListener
                        (new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Analytics.logEvent("tnc");
                                // The address is UserApi.baseUrl with tnc appended directly, so
                                // any separator it needs must already end baseUrl.
                                DeeplinkUtils.openWebView(getContext(), UserApi.baseUrl + "tnc");
                            }
                        });
                break;
        }

    }

    /**
     * The steps run in this order: log the event, run the callback if one was given, read the
     * invite URL from UIPref, then open it.
     */
    private void onInviteClicked(Callback callback, View v) {
        Analytics.logEvent("invite_earn");
        if (callback != null) callback.onComplete();
        String url = UIPref.getInstance().getInviteAndEarnUrl();
        IntentUtils.openUrl(getContext(), url);
    }

    /**
     * Runs the callback before logging, then hands off to openDataSaver.
     */
    private void onDataSaverClicked(Callback callback, View v) {
        if (callback != null) callback.onComplete();
        Analytics.logEvent("data_saver_mode");
        openDataSaver();
    }

    private void openDataSaver() {
        // Adds the data saver screen as a fragment on the activity resolved from this view's
        // context.
        AppContextHolder.addFragment(ActivityResolver.getActivity(getContext()), new DataSaverFragment(), true, 0);

    }

    /**
     * The subject ends with the session user's id, or with nothing when no user is signed in.
     * Only ActivityNotFoundException and UnsupportedEncodingException are caught here.
     */
    public void sendFeedbackEmail() {

        // Declared outside the inner try so that either the attachment branch or the text fallback
        // branch can add to it before the chooser starts.
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_SENDTO);
            // URLEncoder applies form encoding, so spaces become '+' and '|' becomes %7C; each '+'
            // is then replaced with %20. For example, "Feedback | Android" becomes
            // "Feedback%20%7C%20Android".
            intent.setData(Uri.parse("mailto:" + "feedback@app.example" + "?subject=" + URLEncoder.encode("Feedback | Android | v" + AppIdManager.getInstance().getVersionName() + " | " + ClientInfo.getClientId() + " | " + (UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().getId() : ""), "UTF-8").replace("+", "%20")));
            // The same device summary is written to a file. If that write fails, it is placed in
            // the mail body instead.
            String body = getBody();
            File file = StorageUtils.getStorageDir(0);
            // The millisecond count in the name gives each send its own file, named logs_ followed
            // by that count and .txt, inside the storage directory.
            File fileOut = new File(file, "logs_" + System.currentTimeMillis() + ".txt");
            //noinspection TryFinallyCanBeTryWithResources
            try {
                // An IOException from opening, writing, flushing or closing the writer skips the
                // attachment line and falls through to the text fallback.
                FileWriter fw = new FileWriter(fileOut);
                try {
                    fw.append(body);
                    fw.flush();
                } finally {
                    // The writer is closed in finally so the file handle is released even when
                    // append or flush throws.
                    fw.close();
                }
                // The attachment URI is added only when the write above succeeded.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileOut.getAbsoluteFile()));
            } catch (IOException e) {
                // the log file could not be written, so the device info goes into the mail text
                intent.putExtra(Intent.EXTRA_TEXT, body);
            }
            // The chooser is started from the resolved activity. If no component can handle the
            // intent, the resulting ActivityNotFoundException leads to the no-client toast below.
            ActivityResolver.getActivity(getContext()).startActivity(Intent.createChooser(intent, "Ask for assistance via"));
        } catch (ActivityNotFoundException e) {
            // The toast uses the application context held by AppContextHolder rather than this
            // view's context.
            Toast.makeText(AppContextHolder.context, com.dorririx.common.R.string.no_client_installed, Toast.LENGTH_SHORT).show();
            return;
        } catch (UnsupportedEncodingException e) {
            // URLEncoder.encode raises this only when the named charset is unsupported. The method
            // then shows the toast and returns without starting anything.
            Toast.makeText(AppContextHolder.context, com.dorririx.common.R.string.cannot_send_email, Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Builds the device summary from maker, brand, product, model, app version code, SDK level and
     * user id, for example "Device Info:\n[ Acme | Acme | p1 | m1 | 42 | 30 | u7]". The user id
     * comes from UserManager, and when it is null or empty it is left out together with its
     * separator, ending the text "| 42 | 30]".
     */
    public static String getBody() {
        AppIdManager appIdManager = AppIdManager.getInstance();
        int versionCode = appIdManager.getVersionCode();
        StringBuilder m = new StringBuilder();
        m.append("Device Info:\n");
        m.append("[");
        m.append(" ");
        m.append(Build.MANUFACTURER);
        m.append(" | ");
        m.append(Build.BRAND);
        m.append(" | ");
        m.append(Build.PRODUCT);
        m.append(" | ");
        m.append(Build.MODEL);
        m.append(" | ");
        m.append(versionCode);
        m.append(" | ");
        m.append(Build.VERSION.SDK_INT);
        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            m.append(" | ");
            m.append(UserManager.getInstance().getUserId());
        }
        m.append("]");
        return m.toString();
    }

    /**
     * Tries the store web page first and, when no activity handles it, retries with the market
     * scheme. An ActivityNotFoundException from the retry is not caught here and reaches the
     * caller.
     */
    public void rateApp() {
        final String appPackageName = getContext().getPackageName();
        try {
            // Started from getContext() rather than from the resolved activity that the fragment
            // and email paths use.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
    }

    public void openSettings() {
        DeeplinkUtils.openSettings(getContext());
    }


    public void openSignIn() {
        SessionHelper.openLogin(getContext(), null, null, "drawer");
    }

    // logout the user
    public void logout() {
        SessionHelper.logout(getContext());
    }
}
