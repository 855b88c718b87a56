/*
 * A drawer row that inflates its layout and, through bindItem, turns a string key into a label, an
 * icon glyph or image, and a click action. Most click handlers first record an analytics event and
 * then open a screen, a URL, an email chooser or the store page, or call into AuthManager. The
 * "help", "dataSaver", "getMoreFollowers" and "accountSettings" handlers also run the optional
 * callback. sendFeedbackEmail builds a mailto intent whose subject carries the app version, device
 * id and user id. It writes the static getBody device summary to a timestamped file and attaches
 * that file.
 */
package com.dorririx.views;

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

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.dorririx.util.AnalyticsTracker;

import com.dorririx.android.R;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.DeviceInfo;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.util.LoginUserConfig;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.fragments.BlockedListFragment;
import com.dorririx.fragments.DrawerFragment;
import com.dorririx.model.LoginUser;
import com.dorririx.storyNavigation.fragments.FragmentFactory;
import com.dorririx.util.AuthManager;
import com.dorririx.util.Navigator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewDrawerItemUnitView extends LinearLayout {
    /**
     * The inflated new_drawer_unit_view layout must contain the text, icon and image ids that
     * bindItem looks up, or those lookups return null.
     */
    public NewDrawerItemUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.new_drawer_unit_view, this);
    }

    /**
     * Backs the "dataSaver" row. The cast needs the current activity to be a FragmentActivity, or
     * it throws ClassCastException.
     */
    private void openFragment() {
        AppContext.showFragment((FragmentActivity) AppContext.getCurrentActivity(), new DrawerFragment(), true, 0);
    }

    /**
     * Builds one bracketed line of device fields separated by " | ". With no user it looks like
     * "Device Info:\n[ Acme | acme | a1 | A1 | 120 | 33]", and a user id adds " | u42" before the
     * closing bracket. It is static, so it reads only Build, DeviceInfo and LoginUserConfig and
     * not this view.
     */
    public static String getBody() {
        int version = DeviceInfo.getInstance().getVersionCode();
        StringBuilder builder = new StringBuilder();
        builder.append("Device Info:\n");
        builder.append("[");
        builder.append(" ");
        builder.append(Build.MANUFACTURER);
        builder.append(" | ");
        builder.append(Build.BRAND);
        builder.append(" | ");
        builder.append(Build.PRODUCT);
        builder.append(" | ");
        builder.append(Build.MODEL);
        builder.append(" | ");
        builder.append(version);
        builder.append(" | ");
        builder.append(Build.VERSION.SDK_INT);
        // The user id segment is added only when the id is non-empty, so a logged-out device gets
        // one field fewer.
        if (!TextUtils.isEmpty(LoginUserConfig.getInstance().getUserId())) {
            builder.append(" | ");
            builder.append(LoginUserConfig.getInstance().getUserId());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Keys are matched exactly and case-sensitively. A null key throws NullPointerException from
     * the String switch. Because each matched case replaces the click listener, calling bindItem
     * again on the same row changes what a tap does.
     */
    public void bindItem(String key, final ActionCallback callback) {
        TextView text = findViewById(R.id.drawer_item_unit_view_text);
        IconUnitView icon = findViewById(R.id.drawer_item_unit_view_icon);
        ImageView image = findViewById(R.id.drawer_item_unit_view_image);
        // Both views are made visible first, so a row reused after a "logout" bind, which hides
        // the icon, shows its icon again.
        image.setVisibility(VISIBLE);
        icon.setVisibility(VISIBLE);
        // An unmatched key leaves the text, icon and any earlier click listener as they were.
        // "followUsOnFb", "followUsOnTwitter" and "Why Dorririx?" set only the text and icon.
        switch (key) {
            case "interest":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_like));
                text.setText(getContext().getString(com.dorririx.ads.R.string.edit_interest));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("edit_interest");
                        Navigator.openInterests(false, false);
                    }
                });
                break;
            case "help":
                image.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_chat_v2));
                text.setText(getContext().getString(com.dorririx.ads.R.string.help_us_to_improve));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the analytics event and the email chooser. A
                        // null callback is allowed and simply skipped.
                        if (callback != null)
                            callback.onComplete();
                        AnalyticsTracker.ev("help");
                        sendFeedbackEmail();
                    }
                });
                break;
            case "dataSaver":
                image.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_data_saver));
                text.setText(getContext().getString(com.dorririx.ads.R.string.data_saver_mode));
                // The callback runs first, then the event is logged and DrawerFragment is shown
                // through openFragment.
                this.setOnClickListener(v -> {
                    if (callback != null)
                        callback.onComplete();
                    AnalyticsTracker.ev("data_saver_mode");
                    openFragment();
                });
                break;
            case "feedback":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_mail));
                text.setText(getContext().getString(com.dorririx.ads.R.string.feedback));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("feedback");
                        sendFeedbackEmail();
                    }
                });
                break;
            case "followUsOnFb":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.facebook_text));
                text.setText(getContext().getString(com.dorririx.ads.R.string.follow_us_on_fb));
                break;
            case "followUsOnTwitter":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.twitter));
                text.setText(getContext().getString(com.dorririx.ads.R.string.follow_us_on_twitter));
                break;
            case "Why Dorririx?":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_friends));
                text.setText(getContext().getString(com.dorririx.ads.R.string.why_dorririx));
                break;
            case "logout":
                // Only the icon is hidden here; the image keeps the visibility set at the top of
                // bindItem.
                icon.setVisibility(GONE);
                text.setText(getContext().getString(com.dorririx.ads.R.string.logout));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("logout");
                        logout();
                    }
                });
                break;
            case "settings":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_settings_thick));
                text.setText(getContext().getString(com.dorririx.ads.R.string.settings).toUpperCase());
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("settings");
                        openSettings();
                    }
                });
                break;
            case "login":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_profile2));
                text.setText(getContext().getString(com.dorririx.ads.R.string.sign_in).toUpperCase());
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("signin");
                        signIn();
                    }
                });
                break;
            case "terms":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_lock));
                text.setText(getContext().getString(com.dorririx.ads.R.string.terms_conditions));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("tnc");
                        // The path "tnc" is appended straight to BASE_URL with no separator added,
                        // so the final link depends on how BASE_URL ends.
                        Navigator.openUrl(Constants2.BASE_URL + "tnc");
                    }
                });
                break;
            case "blocked":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.block_item_icon));
                text.setText(getContext().getString(com.dorririx.ads.R.string.block_list));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("blocked_list");
                        // onUserAction is only reported when a user is logged in; the blocked list
                        // fragment is launched either way.
                        if (LoginUser.getInstance().getUser() != null)
                            LoginUser.getInstance().onUserAction();
                        AppContext.launchFragment((FragmentActivity) AppContext.getCurrentActivity(), new BlockedListFragment(), true, 0);
                    }
                });
                break;
            case "inviteFriendsNew":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.follow_icon));
                text.setText(getContext().getString(com.dorririx.ads.R.string.invite_friends));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("invite_friends_caps");
                        if (LoginUser.getInstance().getUser() != null)
                            LoginUser.getInstance().onUserAction();
                        Bundle bundle = new Bundle();
                        bundle.putString("card", "drawer");
                        bundle.putString("source", "");
                    }
                });
                break;
            case "genEntry":
                // When genEntry is null at bind time, nothing in this row is changed, so text,
                // icon and listener stay as they were.
                if (AppConfig.getInstance().genEntry != null) {
                    icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_blogger));
                    final String genEntryTitle = AppConfig.getInstance().genEntry.title;
                    text.setText(AppConfig.getInstance().genEntry.title);
                    this.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // genEntry is read again at click time, so a config cleared after
                            // binding makes the tap do nothing. The event name and URL come from
                            // the entry current at the click, which may differ from the bound
                            // title.
                            if (AppConfig.getInstance().genEntry != null) {
                                AnalyticsTracker.ev(AppConfig.getInstance().genEntry.title);
                                Navigator.openUrl(AppConfig.getInstance().genEntry.url);
                            }
                        }
                    });
                }
                break;
            case "discover":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_discover_people));
                text.setText(getContext().getString(com.dorririx.ads.R.string.discover_people));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("discover_people");
                        if (LoginUser.getInstance().getUser() != null)
                            LoginUser.getInstance().onUserAction();
                        Bundle bundle = new Bundle();
                        // Free-flow is given a relative path under the "url" key rather than a
                        // full address.
                        bundle.putString("url", "v4/free-flow/people");
                        Navigator.openFreeFlow(bundle);
                    }
                });
                break;
            case "getMoreFollowers":
                image.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_invite_friends_v2));
                text.setText(getContext().getString(com.dorririx.ads.R.string.invite_friends_drawer));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("invite_friends");
                        // Unlike "help" and "accountSettings", this handler logs the event before
                        // it runs the callback.
                        if (callback != null) {
                            callback.onComplete();
                        }
                        if (LoginUser.getInstance().getUser() != null)
                            LoginUser.getInstance().onUserAction();
                        Navigator.openInviteFriends();
                    }
                });
                break;
            case "accountSettings":
                image.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_setting_v2));
                text.setText(getContext().getString(com.dorririx.ads.R.string.account_settings));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        AnalyticsTracker.ev("account_settings");
                        if (LoginUser.getInstance().getUser() != null)
                            LoginUser.getInstance().onUserAction();
                        // The same FragmentActivity cast rule as openFragment applies to the
                        // current activity here.
                        AppContext.showFragment((FragmentActivity) AppContext.getCurrentActivity(), FragmentFactory.newInstance(1), true, 0);
                    }
                });
                break;
            case "rateUs":
                icon.setText(getResources().getString(com.dorririx.ads.R.string.icon_rate_us));
                text.setText(getResources().getString(com.dorririx.ads.R.string.rate_us));
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.ev("rateus");
                        openPlayStore();
                    }
                });
                break;
        }
    }

    /**
     * Errors are shown as a toast instead of being thrown. ActivityNotFoundException means no app
     * accepts the chooser intent, and UnsupportedEncodingException can only come from
     * URLEncoder.encode.
     */
    public void sendFeedbackEmail() {

        Intent i = new Intent(Intent.ACTION_SENDTO);
        try {
            // URLEncoder turns spaces into '+' and '|' into "%7C", so "Feedback | Android" becomes
            // "Feedback+%7C+Android". The replace then gives "Feedback%20%7C%20Android" so mail
            // apps show spaces. A literal '+' in the input was already encoded as "%2B" and is not
            // affected. The user id part is empty when nobody is logged in.
            i.setData(Uri.parse("mailto:feedback@mail.example?subject=" + URLEncoder.encode("Feedback | Android | v" + DeviceInfo.getInstance().getVersionName() + " | " + AppInfo.getDeviceId() + " | " + (LoginUser.getInstance().getUser() != null ? LoginUser.getInstance().getUser().getId() : ""), "UTF-8").replace("+", "%20")));
            String body = getBody();
            File outputDir = FileUtils.getStorageDir(0);

            // The millisecond timestamp in the name gives each call its own file, for example
            // logs_1700000000000.txt.
            File outputFile = new File(outputDir, "logs_" + System.currentTimeMillis() + ".txt");
            try {
                FileWriter filewriter = new FileWriter(outputFile);
                filewriter.append(body);
                filewriter.flush();
                filewriter.close();
            } catch (IOException e) {
                // Log file could not be written, send the device info as text instead
                i.putExtra(Intent.EXTRA_TEXT, body);
            }

            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + outputFile.getAbsoluteFile()));
            AppContext.getCurrentActivity().startActivity(Intent.createChooser(i, "Ask for assistance via"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(AppContext.getCurrentActivity(), com.dorririx.ads.R.string.no_client_installed, Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(AppContext.getCurrentActivity(), com.dorririx.ads.R.string.cannot_send_email, Toast.LENGTH_SHORT).show();
        }

    }

    public void openPlayStore() {
        String appPackageName = getContext().getPackageName();
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
    }

    public void openSettings() {
        Navigator.openSettings(null);
    }

    public void signIn() {
        // Passes "drawer" as the source label along with two null arguments.
        AuthManager.login(null, null, "drawer");
    }

    public void logout() {
        AuthManager.logout();
    }
}
