/*
 * Shows one user's profile as a sectioned feed, loaded into a universal adapter from
 * "v5/profilewithsections/<eid>". It also drives a scroll-dependent header, a side drawer list fed
 * by a view model, an options menu for edit, block and report, and replacement of the profile or
 * cover image. onCreateView reads the arguments and initViews wires the views and the adapter.
 * ProfileDataCallback receives the adapter's fill results and caches them, so a recreated view
 * over the same adapter can be restored by replaying them instead of reloading. Event observers
 * are added in onResume and removed in onPause. A PROFILE_IMAGE_CHANGE_REQUEST event leads through
 * an options dialog, camera or gallery, cropping and uploadImage, and ends by calling back the
 * requester with the new URLs. The uploadAllowed flag keeps a second upload from starting while
 * one is running.
 */
package com.dorririx.profileImpl.fragment;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorririx.common.R;
import com.dorririx.common.analytics.TrackedSessionHelper;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.BasicCallBack.CallBackSuccessCode;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.GenericLoginRequireAction;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FilePathValidator;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentCommitUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.follow.FollowView;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequest;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.BitmapUtils;
import com.dorririx.core.views.NoInternetUnitView;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.core.views.UniversalRecyclerViewNew;
import com.dorririx.core.listeners.CommentListener;
import com.dorririx.core.firebase.GcsUploader;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.model.MediaEntry;
import com.dorririx.profileImpl.viewmodel.ProfileDrawerViewModel;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.analytics_api.data.events.EngagementEvent;
import com.yalantis.ucrop.UCrop;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.listener.EventListenerBase;
import app.navigation.NavigationHandler;
import app.navigation.UserActionCallbacks;
import app.player.state.PlaybackStatus;
import app.gating.AppLevelFeatures;
import app.filenames.FileNameGenerator;
import app.fragment.InputMethodUtils;
import app.profile.adapter.DrawerListAdapter;
import app.story2.UserSession;
import eventlog.EventCache;
import analytics.core.EventDao;
import analytics.Logger;
import di.NetworkConnectionManager;
import upload.SimpleUploadMedia;
import resource.ResourceProvider;
import callbacks.EventCallbacks;
import activity.ActivityResolver;
import com.dorririx.profileApi.fragment.BaseProfileFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every header and overlay button, as an EventManager observer
 * through didReceivedEvent, and as a CommentListener whose four handlers are empty.
 */
public class ProfileFragment extends BaseProfileFragment implements View.OnClickListener, EventManager.EventObserver, CommentListener {
    /**
     * Taken from the resource component at field-initialisation time; it supplies every color,
     * string and formatted message used below.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();
    /**
     * Rebuilt on each loadProfile call with only the "initTime" entry.
     */
    private HashMap<String, String> analyticsParams;
    private ImageView settingIcon;
    private TextView toolbarTitle;
    private UserProfile user;
    private FollowView followView;
    private View headerView;
    /**
     * Read from the "tabMode" argument, where a missing key gives false, and exposed through
     * isTabMode.
     */
    private boolean tabMode;
    /**
     * Decides which action trackTabExit reports: "back_press" when the last back press fell
     * through to the base class and it returned true, otherwise "tab_change". startTabTracking
     * resets it to false.
     */
    private Boolean backPressedFlag = Boolean.FALSE;
    /**
     * Null until startTabTracking first runs; sendTabEvent does nothing while it is null.
     */
    private TrackedSessionHelper tabAnalytics;
    private EventDao eventTracker;
    private Logger logger;
    private AppLevelFeatures featureFlags;
    private GcsUploader imageUploader;
    private NetworkConnectionManager connectivity;
    private NavigationHandler mediaHandler;
    private UserActionCallbacks moderationManager;

    /**
     * Each dependency comes from a separate invoke() on the profile component provider.
     * profileDataSource is stored here, and launchCamera later uses its getTitle() as the
     * FileProvider authority.
     */
    public ProfileFragment() {
        ProfileComponentHolder component = ProfileComponentHolder.INSTANCE;
        this.eventTracker = component.getComponentProvider().invoke().getAnalyticsTracker();
        this.logger = component.getComponentProvider().invoke().getLogger();
        this.featureFlags = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getAppLevelFeatures();
        this.profileDataSource = component.getComponentProvider().invoke().getConfigProvider();
        this.imageUploader = component.getComponentProvider().invoke().getFirebaseManager();
        this.connectivity = component.getComponentProvider().invoke().getNetworkConnectionManager();
        this.mediaHandler = component.getComponentProvider().invoke().getProfileNavigator();
        this.moderationManager = component.getComponentProvider().invoke().getProfileRouter();
    }

    private IconUnitView backButton;
    private SwipeRefreshLayout swipeRefresh;
    private View loaderLayout;
    private IconUnitView optionButton;
    private DrawerLayout drawerLayout;
    private LinearLayout createLayout;
    private IconUnitView toTopButton;
    private UniversalRecyclerView.UniversalAdapter adapter;
    private UniversalRecyclerViewNew scrollRecycler;
    private RecyclerView drawerList;
    /**
     * Filled from the "srcId" query parameter of the "url" argument and copied into every "ubh"
     * block by applyProfileBlocks.
     */
    private String srcId = null;
    private ProfileDrawerViewModel drawerViewModel;
    private PlaybackStatus profileDataSource;
    private View rootView;
    private String userEid;
    private String deeplink;
    private String openFrom;
    private NoInternetUnitView noInternetView;
    private long startTime;
    /**
     * Defaults to empty, so loadProfile builds the plain URL unless a "params" argument is given.
     */
    private String queryParams = "";
    /**
     * 0 selects the profile image and 1 the cover image. This is the value that picks the "-p" or
     * "-c" file suffix, the URL field set after upload, and the option list in
     * showImageOptionsDialog.
     */
    private int imageType;
    private String coverImageUrl;
    private String profileImageUrl;
    /**
     * Set in launchCamera before the camera starts, read when the result arrives with request code
     * 0, then overwritten with the cropped output path.
     */
    private String capturedImagePath;
    private boolean ownProfile;
    /**
     * Becomes true only after a report callback returns SUCCESS, and from then on reportUser shows
     * "already reported" for this fragment instance.
     */
    private boolean reported = false;
    /**
     * Cleared when an upload starts and set again in both the success and the failure handler.
     * While it is false, an image-change request shows a toast instead of the options dialog.
     */
    private boolean uploadAllowed = true;
    /**
     * Saved in onPause so that onResume can choose the header style without asking the layout
     * manager. Before the first pause it is 0, which gives the top-of-list header.
     */
    private int lastFirstVisiblePosition;

    /**
     * True only right after the adapter is created in initViews, so the profile is fetched once
     * for a new adapter and not again when a view is rebuilt over it.
     */
    private boolean initialLoad = false;

    /**
     * Registered on each drawer adapter under "on_drawer_close"; notifySecond closes every drawer.
     */
    EventCallbacks drawerCloseCallback = new EventCallbacks() {
        @Override
        public void notifyFirst(Object... objects) {

        }

        @Override
        public void notifySecond(Object... objects) {
            drawerLayout.closeDrawers();
        }
    };

    /**
     * Registered on the feed adapter as "onItemClick". Both handlers are empty, so item clicks
     * routed to it do nothing in this fragment.
     */
    EventCallbacks itemClickCallback = new EventCallbacks() {
        @Override
        public void notifyFirst(Object... objects) {

        }

        @Override
        public void notifySecond(Object... objects) {

        }
    };

    /**
     * Replaced each time the drawer LiveData emits, and its close callback is unregistered in
     * onDestroyView.
     */
    private DrawerListAdapter drawerAdapter;

    /**
     * Held as a field, like the adapter, so the arguments it caches outlive a destroyed view and
     * can be replayed when initViews runs again.
     */
    ProfileDataCallback profileCallback = new ProfileDataCallback();

    /**
     * The adapter's after-fill callback. notifySecond handles a fill that carries a response
     * object; notifyFirst handles the path that can end in the no-internet state. Both stop the
     * pull-to-refresh spinner.
     */
    class ProfileDataCallback implements EventCallbacks {
        /**
         * Arguments of the first notifySecond call. They are kept only while nothing is cached, so
         * replayCached reuses that first result.
         */
        private Object[] loadArgs = null;
        /**
         * Arguments of the first notifyFirst call since the last notifySecond, which clears them.
         */
        private Object[] refreshArgs = null;


        @Override
        public void notifyFirst(Object... objects) {
            // A null argument array is stored as an empty array, so replayCached still sees
            // something to replay.
            if (refreshArgs == null) {
                refreshArgs = objects == null ? new Object[0] : objects;
            }

            // Re-enables the swipe gesture that refreshProfile disabled when the refresh started.
            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);
            loaderLayout.setVisibility(GONE);

            // With no signed-in user id, the callback only hides the loader and shows no error
            // state.
            if (UserManager.getInstance().getId() == null) {
                return;
            }

            // An empty feed gets the full-screen no-internet view. A non-empty feed keeps its
            // content and has its "rlb" items swapped instead.
            if (adapter.getItemCount() == 0) {
                noInternetView.setVisibility(VISIBLE);
            } else {
                // change rlb to niv
                List<JSONObject> items = new ArrayList<>(adapter.getItemsList());

                // The list is a shallow copy, so the JSON objects edited in the loop are the
                // adapter's own. For example, items typed ["ubh", "rlb"] become ["ubh", "niv"] and
                // are then handed back with a null URL.
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject item = items.get(i);
                        if (item.optString("ty").equals("rlb")) {
                            try {
                                item.put("ty", "niv");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    adapter.loadUrlWithItems(null, items);
                }
            }
        }

        @Override
        public void notifySecond(Object... objects) {
            // Null arguments are stored as an empty array, in the same way as in notifyFirst.
            if (loadArgs == null) {
                loadArgs = objects != null ? objects : new Object[0];
            }
            // Cleared so that a later replay does not reapply a notifyFirst that came before this
            // result.
            refreshArgs = null;

            swipeRefresh.setEnabled(true);
            swipeRefresh.setRefreshing(false);

            // An empty argument list or a null first element ends here, after the spinner stops
            // but before the loader is hidden.
            if (objects.length == 0 || objects[0] == null) {
                return;
            }

            loaderLayout.setVisibility(GONE);
            adapter.setPaged(true);

            // The third argument is expected to be the response root, whose "blocks" array
            // applyProfileBlocks scans.
            JSONObject object = (JSONObject) objects[2];
            if (object != null) {
                applyProfileBlocks(object);
                // ownProfile has just been set by applyProfileBlocks, so the create button appears
                // only when the loaded profile belongs to the signed-in user.
                if (ownProfile) {
                    createLayout.setVisibility(VISIBLE);
                }
            }

            // Posted so that the scroll state is reported after this callback returns and the
            // adapter's changes have reached the RecyclerView.
            scrollRecycler.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.LayoutManager lm = scrollRecycler.getLayoutManager();
                    if (lm != null) {
                        scrollRecycler.reportScrollState(lm);
                    }
                }
            });

        }

        /**
         * Called from initViews when the adapter already exists. It rebuilds the header and error
         * state from the cached results in their original order: success first, then any later
         * failure.
         */
        void replayCached() {
            // Local copies are needed because notifySecond clears refreshArgs before notifyFirst
            // would read it.
            Object[] l = loadArgs, r = refreshArgs;
            if (l != null) {
                notifySecond(l);
            }
            if (r != null) {
                notifyFirst(r);
                // Restores the refresh arguments that notifySecond cleared, so a further replay
                // still includes them.
                refreshArgs = r;
            }
        }
    }

    /**
     * Supplied as args[0] of a PROFILE_IMAGE_CHANGE_REQUEST event. After a successful upload it
     * receives notifySecond(path, coverImageUrl, profileImageUrl).
     */
    private EventCallbacks uploadCallback;

    /**
     * Builds the profile URL and asks the adapter to reload it. With userEid "abc" and queryParams
     * "x=1", the URL is "v5/profilewithsections/abc?x=1&returnParam=false"; with empty params it
     * is "v5/profilewithsections/abc".
     */
    private void loadProfile() {
        analyticsParams = new HashMap<String, String>();
        // The same timestamp becomes both startTime and the "initTime" entry.
        long initTime = System.currentTimeMillis();
        startTime = initTime;
        analyticsParams.put("initTime", String.valueOf(initTime));
        loaderLayout.setVisibility(VISIBLE);
        noInternetView.setVisibility(GONE);
        String url;
        if (!TextUtils.isEmpty(queryParams)) {
            url = "v5/profilewithsections/" + userEid + "?" + queryParams + "&returnParam=false";
        } else {
            url = "v5/profilewithsections/" + userEid;
        }
        List<JSONObject> items = new ArrayList<>();
        adapter.reloadWith(url, items, false, true);

        // The list is created empty here, so the loader is hidden at once only if reloadWith adds
        // items to it synchronously. Otherwise ProfileDataCallback hides it.
        if (items.size() > 0) {
            loaderLayout.setVisibility(GONE);
        }
    }

    /**
     * Used after a block request. On SUCCESS, and only while the fragment is still attached to an
     * activity, it triggers the activity's back press to leave the blocked user's profile.
     */
    private BasicCallBack createCloseCallback() {
        return new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object o) {
                if (callBackSuccessCode == CallBackSuccessCode.SUCCESS && isAdded() && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.dorririx.profileImpl.R.layout.profile_fragment_v2, container, false);
        // onCreate runs before onCreateView and sets "ProfileFragmentV2", so this value replaces
        // it for the rest of the fragment's life.
        fragmentName = "Profile";
        Bundle bundle = getArguments();
        if (bundle != null) {
            openFrom = bundle.getString("open_from");
            userEid = bundle.getString("eid");
            if (userEid != null) {
                // userEid keeps the email form, so the URL and getEid use it as it was passed;
                // only the user lookup uses the resolved id.
                if (userEid.contains("@")) {// It means the eid is an email and we need to get corresponding eid
                    String id = userEid;
                    JSONObject emailEventJson = EventCache.getInstance().getJson(id);
                    // optString with a null fallback returns null when the cached event has no
                    // "eid", and the email string is then used as the id.
                    if (emailEventJson != null && emailEventJson.optString("eid", null) != null) {
                        id = emailEventJson.optString("eid");
                    }
                    // Falls back to a bare UserProfile, so user is non-null whenever an "eid"
                    // argument was given.
                    user = UserProfile.loadUser(id);
                    if (user == null) {
                        user = new UserProfile(id);
                    }
                } else {
                    user = UserProfile.loadUser(userEid);
                    if (user == null) {
                        user = new UserProfile(userEid);
                    }
                }
            }
            if (bundle.containsKey("deeplink")) {
                deeplink = bundle.getString("deeplink");
            }
            if (bundle.containsKey("params")) {
                queryParams = bundle.getString("params");
            }
            if (bundle.containsKey("url")) {
                srcId = Uri.parse(bundle.getString("url")).getQueryParameter("srcId");
            }
            // getBoolean returns false when "tabMode" is absent.
            tabMode = bundle.getBoolean("tabMode");
        }
        initViews();
        // Overwrites the startTime that loadProfile set during initViews, so it marks the end of
        // view creation.
        startTime = System.currentTimeMillis();
        return rootView;
    }


    private void initViews() {
        // Scoped to the fragment rather than to its view, so the drawer data outlives view
        // recreation.
        drawerViewModel = new ViewModelProvider(ProfileFragment.this).get(ProfileDrawerViewModel.class);
        drawerLayout = (DrawerLayout) rootView.findViewById(com.dorririx.profileImpl.R.id.fragment_profile);
        scrollRecycler = (UniversalRecyclerViewNew) rootView.findViewById(com.dorririx.profileImpl.R.id.scroll);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(com.dorririx.profileImpl.R.id.swipe_refresh_layout);
        loaderLayout = rootView.findViewById(com.dorririx.profileImpl.R.id.loader_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        scrollRecycler.setLayoutManager(layoutManager);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshProfile();
            }
        });
        swipeRefresh.setColorSchemeResources(R.color.outer_purple_color, R.color.outer_yellow_color, R.color.outer_pink_color, R.color.outer_green_color);
        scrollRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll-state change and reads the live first visible position; the
                // new state itself is not consulted.
                updateHeaderOnScroll(newState, true);
            }
        });
        createLayout = (LinearLayout) rootView.findViewById(com.dorririx.profileImpl.R.id.p_create_layout);
        GradientDrawable sd = DrawableUtils.createRoundedDrawable(ContextCompat.getColor(getContext(), R.color.outer_pink_color), 0, 0, 0);
        // GradientDrawable takes the radii as four x,y pairs for top-left, top-right, bottom-right
        // and bottom-left. 30dp on the first and last pairs rounds only the left side of the
        // create button.
        sd.setCornerRadii(new float[]{DisplayUtils.dpToPxCeil(30), DisplayUtils.dpToPxCeil(30), 0, 0, 0, 0, DisplayUtils.dpToPxCeil(30), DisplayUtils.dpToPxCeil(30)});
        createLayout.setBackground(sd);
        createLayout.setVisibility(GONE);

        toTopButton = (IconUnitView) rootView.findViewById(com.dorririx.profileImpl.R.id.to_top);
        sd = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(R.color.white), 0, 0, 0);
        // Turns the white background into a circle behind the to-top icon.
        sd.setShape(GradientDrawable.OVAL);
        toTopButton.setBackground(sd);
        ViewCompat.setElevation(toTopButton, DisplayUtils.dpToPxCeil(10));

        drawerList = (RecyclerView) rootView.findViewById(com.dorririx.profileImpl.R.id.left_drawer_list);

        ViewCompat.setElevation(createLayout, DisplayUtils.dpToPxCeil(10));
        ViewCompat.setElevation(toTopButton, DisplayUtils.dpToPxCeil(10));
        LinearLayoutManager drawerLayoutManager = new LinearLayoutManager(getContext());
        drawerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        drawerList.setLayoutManager(drawerLayoutManager);
        // The observer is tied to the view lifecycle, so drawer updates stop when the view is
        // destroyed. loadGuestDrawer then supplies the first list.
        observeDrawerList();
        drawerViewModel.loadGuestDrawer();

        int dividerColor = resourceProvider.getColor(R.color.background_color);
        // Dividers between feed items are 5dp high and use the background color.
        int height = DisplayUtils.dpToPxWithContext(5, FragmentUtils.appContext);
        RecyclerView.ItemDecoration decoration = AvUtils.createItemDecoration(getActivity(), dividerColor, height, -1, RecyclerView.VERTICAL);
        scrollRecycler.addItemDecoration(decoration);

        headerView = rootView.findViewById(com.dorririx.profileImpl.R.id.header_view);
        // Top padding is the status-bar height plus 6dp, so the header content sits below the
        // status bar.
        headerView.setPadding(headerView.getPaddingLeft(), getStatusBarHeight() + DisplayUtils.dpToPxCeil(6), headerView.getPaddingRight(), headerView.getPaddingBottom());
        toolbarTitle = (TextView) rootView.findViewById(com.dorririx.profileImpl.R.id.toolbar_title);
        backButton = (IconUnitView) rootView.findViewById(com.dorririx.profileImpl.R.id.back_button);
        settingIcon = (ImageView) rootView.findViewById(com.dorririx.profileImpl.R.id.setting);
        optionButton = (IconUnitView) rootView.findViewById(com.dorririx.profileImpl.R.id.option);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(com.dorririx.profileImpl.R.id.progress);
        progressBar.getIndeterminateDrawable().setColorFilter(resourceProvider.getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        followView = (FollowView) rootView.findViewById(com.dorririx.profileImpl.R.id.p_follow_unit);

        noInternetView = (NoInternetUnitView) rootView.findViewById(com.dorririx.profileImpl.R.id.no_internet_view);
        followView.setIconSize(20);
        followView.setFollowIcon("\ue729");
        followView.removeLabel();
        followView.setFollowTextColor(Color.WHITE);

        // A first guess based only on the signed-in id. applyProfileBlocks corrects it once the
        // server's user block arrives.
        if (isOwnProfileUser()) {
            settingIcon.setVisibility(View.VISIBLE);
            optionButton.setVisibility(GONE);
        } else {
            settingIcon.setVisibility(GONE);
            optionButton.setVisibility(View.VISIBLE);
        }

        followView.bindUser(getActivity(), user, true, "profile", userEid);
        // Starts hidden. restoreHeader shows it later, once the list scrolls past the top, when
        // the viewer does not follow this user.
        followView.setVisibility(GONE);

        toTopButton.setVisibility(GONE);

        // The adapter is null only on the first view creation for this fragment instance. On later
        // creations the cached fill results are replayed instead of fetching again.
        if (adapter == null) {
            adapter = new UniversalRecyclerView.UniversalAdapter(EventCache.getInstance(), true, true);
            initialLoad = true;
        } else {
            loaderLayout.setVisibility(GONE);
            profileCallback.replayCached();
        }

        scrollRecycler.setUniversalAdapter(adapter);
        // These registrations are undone in onDestroyView, so the kept adapter holds no references
        // to the destroyed view.
        adapter.setRequestListener2(this);
        adapter.setAfterFillCallback2(profileCallback);
        adapter.registerEventCallback("onItemClick", itemClickCallback);
        adapter.putData("uid", userEid);

        if (initialLoad) {
            initialLoad = false;
            loadProfile();
            // Clears the session's ready flag; onReturnFromBack reloads only after something sets
            // it back to true.
            UserSession.getInstance().setReady(false);
        }

        settingIcon.setOnClickListener(ProfileFragment.this);
        createLayout.setOnClickListener(ProfileFragment.this);
        toTopButton.setOnClickListener(ProfileFragment.this);
        optionButton.setOnClickListener(ProfileFragment.this);
        noInternetView.setOnClickListener(ProfileFragment.this);
        backButton.setOnClickListener(ProfileFragment.this);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
            }

            @Override
            public void onDrawerClosed(View view) {
                // Scrolling back to the first item on close means the next opening starts at the
                // top of the drawer list.
                if (drawerList != null) {
                    // scroll to top
                    drawerList.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {
            }

            @Override
            public void onDrawerSlide(View view, float v) {
            }
        });

    }

    /**
     * Compares the signed-in id with the eid exactly as passed in; a null current id gives false.
     */
    private boolean isOwnProfileUser() {
        String currentId = UserManager.getInstance().getId();
        return currentId != null && currentId.equals(userEid);
    }

    /**
     * Builds a fresh adapter for each emitted list and attaches the close callback to it.
     */
    private void updateDrawerList(List data) {
        drawerAdapter = new DrawerListAdapter(data);
        drawerList.setAdapter(drawerAdapter);
        drawerAdapter.registerEventCallback("on_drawer_close", drawerCloseCallback);
    }

    /**
     * Scans the response's "blocks" for entries typed "ubh". It tags them with srcId, rebuilds the
     * user from the event cache by the block's "id", and sets ownProfile, the menu icons and the
     * toolbar title from that user.
     */
    private void applyProfileBlocks(JSONObject root) {
        JSONArray blockArr = root.optJSONArray("blocks");
        for (int i = 0; i < blockArr.length(); i++) {
            JSONObject obj = blockArr.optJSONObject(i);
            if (obj != null && obj.optString("ty").equals("ubh")) {
                String eventId = obj.optString("id");
                // If the put fails, the block simply goes without srcId; the exception is
                // swallowed.
                if (srcId != null) {
                    try {
                        obj.put("srcId", srcId);
                    } catch (JSONException e) {
                    }
                }
                // The block carries only an id; the full user JSON is read from the shared event
                // cache. If fromJson returns null, the current user and header are left unchanged.
                JSONObject cachedObject = EventCache.getInstance().getJson(eventId);
                UserProfile userProfile = UserProfile.fromJson(cachedObject);
                if (userProfile != null) {
                    user = userProfile;
                    // The label is compared with the current user id, and the same label is passed
                    // as the user id to block and report.
                    if (user.getLabel().equals(UserSession.getInstance().getCurrentUserId())) {
                        ownProfile = true;
                        followView.setVisibility(GONE);
                        settingIcon.setVisibility(View.VISIBLE);
                        optionButton.setVisibility(GONE);
                    } else {
                        ownProfile = false;

                        followView.setVisibility(GONE);
                        settingIcon.setVisibility(GONE);
                        optionButton.setVisibility(View.VISIBLE);
                    }

                    toolbarTitle.setText(userProfile.getHeadline());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches on view id, and each branch returns after handling its button.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.dorririx.profileImpl.R.id.back_button) {
            closeFragment();
            return;
        }

        if (id == com.dorririx.profileImpl.R.id.setting) {
            toggleDrawer();
            return;
        }

        if (id == com.dorririx.profileImpl.R.id.p_create_layout) {
            trackCreateClick();
            mediaHandler.openHome(getActivity());
            return;
        }

        if (id == com.dorririx.profileImpl.R.id.to_top) {
            // resetHeader is applied at once because the scroll listener reacts only to
            // scroll-state changes and would otherwise update the header only after the scroll.
            scrollRecycler.smoothScrollToPosition(0);
            resetHeader();
            return;
        }

        if (id == com.dorririx.profileImpl.R.id.option) {
            View menuView = View.inflate(getActivity(), com.dorririx.profileImpl.R.layout.profile_options_menu, null);
            // The menu is 200dp wide, anchored to the end edge, 56dp from the top and 24dp from
            // the right.
            int topSpacing = DisplayUtils.dpToPxCeil(56);
            int rightSpacing = DisplayUtils.dpToPxCeil(24);
            final DorririxDialog dialog = new DorririxDialog.Builder().with(getActivity()).with(menuView).contentGravity(Gravity.END).layoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPxCeil(200), ViewGroup.LayoutParams.WRAP_CONTENT)).margins(0, topSpacing, rightSpacing, 0).cancellableOnTouchOutside(true).build();
            bindOptionsMenu(menuView, dialog);
            dialog.show();
            return;
        }

        // rootView is null after onDestroyView, so the retry is skipped for a destroyed view.
        if (id == com.dorririx.profileImpl.R.id.no_internet_view && rootView != null) {
            loadProfile();
        }
    }

    /**
     * Shows edit entries only when the viewer is the profile's own user, and block and report
     * entries only when the viewer is someone else. Every shown entry dismisses the dialog before
     * acting.
     */
    private void bindOptionsMenu(View menuView, final DorririxDialog dialog) {
        if (menuView == null || dialog == null) {
            return;
        }

        // User edit
        View editIcon = menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_edit_icon);
        View editText = menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_edit_text);
        boolean eligible = UserSession.isSameUser(user);
        if (eligible) {
            if (editIcon != null) {
                editIcon.setVisibility(View.VISIBLE);
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openSettingsFragment();
                    }
                });
            }

            if (editText != null) {
                editText.setVisibility(View.VISIBLE);
                editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        openSettingsFragment();
                    }
                });
            }
        } else {
            // The null checks used in the branch above are not repeated here.
            editIcon.setVisibility(GONE);
            editText.setVisibility(GONE);
        }


        // Block / report
        View blockIcon = menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_block_icon);
        TextView blockText = (TextView) menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_block_text);

        View reportIcon = menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_report_icon);
        View reportText = menuView.findViewById(com.dorririx.profileImpl.R.id.profile_menu_report_text);
        if (UserSession.isNotCurrentUser(user.getLabel())) {
            blockIcon.setVisibility(View.VISIBLE);
            blockText.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.VISIBLE);
            reportText.setVisibility(View.VISIBLE);

            View.OnClickListener blockUserListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Blocking needs a signed-in user. The interceptor runs blockProfile once the
                    // "block_user" login requirement is met, and the Kotlin Unit return type is
                    // satisfied with null.
                    new LoginInterceptorOwner(ActivityResolver.findActivity(getContext())).requireLogin(new GenericLoginRequireAction("block_user"), () -> blockProfile());
                }

                private Unit blockProfile() {
                    confirmBlockUser(user);
                    return null;
                };
            };

            blockIcon.setOnClickListener(blockUserListener);
            blockText.setText(StringUtils.capitalizeWords(resourceProvider.getString(R.string.block).toLowerCase()));
            blockText.setOnClickListener(blockUserListener);

            View.OnClickListener reportUserListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through reportUser, which refuses a second report after a successful
                    // one.
                    dialog.dismiss();
                    reportUser(user);
                }
            };

            reportIcon.setOnClickListener(reportUserListener);
            reportText.setOnClickListener(reportUserListener);
        } else {
            blockIcon.setVisibility(GONE);
            blockText.setVisibility(GONE);
            reportIcon.setVisibility(GONE);
            reportText.setVisibility(GONE);
        }
    }

    /**
     * Replaces the activity's content root with EditProfileFragment and adds it to the back stack.
     * When that fragment calls back, the feed's user data is refreshed if a user is signed in and
     * this fragment is still attached.
     */
    void openSettingsFragment() {
        Bundle bundle = new Bundle();
        bundle.clear();

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setBackCallBack(new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object o) {
                if (UserSession.getInstance().getCurrentUser() != null && isAdded()) {
                    adapter.refreshUserData(UserSession.getInstance().getCurrentUserId());
                }
            }
        });
        fragment.setArguments(bundle);
        ft.setCustomAnimations(com.dorririx.core.R.anim.enter_from_right, com.dorririx.core.R.anim.no_animation, com.dorririx.core.R.anim.enter_from_left, com.dorririx.core.R.anim.exit_to_right);
        ft.replace(android.R.id.content, fragment, "fragment-tag-" + EditProfileFragment.class.getSimpleName());
        // The back-stack name has no dash after "fragment-tag", unlike the fragment tag one line
        // above, so popping by name must use this form.
        ft.addToBackStack("fragment-tag" + EditProfileFragment.class.getSimpleName());
        FragmentCommitUtils.safeCommit(ft);
    }

    private void reportUser(UserProfile user) {
        if (reported) {
            ToastUtils.showShortToast(resourceProvider.getString(R.string.already_reported));
            return;
        }
        if (user == null) {
            return;
        }

        // The report is sent through moderationManager.followUser with the user's name and label.
        // Only a SUCCESS result marks the report as done.
        moderationManager.followUser(getActivity(), user.getName(), user.getLabel(), new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object o) {
                if (callBackSuccessCode == CallBackSuccessCode.SUCCESS) {
                    reported = true;
                }
            }
        });
    }

    private void refreshProfile() {
        // Disabling the swipe stops another pull from starting until ProfileDataCallback
        // re-enables it.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_PULL_REFRESH);
        // The analytics event is still posted when the view is gone; only the reload is skipped.
        if (rootView == null) {
            return;
        }
        loadProfile();
    }

    /**
     * @param path local path of the image.
     */
    private void uploadImage(final String path) {
        // Blocks further image-change requests until one of the two upload callbacks resets the
        // flag.
        uploadAllowed = false;
        // Only imageType 0 yields "-p"; 1, or any other value, yields "-c".
        String suffix = (imageType == 0) ? "-p" : "-c";
        SimpleUploadMedia simpleUploadMedia = new SimpleUploadMedia(path, "userImages", FileNameGenerator.createJpegName(suffix));
        imageUploader.uploadMediaObject(
                simpleUploadMedia,
                (callBackSuccessCode, o) -> onImageUploaded(path, callBackSuccessCode, o),
                null,
                (callBackSuccessCode, o) -> onImageUploadFailed(callBackSuccessCode, o),
                this);
    }

    /**
     * Stores the uploaded URL under the slot chosen by imageType and passes both URLs on. For
     * example, after a profile upload the requester gets the cover URL it supplied in the request
     * together with the new profile URL.
     */
    private void onImageUploaded(String path, CallBackSuccessCode callBackSuccessCode, Object object) {
        uploadAllowed = true;
        // A result that is not a String carries no URL, so the requester is not notified, though
        // uploads are allowed again.
        if (!(object instanceof String)) {
            return;
        }
        String url = (String) object;

        if (imageType == 1) {
            coverImageUrl = url;
        } else if (imageType == 0) {
            profileImageUrl = url;
        }
        if (uploadCallback != null) {
            uploadCallback.notifySecond(path, coverImageUrl, profileImageUrl);
        }
    }

    /**
     * Re-allows uploads, logs the failure and shows a long toast; uploadCallback is not called.
     */
    private void onImageUploadFailed(CallBackSuccessCode callBackSuccessCode, Object cancelled) {
        uploadAllowed = true;
        logger.log("image uploading operation failed while uploading");
        Toast.makeText(FragmentUtils.appContext, R.string.unable_to_upload_image_at_the_moment, Toast.LENGTH_LONG).show();
    }

    /**
     * The header style used at the top of the list: the header color, with the follow button
     * hidden.
     */
    private void resetHeader() {
        headerView.setBackgroundColor(resourceProvider.getColor(R.color.profile_header_color));
        followView.setVisibility(GONE);
    }

    /**
     * The header style used once the list is scrolled. The follow button appears for another
     * user's profile only if the viewer does not already follow them, and is otherwise left as it
     * was.
     */
    private void restoreHeader() {
        headerView.setBackgroundColor(resourceProvider.getColor(R.color.app_startup_bottom));
        if (ownProfile) {
            followView.setVisibility(GONE);
        } else {
            if (!UserSession.getInstance().isFollowingUser(user)) {
                followView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateHeaderOnScroll(int scrollState, boolean shouldRelyonListener) {
        // shouldRelyonListener chooses between the live position and the one saved in onPause.
        // Position 0 resets the header. Any other value, including -1 when nothing is visible,
        // restores it; a saved 3, for example, gives the scrolled style.
        int firstVisibleItem = shouldRelyonListener ? ((LinearLayoutManager) scrollRecycler.getLayoutManager()).findFirstVisibleItemPosition() : lastFirstVisiblePosition;
        if (firstVisibleItem == 0) {
            resetHeader();
        } else {
            restoreHeader();
        }
    }

    private void sendTabEvent(String action) {
        // Copied to a local so that the null check and both calls use the same helper.
        final TrackedSessionHelper tabAnalytics = this.tabAnalytics;
        if (tabAnalytics != null) {
            tabAnalytics.setDeepLink(deeplink);
            tabAnalytics.updateSource(action);
        }
    }

    private void saveImageToGallery(String path) {
        // The bitmap is decoded with the screen height as its bound, then saved under a
        // timestamped name such as "Profile_123.jpg".
        Bitmap bitmap = BitmapUtils.decodeBitmap(path, DisplayUtils.getScreenHeight());
        String fileName = "Profile_" + System.currentTimeMillis() + ".jpg";
        FileUtils3.saveToGallery(path, bitmap, fileName);
    }

    /**
     * The CommentListener callbacks are not used by this screen.
     */
    @Override
    public void onDelete(String x) {

    }

    @Override
    public void onLike(String x) {
    }

    @Override
    public void onReply(String x) {

    }

    @Override
    public void onShare(String x) {
    }

    public boolean didReceivedEvent(int id, Object... args) {
        // Arguments are positional: [0] the requester's EventCallbacks, [1] the image type, [2]
        // the current cover URL, [3] the current profile URL. Each value is taken only if the
        // array is long enough.
        if (id == AnalyticsEvent.PROFILE_IMAGE_CHANGE_REQUEST) {
            if (args != null) {
                if (args.length > 0 && args[0] instanceof EventCallbacks) {
                    uploadCallback = (EventCallbacks) args[0];
                }
                if (args.length > 1) {
                    imageType = (int) args[1];
                }
                if (args.length > 2) {
                    coverImageUrl = (String) args[2];
                }
                if (args.length > 3) {
                    profileImageUrl = (String) args[3];
                }
            }
            // The dialog opens only when no upload is running. Values from a request made during
            // an upload are still stored, though.
            if (uploadAllowed) {
                showImageOptionsDialog();
            } else {
                Toast.makeText(FragmentUtils.appContext, R.string.uploading_is_already_progress, Toast.LENGTH_SHORT).show();
            }
        } else if (id == AnalyticsEvent.PROFILE_RELOAD) {
            if (rootView != null) {
                loadProfile();
            }
        } else if (id == AnalyticsEvent.PROFILE_NAV_CHANGED) {
            loadProfileNav();
        } else if (id == AnalyticsEvent.PROFILE_UPDATED) {
            String value = null;
            if (args != null && args.length > 0 && args[0] instanceof String) {
                value = (String) args[0];
            }
            // A reload happens only when the event carries a non-empty string and the view still
            // exists.
            if (!TextUtils.isEmpty(value) && rootView != null) {
                loadProfile();
            }
        } else if (id == AnalyticsEvent.FEED_ITEM_REMOVED) {
            // The first argument is the adapter position of the item to remove.
            int position = (int) args[0];
            adapter.removeItem(position);
        }
        // Every handled or unhandled event returns false.
        return false;
    }

    /**
     * Creates a target file, exposes it through a FileProvider URI whose authority is
     * profileDataSource.getTitle(), and starts the camera with request code 0, which
     * onActivityResult matches. Without a file, the app settings screen opens instead. Any
     * exception is logged and shown as a generic error toast.
     */
    void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read the content URI passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            File capturedFile = FileUtils3.createImageFile(1, 2);
            boolean hasStorage = (capturedFile != null);
            if (hasStorage) {
                // The path is recorded before the camera starts, because the result intent is not
                // read for it.
                Uri uri = FileProvider.getUriForFile(getContext(), profileDataSource.getTitle(), capturedFile);
                capturedImagePath = capturedFile.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 0);
            } else { //no external storage
                ToastUtils.showShortMessage(resourceProvider.getString(R.string.storage_permission_text));
                Intent appSettingIntent = AvUtils.createAppSettingsIntent();
                getActivity().startActivity(appSettingIntent);
            }
        } catch (Exception e) {
            AppLogger.logDebug("Profile Fragment", e.toString());
            Toast.makeText(FragmentUtils.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a new tracking helper on every call and enters it with the given source view,
     * "tab_change" or "deep_link".
     */
    private void startTabTracking(String view) {
        backPressedFlag = false;
        String event = "tab_opened";
        String pageId = "profile_tab";
        tabAnalytics = new TrackedSessionHelper(pageId, event, "profile_tab", "profile_session_id", eventTracker);
        tabAnalytics.enter(view);
    }

    public void requestCameraPermission() {

        // launchCamera runs only on the path where the permission request calls notifySecond.
        EventListenerBase callback = new EventListenerBase() {
            @Override
            public void notifySecond(Object... objects) {
                launchCamera();
            }
        };
        PermissionRequest permissionRequest = PermissionRequestFactory.createRequest(getContext(), 5, callback);
        PermissionHelper.INSTANCE.requestPermission(getContext(), permissionRequest, resourceProvider.getString(R.string.camera_storage));
    }

    /**
     * Builds the option list and handles taps by fixed index. With the gallery off, a profile
     * image gets [Take, View, Cancel] and index 1 falls through to case 2, view. With the gallery
     * on, [Take, Library, View, Cancel] maps index 2 to view. A cover with no image gets [Take,
     * Library, Cancel], where index 2 is the last item and dismisses.
     */
    private void showImageOptionsDialog() {
        // The options come from the signed-in user's stored profile, not from the profile being
        // displayed.
        UserProfile userProfile = UserManager.getInstance().getProfile();
        CharSequence cameraLabel = resourceProvider.getString(R.string.take_photo);
        CharSequence[] items;
        if (imageType == 1) {
            if (!TextUtils.isEmpty(userProfile.getCoverImage())) {
                ArrayList<CharSequence> options = new ArrayList<>(Arrays.asList(new CharSequence[]{cameraLabel}));
                if (featureFlags.isGalleryEnabled().isEnabled()) {
                    options.add(resourceProvider.getString(R.string.choose_from_library));
                }
                options.add(resourceProvider.getString(R.string.view_photo));
                options.add(resourceProvider.getString(R.string.cancel));
                items = new CharSequence[options.size()];
                items = options.toArray(items);
            } else {
                ArrayList<CharSequence> options = new ArrayList<>(Arrays.asList(new CharSequence[]{cameraLabel}));
                if (featureFlags.isGalleryEnabled().isEnabled()) {
                    options.add(resourceProvider.getString(R.string.choose_from_library));
                }
                options.add(resourceProvider.getString(R.string.cancel));
                items = new CharSequence[options.size()];
                items = options.toArray(items);
            }
        } else {
            ArrayList<CharSequence> options = new ArrayList<>(Arrays.asList(new CharSequence[]{cameraLabel}));
            if (featureFlags.isGalleryEnabled().isEnabled()) {
                options.add(resourceProvider.getString(R.string.choose_from_library));
            }
            options.add(resourceProvider.getString(R.string.view_photo));
            options.add(resourceProvider.getString(R.string.cancel));
            items = new CharSequence[options.size()];
            items = options.toArray(items);
        }

        // Checked after the items are built; a detached or finishing host gets no dialog.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        final CharSequence[] finalItems = items;
        final UserProfile finalUser = userProfile;
        new DorririxDialog.Builder().with(getActivity()).listItems(finalItems, new DorririxDialog.OnItemClickListener() {
            @Override
            public void onItemCLick(@NonNull DorririxDialog dialog, int which) {
                // The last item is always Cancel, so it and any higher index only dismiss the
                // dialog.
                if (which >= finalItems.length - 1) {
                    dialog.dismiss();
                    return;
                }
                switch (which) {
                    case 0:
                        requestCameraPermission();
                        break;
                    case 1:
                        // With the gallery off there is no library entry, so index 1 is the view
                        // option and falls through to case 2.
                        if (featureFlags.isGalleryEnabled().isEnabled()) {
                            pickMedia();
                            break;
                        }
                    case 2:
                        if (imageType == 0) {
                            // The original image URL is opened when present. Otherwise, on the
                            // user's own profile, the edit screen opens instead.
                            if (!TextUtils.isEmpty(finalUser.getOrigUrl())) {
                                JSONArray images = new JSONArray();
                                images.put(finalUser.getOrigUrl());
                                mediaHandler.shareImages(getActivity(), images);
                            } else if (UserSession.getInstance().getCurrentUser() != null) {
                                if (UserSession.getInstance().getCurrentUser().getLabel().equals(finalUser.getLabel())) {
                                    openSettingsFragment();
                                }
                            }
                        } else if (imageType == 1) {
                            if (!TextUtils.isEmpty(finalUser.getCoverImage())) {
                                JSONArray images = new JSONArray();
                                images.put(finalUser.getCoverImage());
                                mediaHandler.shareImages(getActivity(), images);
                            }
                        }
                        break;
                }
                dialog.dismiss();

            }
        }).build().show();
    }


    /**
     * Returns true only when the end drawer was open and a close was requested, so back handling
     * can stop there.
     */
    public boolean closeDrawerIfOpen() {
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer(Gravity.END);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only opens the drawer. Closing happens through the drawer's own callback or a back press.
     */
    private void toggleDrawer() {
        if (!isDrawerOpen()) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Opens the gallery picker. A picked MediaEntry path is passed to
     * mediaHandler.handleImagePicked with a crop callback. A crop error reports through
     * notifyFirst, with the intent in args[0] and the result code in args[2]. A crop result
     * arrives through notifySecond and is uploaded and saved when the device is online and the
     * fragment is attached.
     */
    private void pickMedia() {
        EventListenerBase onImagePickListener = new EventListenerBase() {
            @Override
            public void notifySecond(Object... args) {
                // Without an activity nothing can be cropped or shown, so the pick is dropped
                // after a debug log.
                if (getActivity() == null) {
                    logger.logPrioritized(Log.DEBUG, "proflechange-lib", "null-activity");
                    return;
                }

                // The top back-stack entry is popped before the pick is handled.
                getParentFragmentManager().popBackStack();
                String path = null;
                // Only a MediaEntry yields a path; any other selection leaves it null and nothing
                // happens.
                Object pathObj = args[0];
                if (pathObj instanceof MediaEntry) {
                    MediaEntry mediaEntry = (MediaEntry) pathObj;
                    path = mediaEntry.path;
                }
                if (path != null) {
                    EventListenerBase imageCropCallback = new EventListenerBase() {
                        @Override
                        public void notifyFirst(Object... args) {
                            int code = (int) args[2];
                            if (code == UCrop.RESULT_ERROR) {
                                final Throwable cropError = UCrop.getError((Intent) args[0]);
                                if (cropError != null) {
                                    logger.logException(cropError);
                                    Toast.makeText(FragmentUtils.appContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    logger.log("image cropping failed");
                                    Toast.makeText(FragmentUtils.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void notifySecond(Object... args) {
                            // The upload uses the cropped file's path, not the originally picked
                            // one.
                            final Uri resultUri = UCrop.getOutput((Intent) args[0]);
                            String pathToImage = resultUri.getPath();

                            if (connectivity.isConnected() && isAdded()) {
                                EventManager.getInstance().postEvent(AnalyticsEvent.IMAGE_UPLOAD_STARTED);
                                uploadImage(pathToImage);
                                saveImageToGallery(pathToImage);
                            } else {
                                Toast.makeText(FragmentUtils.appContext, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    };

                    mediaHandler.handleImagePicked((BaseActivity) getActivity(), path, imageCropCallback);
                }
            }
        };

        GalleryFragment galleryFragment = new GalleryFragment.Builder().setListeners(null, onImagePickListener).setSelectionMode(10).setMinSelection(0).build();

        FragmentUtils.replaceFragmentInContent(getActivity(), galleryFragment, true, -1);
    }

    /**
     * Parses the "profile_invite_json" preference into UIPref.profileNav. Invalid JSON is logged
     * and the previous value is kept.
     */
    private void loadProfileNav() {
        String profile_invite_json = DorririxPrefs.INSTANCE.getString("profile_invite_json", null);
        if (profile_invite_json != null) {
            try {
                UIPref.getInstance().profileNav = new JSONObject(profile_invite_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (UIPref.getInstance().profileNav != null) {
            String url = UIPref.getInstance().profileNav.optString("url");
        }
    }

    private void trackCreateClick() {
        Map<String, String> conditionalParams = new HashMap<>();
        conditionalParams.put("uid", UserSession.getInstance().getCurrentUserId());
        conditionalParams.put("profile_uid", userEid);
        // Records a "click" engagement on "profile_page" with the viewer's uid and the profile's
        // uid.
        EngagementEvent engagementEvent = new EngagementEvent("click", "profile_page", conditionalParams, "create_btn_clicked", null, null, null, null);
        eventTracker.insertEvent(engagementEvent);
    }

    private void observeDrawerList() {
        drawerViewModel.getProfileDrawerLiveData().observe(getViewLifecycleOwner(), data -> {
            updateDrawerList(data);
        });
    }

    private void confirmBlockUser(UserProfile user) {
        // Nothing happens for a missing user or an empty name, since the name is needed for the
        // confirmation text.
        if (user == null || TextUtils.isEmpty(user.getName())) {
            return;
        }
        String content = resourceProvider.format(R.string.sure_you_want_to_block_formatted, user.getName());
        DorririxDialog.showAlert(getActivity(), "", content, resourceProvider.getString(R.string.yes), resourceProvider.getString(R.string.no), false, new EventCallbacks() {
            @Override
            public void notifyFirst(Object... objects) {

            }

            @Override
            public void notifySecond(Object... objects) {
                // On the notifySecond path the user is blocked by label, and the close callback
                // leaves the profile on success.
                moderationManager.blockUser(user.getLabel(), createCloseCallback());
            }
        });
    }

    /**
     * Adds or removes the same five events that onResume and onPause manage.
     */
    @Override
    protected void updateEventObservers(boolean addNotification) {
        if (addNotification) {
            EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_UPDATED);
            EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_IMAGE_CHANGE_REQUEST);
            EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_RELOAD);
            EventManager.getInstance().addObserver(this, AnalyticsEvent.FEED_ITEM_REMOVED);
            EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_NAV_CHANGED);
        } else {
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_UPDATED);
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_IMAGE_CHANGE_REQUEST);
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_RELOAD);
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.FEED_ITEM_REMOVED);
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_NAV_CHANGED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking starts here on every resume, so each pause and resume pair produces one enter
        // and one exit.
        trackTabEnter();
        InputMethodUtils.hideKeyboard(toolbarTitle);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_UPDATED);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_IMAGE_CHANGE_REQUEST);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_RELOAD);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.FEED_ITEM_REMOVED);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.PROFILE_NAV_CHANGED);
        loadProfileNav();
        // Uses the position saved in onPause, because the layout may not be ready to report it
        // yet.
        updateHeaderOnScroll(0, false);
    }

    /**
     * Becoming visible starts a new tracking session; becoming hidden reports a "tab_change" exit.
     */
    @Override
    public void onVisibilityChanged(boolean userVisibleHint) {
        super.onVisibilityChanged(userVisibleHint);
        if (userVisibleHint) {
            startTabTracking("tab_change");
        } else {
            sendTabEvent("tab_change");
        }
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        scrollRecycler.scrollToPosition(0);
    }

    @Override
    public void onReturnFromBack() {
        super.onReturnFromBack();
        // The ready flag, cleared after the first load, asks for a reload when the user comes back
        // to this screen.
        if (UserSession.getInstance().isReady()) {
            initialLoad = false;
            loadProfile();
            UserSession.getInstance().setReady(false);
        }
    }

    /**
     * The tracked source is "deep_link" when a deeplink argument was given, and "tab_change"
     * otherwise.
     */
    private void trackTabEnter() {
        if (TextUtils.isEmpty(deeplink)) {
            startTabTracking("tab_change");
        } else {
            startTabTracking("deep_link");
        }
    }

    private void trackTabExit() {
        if (backPressedFlag) {
            sendTabEvent("back_press");
        } else {
            sendTabEvent("tab_change");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before the observers go, so onResume can restore the header style.
        lastFirstVisiblePosition = ((LinearLayoutManager) scrollRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_UPDATED);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_IMAGE_CHANGE_REQUEST);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_RELOAD);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.FEED_ITEM_REMOVED);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.PROFILE_NAV_CHANGED);
        // Reports the exit using backPressedFlag, which onBackPressed sets.
        trackTabExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwritten by "Profile" in onCreateView, which runs after this.
        fragmentName = "ProfileFragmentV2";
        setActivityUiFlag(Configuration.ORIENTATION_UNDEFINED);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored and leave capturedImagePath as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 0) { // Camera capture result.
            if (capturedImagePath == null) {
                return;
            }
            // Same crop handling as in pickMedia. Here success also replaces capturedImagePath
            // with the cropped file, and there is no isAdded check before uploading.
            EventListenerBase imageCropCallback = new EventListenerBase() {
                @Override
                public void notifyFirst(Object... args) {
                    int code = (int) args[2];

                    if (code == UCrop.RESULT_ERROR) {
                        final Throwable cropError = UCrop.getError((Intent) args[0]);
                        if (cropError != null) {
                            logger.logException(cropError);
                            Toast.makeText(FragmentUtils.appContext, cropError.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            logger.log("image cropping failed");
                            Toast.makeText(FragmentUtils.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void notifySecond(Object... args) {
                    final Intent data = (Intent) args[0];
                    capturedImagePath = UCrop.getOutput(data).getPath();
                    if (capturedImagePath == null) {
                        return;
                    }

                    if (connectivity.isConnected()) {
                        EventManager.getInstance().postEvent(AnalyticsEvent.IMAGE_UPLOAD_STARTED);
                        uploadImage(capturedImagePath);
                        saveImageToGallery(capturedImagePath);
                    } else {
                        Toast.makeText(FragmentUtils.appContext, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // When handleImagePicked returns false, no crop takes place. A path that validates as
            // 0 is uploaded directly, without a connectivity check or a gallery copy; any other
            // status shows an error.
            if (!mediaHandler.handleImagePicked((BaseActivity) getActivity(), capturedImagePath, imageCropCallback)) {
                int pathStatus = FilePathValidator.validateFilePath(capturedImagePath);
                if (pathStatus == 0) {
                    EventManager.getInstance().postEvent(AnalyticsEvent.IMAGE_UPLOAD_STARTED);
                    uploadImage(capturedImagePath);
                } else {
                    logger.log("image uploading failed because of invalid path");
                    ToastUtils.showShortMessage(resourceProvider.getString(R.string.cannot_save_image_or_create_bitmap));
                }
            }
        }
    }

    @Override
    public boolean isTabMode() {
        return tabMode;
    }

    @Override
    public boolean onBackPressed() {
        // The flag is true only when no drawer was open and the base class reported the press as
        // handled; trackTabExit reads it in onPause.
        backPressedFlag = !closeDrawerIfOpen() && super.onBackPressed();
        return (!closeDrawerIfOpen() && super.onBackPressed());
    }

    /**
     * Safe to call before the views exist, since a null drawer counts as closed.
     */
    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END);
    }

    /**
     * The feed adapter and profileCallback outlive the view. Detaching them here keeps them from
     * holding the old views, and lets initViews reattach them and replay the cached results.
     */
    @Override
    public void onDestroyView() {
        scrollRecycler.setUniversalAdapter(null);
        drawerList.setAdapter(null);
        if (drawerAdapter != null) {
            drawerAdapter.unregisterEventCallback("on_drawer_close");
        }
        adapter.setAfterFillCallback2(null);
        adapter.setRequestListener2(null);
        adapter.unregisterEventCallback("onItemClick");
        // A null rootView tells the retry, refresh and event handlers that the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    /**
     * The user eid of the profile shown (as opened, so possibly email-style).
     */
    @Override
    public String getEid() {
        return userEid;
    }

    /**
     * The getter method to fetch the user eid of profile.
     */
    @Override
    public String getPageId() {
        // Returns the same value as getEid, the eid as passed in rather than any id resolved from
        // an email.
        return userEid;
    }

}
