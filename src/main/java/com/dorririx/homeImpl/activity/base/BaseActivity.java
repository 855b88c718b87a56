/*
 * Handles the intents that reach every home screen: shared files and deep links. On resume the
 * activity takes its current intent, unwrapping one nested under "extra_intent", and either
 * handles it or stores its deep link for later. Share intents are handled only after a permission
 * request succeeds; the files are then checked and opened through the media router, and an error
 * toast is shown otherwise. Deep links open at once or are saved in preferences for
 * openPendingDeepLink, and RootActivity also takes its UI flag from whichever fragment is on top
 * after each back stack change.
 */
package com.dorririx.homeImpl.activity.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.R;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequest;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.core.util.ActivityLifecycleTracker;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.homeImpl.util.HomeMediaBridge;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import analytics.Logger;
import app.listener.EventListenerBase;
import app.story2.OnboardingConfig;
import resource.ResourceProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends com.dorririx.core.activities.BaseActivity {

    /**
     * Fetched from the component holders when the activity is constructed, so each component must
     * be ready before any subclass is created.
     */
    public ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    public HomeMediaBridge router = HomeComponentHolder.INSTANCE.getComponent().getUtil();
    Logger logger3 = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    private void handleIntent(final Intent intent) {

        // A null intent, or one with no extras, has nothing to handle, so share intents must carry
        // extras to get past this check.
        if (intent == null) return;
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }


        // An activity reopened from recents gets its old intent again, so stopping here keeps a
        // share or deep link from being replayed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            return;
        }

        if (Intent.ACTION_SEND.equals(intent.getAction()) ||
                Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // Share handling waits for the permission callback, so nothing is opened if the
            // request is not granted.
            PermissionRequest permissionRequest = PermissionRequestFactory.createRequest(this, 29, new EventListenerBase() {
                @Override
                public void notifySecond(Object... args) {
                    forwardSharedIntent(BaseActivity.this, intent);

                }
            });
            PermissionHelper.INSTANCE.requestPermission(this, permissionRequest, resourceProvider.getString(R.string.share_download));
        }

        if (extras.containsKey("deep_link")) {
            final String deepLink = extras.getString("deep_link");
            if (deepLink == null) return;
            String click_action = extras.containsKey("type") ? extras.getString("type") : null;
            // Marks the bundle that is passed on to the navigator with the opening below.
            extras.putString("handled", "true");
            Log.d("Notification", "from AppBaseActivity; url = " + deepLink);

            // Opens at once only if login is not done, the app is in the foreground and this is
            // RootActivity, or if the link asks for "restartapp"; otherwise the link waits in
            // preferences until openPendingDeepLink runs.
            if ((!OnboardingConfig.getInstance().isLoginDone() && ActivityLifecycleTracker.getInstance(BaseActivity.this).isForeground() && isRootActivity(BaseActivity.this)) ||
                    deepLink.contains("restartapp")) {
                DeeplinkNavigator.openUrlWithOptions(BaseActivity.this, deepLink, click_action, extras, true);
            } else {
                DorririxPrefs.setRootDeepLink(deepLink);
            }
        }

    }

    // A shared file URI is treated as restricted when it points into the app's own data directory.
    private boolean isRestrictedUri(Uri sharedUri) {
        String scheme = sharedUri.getScheme();
        // A URI with no scheme is checked as a plain path, the same way as file: URIs.
        if (scheme != null && !"file".equalsIgnoreCase(scheme)) {
            return false;
        }
        String path = sharedUri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so a path that only leads into the
            // data directory through them is still caught.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Adding the separator keeps a sibling such as "<dataDir>Other" from matching by
            // prefix.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When either path cannot be resolved, the URI is treated as restricted.
            return true;
        }
    }

    private boolean isSupportedMedia(Uri sharedUri) {
        String mediaPath = FileUtils3.getFilePath(sharedUri);
        boolean isSupported = false;

        // A URI whose file path cannot be resolved is reported as unsupported.
        if (!TextUtils.isEmpty(mediaPath)) {
            int mediaType = FileUtils3.getMediaType(mediaPath, sharedUri);
            if ((mediaType == 20 && FileUtils3.isSupportedVideo(mediaPath)
                    || ((mediaType == 1 || mediaType == 2) && !FileUtils3.isUnsupportedImage(mediaPath)))) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    private void applyActivityUiFlag() {
        Fragment fragment = app.fragment.FragmentUtils.getTopFragmentFromActivity(this);
        // Only RootActivity applies its top fragment's UI flag; in other activities a back stack
        // change leaves the flag alone.
        if (this instanceof RootActivity) {
            if (fragment instanceof BaseFragment) {
                int activityUiFlag = ((BaseFragment) fragment).getActivityUiFlag();
                setUiFlag(activityUiFlag);
            }
        }
    }

    /**
     * Routes the permission callback into handleShareIntent.
     */
    static void forwardSharedIntent(BaseActivity activity, Intent intent) {
        activity.handleShareIntent(intent);
    }

    private boolean isRootActivity(Context context) {
        return context instanceof RootActivity;
    }

    private boolean hasDeepLink(Intent intent) {
        if (intent == null) return false;
        BaseBundle extras = intent.getExtras();
        // Either key is enough, so a link stored only under "short_deeplink" still counts as
        // pending.
        return extras != null && (!TextUtils.isEmpty(extras.getString("deep_link")) || !TextUtils.isEmpty(extras.getString("short_deeplink")));
    }

    private void handleShareIntent(Intent intent) {
        // Stays the generic message when the URI is restricted or neither media branch matches;
        // unsupported files replace it.
        String errMessage = "Unsupported content";
        boolean hasError = false;
        Uri mediaUri = null;
        Uri videoUri = null;
        String mediaPath = null;

        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            String type = intent.getType();
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            Parcelable sharedStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            Uri sharedUri = null;

            if (sharedStream == null && TextUtils.isEmpty(sharedText)) {
                hasError = true;
            } else {
                if (sharedStream != null) {
                    // EXTRA_STREAM takes priority; EXTRA_TEXT is parsed as a URI only when no
                    // stream is given.
                    sharedUri = (sharedStream instanceof Uri ? (Uri) sharedStream : Uri.parse(sharedStream.toString()));
                } else if (!TextUtils.isEmpty(sharedText)) {
                    sharedUri = Uri.parse(sharedText);
                }

                if (sharedUri != null) {
                    if (isRestrictedUri(sharedUri)) {
                        hasError = true;
                    } else if (!isSupportedMedia(sharedUri)) {
                        hasError = true;
                        errMessage = "This media type is not supported!";
                    }
                }
                if (!hasError && sharedUri != null) {
                    // The MIME type or the URI's ending picks the branch, so an image/png share
                    // and a ".jpg" URL with no type both count as images.
                    if ((type != null && type.startsWith("image/"))
                            || sharedUri.toString().toLowerCase().endsWith(".jpg")) {
                        if (FileUtils3.getMediaPath(sharedUri, 1) != null) {
                            mediaUri = sharedUri;
                        } else {
                            // Only the message is set here; the error itself comes from the else
                            // branch below, because mediaUri stays null.
                            errMessage = "This media type is not supported!";
                        }
                    } else if ((type != null && type.startsWith("video/"))
                            || sharedUri.toString().toLowerCase().endsWith(".mp4")) {
                        if (FileUtils3.getMediaPath(sharedUri, 20) != null) {
                            videoUri = sharedUri;
                        } else {
                            errMessage = "This media type is not supported!";
                        }
                    }
                }
            }
            if (mediaUri != null) {
                mediaPath = FileUtils3.getMediaPath(mediaUri, 1);
                logger3.log("mediaPath(jpg): " + mediaPath);
                router.playMedia(this, mediaPath, 0, 0);
            } else if (videoUri != null) {
                router.playVideo(this, videoUri);
            } else {
                // Any share that opened neither an image nor a video ends here, so one toast
                // covers every failure above.
                hasError = true;
            }
            if (hasError) {
                Toast.makeText(FragmentUtils.appContext, errMessage, Toast.LENGTH_SHORT).show();
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            try {
                ArrayList<Parcelable> sharedUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (sharedUris != null) {
                    for (int i = 0; i < sharedUris.size(); i++) {
                        Parcelable item = sharedUris.get(i);
                        Uri sharedUri = item instanceof Uri ? (Uri) item : Uri.parse(item.toString());
                        if (sharedUri != null) {
                            if (isRestrictedUri(sharedUri) || !isSupportedMedia(sharedUri)) {
                                // Removing shifts the next item into slot i, so i is stepped back
                                // to check it. For example, in [a, b] with a rejected, i goes from
                                // 0 to -1 and then back to 0, which checks b.
                                sharedUris.remove(i);
                                i--;
                            }
                        }
                    }
                    // An empty list is made null so that it takes the same error path as a missing
                    // extra.
                    if (sharedUris.isEmpty()) {
                        sharedUris = null;
                    }
                }
                if (sharedUris == null) {
                    hasError = true;
                } else {
                    // Paths are only collected to tell whether any shared file could be resolved.
                    List<String> mediaPaths = new ArrayList<>();
                    for (int i = 0; i < sharedUris.size(); i++) {
                        Parcelable item = sharedUris.get(i);
                        Uri current = item instanceof Uri ? (Uri) item : Uri.parse(item.toString());
                        String mediaCurrPath = FileUtils3.getMediaPath(current, 1);
                        if (mediaCurrPath != null) {
                            File file = new File(mediaCurrPath);
                            // Only files that exist on disk count as resolved.
                            if (file.exists())
                                mediaPaths.add(mediaCurrPath);
                        }
                    }

                    String type = intent.getType();
                    // The toast names the kind of media from the MIME prefix: "images", "videos",
                    // or "files" when the type is missing or is neither.
                    if (mediaPaths.isEmpty()) {
                        String mediaType = "files";
                        if (type != null) {
                            if (type.startsWith("image/")) {
                                mediaType = "images";
                            } else if (type.startsWith("video/")) {
                                mediaType = "videos";
                            }
                        }
                        Toast.makeText(FragmentUtils.appContext, "Could not fetch " + mediaType, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception ex) {
                // Any failure in the multiple-share path, including a bad list item, is logged and
                // shown as the generic error toast.
                AppLogger.logDebug(AppLogger.tagFor(com.dorririx.core.activities.BaseActivity.class), ex.getMessage());
                hasError = true;
            }
            if (hasError) {
                Toast.makeText(FragmentUtils.appContext, errMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every push and pop, so popping a fragment restores the flag of the one now on
        // top.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                applyActivityUiFlag();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, onResume would still read the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        try {
            if (intent != null && intent.hasExtra("extra_intent")) {
                // A wrapped intent replaces the outer one completely, so the outer intent's own
                // extras are not handled.
                intent = intent.getParcelableExtra("extra_intent");
            }
            if (!activityName.equals("SplashActivity") && !activityName.equals("LoginActivity")) {
                // The intent is cleared before it is handled, so a later resume does not process
                // the same share or deep link again.
                setIntent(null);
                handleIntent(intent);
            } else if (activityName.equals("LoginActivity")) {
                // LoginActivity only saves the link so that it can be opened after login;
                // SplashActivity handles nothing here.
                String rootDeeplink = intent.getExtras().getString("deep_link");
                if (rootDeeplink != null) {
                    DorririxPrefs.setRootDeepLink(rootDeeplink);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every resume, even when the intent handling above threw an exception.
        HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getInAppMessages().initialize(FragmentUtils.appContext);
    }

    public boolean hasPendingDeepLink() {
        // Check from this activity's intent
        Intent thisIntent = getIntent();
        if (thisIntent != null) {
            if (hasDeepLink(thisIntent)) {
                return true;
            }

            // Check from the wrapped extra_intent
            if (thisIntent.hasExtra("extra_intent")) {
                Intent extraIntent = thisIntent.getParcelableExtra("extra_intent");
                // Only one level of wrapping is checked, matching the unwrapping done in onResume.
                return extraIntent != null && hasDeepLink(extraIntent);
            }
        }
        return false;
    }

    /**
     * Lets the window draw the system bars' backgrounds, so setStatusBarColor takes effect. Called
     * before super.onCreate.
     */
    protected void initWindow() {
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /** Colors the status bar (an ARGB color; 0 leaves it transparent). */
    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void openPendingDeepLink() {
        String deepLink = DorririxPrefs.getRootDeepLink();
        if (!TextUtils.isEmpty(deepLink)) {
            // The stored link is cleared before it is opened, so it opens only once; an empty
            // string means no link is pending.
            DorririxPrefs.setRootDeepLink("");
            DeeplinkNavigator.openUrlWithSource(this, deepLink, null);
        }
    }

    /** The orientation a screen has locked the activity to (an ActivityInfo.SCREEN_ORIENTATION_ value). */
    public int getOrientation() {
        return getRequestedOrientation();
    }

    /** Locks the activity to [orientation]; SCREEN_ORIENTATION_UNSPECIFIED lets it rotate again. */
    public void lockOrientation(int orientation) {
        setRequestedOrientation(orientation);
    }
}
