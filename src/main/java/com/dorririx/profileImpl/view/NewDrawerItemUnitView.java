/*
 * Drawer row configured by a string key: bindItem picks an icon glyph or drawable and a localized
 * title from the ResourceProvider, then installs a click action for that key. Actions open
 * fragments in the host activity's content area, open URLs through the profile NavigationHandler
 * or DeeplinkNavigator, compose a feedback email with device details, open the store listing, or
 * start login and logout flows. The NavigationHandler comes from the profile DI component at
 * construction and is shared by the click handlers; several handlers first call the EventCallbacks
 * passed to bindItem.
 */
package com.dorririx.profileImpl.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.navigation.NavigationHandler;
import app.story2.UserSession;

import callbacks.EventCallbacks;

import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.network.AppInfo;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentCommitUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.core.util.LogoutHelper;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.fragment.BlockedUserListFragment;
import com.dorririx.profileImpl.fragment.DataSaverFragment;
import com.dorririx.profileImpl.fragment.DrawerOptionsFragment;
import com.dorririx.profileImpl.fragment.ProfileSettingsFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import activity.ActivityResolver;

import resource.ResourceProvider;

import androidx.core.content.ContextCompat;

public class NewDrawerItemUnitView extends LinearLayout {
  EventCallbacks listener;
  private NavigationHandler profileHelper;

  public NewDrawerItemUnitView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    profileHelper = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileNavigator();
    // Inflates new_drawer_unit_view into this view, the same layout JsonDrawerItemView uses, so
    // bindItem can find its text, icon and image children by id.
    LayoutInflater.from(context).inflate(R.layout.new_drawer_unit_view, this);
  }

  /**
   * Instance initializers run after super() and before the rest of the constructor body, so this
   * is set before inflation and before any bindItem call.
   */
  private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

  /**
   * Used by the dataSaver key: the callback is notified first, when present, then the data saver
   * screen is opened.
   */
  private void onDataSaverClicked(EventCallbacks callback, View view) {
    if (callback != null) {
      callback.notifySecond();
    }
    openDataSaverFragment();
  }

  /**
   * Used by the getMoreFollowers key; the target URL is read from UIPref at click time, so a
   * changed value takes effect without rebinding.
   */
  private void onInviteClicked(EventCallbacks callback, View view) {
    if (callback != null) {
      callback.notifySecond();
    }
    final UIPref uiPref = UIPref.getInstance();
    final String inviteAndEarnUrl = uiPref.getInviteAndEarnUrl();
    DeeplinkNavigator.openUrl(getContext(), inviteAndEarnUrl);
  }

  private void openDataSaverFragment() {
    DataSaverFragment dataSaverFragment = new DataSaverFragment();
    // Adds the fragment to the content area of the activity resolved from this view's context.
    FragmentUtils.addFragmentToContent(ActivityResolver.findActivity(getContext()), dataSaverFragment, true, 0);
  }

  /**
   * Static, so it needs no view instance. Builds the header line "Device Info:" followed by a
   * bracketed summary such as "[ maker | brand | product | model | 120 | 33]" for version code 120
   * and SDK 33; the user id is appended as one more field only when non-empty.
   */
  public static String getBody() {
    int appVersion = AppInfo.getInstance().getVersionCode();
    StringBuilder basicInfo = new StringBuilder();
    basicInfo.append("Device Info:\n");
    basicInfo.append("[");
    basicInfo.append(" ").append(android.os.Build.MANUFACTURER);
    basicInfo.append(" | ").append(android.os.Build.BRAND);
    basicInfo.append(" | ").append(android.os.Build.PRODUCT);
    basicInfo.append(" | ").append(android.os.Build.MODEL);
    basicInfo.append(" | ").append(appVersion);
    basicInfo.append(" | ").append(android.os.Build.VERSION.SDK_INT);
    if (!TextUtils.isEmpty(UserManager.getInstance().getId())) {
      basicInfo.append(" | ").append(UserManager.getInstance().getId());
    }
    basicInfo.append("]");
    return basicInfo.toString();
  }

  private void openSettingsFragment(Context context) {
    Bundle bundle = new Bundle();
    bundle.clear();
    FragmentTransaction transaction = ActivityResolver.findActivity(context).getSupportFragmentManager().beginTransaction();
    Fragment fragment = new ProfileSettingsFragment();
    fragment.setArguments(bundle);
    // Animations must be set before replace so they apply to it: enter from right and exit left
    // when opening, the reverse when popped from the back stack.
    transaction.setCustomAnimations(com.dorririx.common.R.anim.enter_from_right, com.dorririx.common.R.anim.exit_to_left,
        com.dorririx.common.R.anim.enter_from_left, com.dorririx.common.R.anim.exit_to_right);
    // Replaces whatever fills android.R.id.content under the tag SettingsProfileFragment, and the
    // back stack entry lets Back return to the previous screen.
    transaction.replace(android.R.id.content, fragment, "SettingsProfileFragment");
    transaction.addToBackStack("fragment-tag-");
    FragmentCommitUtils.safeCommit(transaction);
  }

  /**
   * The key must match a case exactly, and a null key makes the String switch throw
   * NullPointerException. Unknown keys fall to default and leave the row as inflated.
   */
  public void bindItem(final String s, final EventCallbacks callback) {
    listener = callback;
    TextView title = (TextView) findViewById(R.id.drawer_item_unit_view_text);
    final IconUnitView icon = (IconUnitView) findViewById(R.id.drawer_item_unit_view_icon);
    ImageView imageView = (ImageView) findViewById(R.id.drawer_item_unit_view_image);
    // Both image and glyph are made visible first because keys such as logout hide the glyph and a
    // view may be bound again with another key.
    imageView.setVisibility(View.VISIBLE);
    icon.setVisibility(View.VISIBLE);
    switch (s) {
      case "rateUs":
        // rateUs shows a glyph and title and opens the store listing without notifying the
        // callback.
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_rate_us));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.rate_us));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            openStoreListing();
          }
        });
        break;
      case "feedback":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_mail));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.feedback));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            sendFeedbackEmail();
          }
        });
        break;
      case "help":
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.help_us_to_improve));
        // help uses a drawable instead of a glyph and, unlike feedback, notifies the callback
        // before the same email flow.
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_chat_v2));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (callback != null) {
              callback.notifySecond();
            }
            sendFeedbackEmail();
          }
        });
        break;
      case "discover":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_discover_people));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.discover_people));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (UserSession.getInstance().getCurrentUser() != null) {
              UserSession.getInstance().getCurrentUserId();
            }
            Bundle bundle = new Bundle();
            // The destination path is passed in the bundle under url for the profile
            // NavigationHandler to open.
            bundle.putString("url", "v4/free-flow/people");
            profileHelper.openWithBundle(getContext(), bundle);
          }
        });
        break;
      case "interest":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_like));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.edit_interest));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            profileHelper.openOnboarding(getContext(), false, false);
          }
        });
        break;
      case "accountSettings":
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_setting_v2));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.account_settings));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (callback != null) {
              callback.notifySecond();
            }
            if (UserSession.getInstance().getCurrentUser() != null) {
              UserSession.getInstance().getCurrentUserId();
            }
            FragmentUtils.addFragmentToContent(ActivityResolver.findActivity(getContext()), DrawerOptionsFragment.newInstance(1), true, 0);
          }
        });
        break;
      case "settings":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_settings_thick));
        // Unlike most titles here, settings and login are shown uppercased.
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.settings).toUpperCase());
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            openSettings();
          }
        });
        break;
      case "logout":
        // logout hides the glyph, leaving only the title; the next bindItem call makes it visible
        // again.
        icon.setVisibility(View.GONE);
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.logout));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            logout();
          }
        });
        break;
      case "followUsOnTwitter":
        // The follow-us keys and Why Dorririx set only glyph and title and no click listener, so a
        // listener from an earlier binding of this view stays attached.
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.twitter));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.follow_us_on_twitter));
        break;
      case "login":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_profile2));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.sign_in).toUpperCase());
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            openLogin();
          }
        });
        break;
      case "blocked":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.block_item_icon));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.block_list));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (UserSession.getInstance().getCurrentUser() != null) {
              UserSession.getInstance().getCurrentUserId();
            }
            FragmentUtils.replaceFragmentInContent(ActivityResolver.findActivity(getContext()), new BlockedUserListFragment(), true, 0);
          }
        });
        break;
      case "followUsOnFb":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.facebook_text));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.follow_us_on_fb));
        break;

      case "getMoreFollowers":
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_invite_friends_v2));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.invite_friends_earn));
        // Lambdas delegate to the private handlers above, passing the callback captured from this
        // call.
        setOnClickListener(v -> onInviteClicked(callback, v));
        break;

      case "dataSaver":
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_data_saver));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.data_saver_mode));
        setOnClickListener(v -> onDataSaverClicked(callback, v));
        break;

      // This key is matched literally, including its space and question mark.
      case "Why Dorririx?":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_friends));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.why_dorririx));
        break;
      case "terms":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.icon_lock));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.terms_conditions));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Concatenated directly, so any separator has to be part of baseUrl.
            getProfileHelper(NewDrawerItemUnitView.this).openUrl(getContext(), UrlConfig.baseUrl + "tnc");
          }
        });
        break;
      case "inviteFriendsNew":
        icon.setText(resourceProvider.getString(com.dorririx.common.R.string.follow_icon));
        title.setText(resourceProvider.getString(com.dorririx.common.R.string.invite_friends));
        this.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (UserSession.getInstance().getCurrentUser() != null) {
              UserSession.getInstance().getCurrentUserId();
            }
            Bundle bundle = new Bundle();
            bundle.putString("card", "drawer");
            bundle.putString("source", "");
          }
        });
        break;
      default:
        break;
    }
  }

  /**
   * Subject reads "Feedback | Android | v<versionName> | <language> | <userLabel>" and is
   * URL-encoded so spaces and pipes survive in the mailto query, with each '+' turned into %20.
   */
  public void sendFeedbackEmail() {
    // With no signed-in user the label part is empty, so the subject ends in " | ".
    String subject = "Feedback | Android | v" + AppInfo.getInstance().getVersionName() + " | " + ApiHeaders.getLanguage() + " | " + (UserSession.getInstance().getCurrentUser() != null ? UserSession.getInstance().getCurrentUser().getLabel() : "");
    final String body = getBody();
    try {
      Intent intent = new Intent(Intent.ACTION_SENDTO);
      // ACTION_SENDTO with a mailto URI limits handlers to email apps. URLEncoder turns spaces
      // into '+' and a literal '+' into %2B, so the replace touches only spaces: "Feedback |
      // Android" becomes "Feedback%20%7C%20Android".
      intent.setData(Uri.parse("mailto:feedback@support.example?subject=" + URLEncoder.encode(subject, "UTF-8").replace("+", "%20")));
      File sdCard = FileUtils3.getStorageDir(0);
      // A millisecond timestamp in the name gives each send its own file in the storage directory.
      String fileName = "logs_" + System.currentTimeMillis() + ".txt";
      File file = new File(sdCard, fileName);

      try {
        // Opening the writer is inside this try too, so a failure to create the file also takes
        // the plain-text path; finally closes the writer even if append or flush fails.
        FileWriter fw = new FileWriter(file);
        try {
          fw.append(body);
          fw.flush();
        } finally {
          fw.close();
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsoluteFile()));
      } catch (IOException e) {
        // If the log file can't be written, send the device info as plain text instead
        intent.putExtra(Intent.EXTRA_TEXT, body);
      }
      // Wrapped in a chooser titled for assistance, so the user picks which mail app handles it.
      final Intent chooser = Intent.createChooser(intent, "Ask for assistance via");
      ActivityResolver.findActivity(getContext()).startActivity(chooser);
    } catch (ActivityNotFoundException ex) {
      Toast.makeText(FragmentUtils.appContext, com.dorririx.common.R.string.no_client_installed, Toast.LENGTH_SHORT).show();
    } catch (UnsupportedEncodingException e) {
      Toast.makeText(FragmentUtils.appContext, com.dorririx.common.R.string.cannot_send_email, Toast.LENGTH_SHORT).show();
    }
  }

  public void openStoreListing() {
    final String appPackageName = getContext().getPackageName();
    try {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    } catch (ActivityNotFoundException ex) {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    }
  }

  public void openSettings() {
    openSettingsFragment(getContext());
  }

  public void openLogin() {
    // Login is launched with the source label drawer and null for the other two arguments.
    LogoutHelper.launchLoginScreen(getContext(), null, null, "drawer");
  }

  public void logout() {
    LogoutHelper.confirmLogout(getContext());
  }

  /**
   * Static accessor that lets the anonymous listener in the terms case reach profileHelper through
   * the enclosing instance.
   */
  static NavigationHandler getProfileHelper(NewDrawerItemUnitView view) {
    return view.profileHelper;
  }
}
