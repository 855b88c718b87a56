/*
 * Shows one story post with a video player, taking the post from the event cache or, when it is
 * not cached yet, fetching it over the network first. onActivityCreated chooses the route: on a
 * cache hit it calls initPost(false) at once; on a miss it hides the layout, shows a loading
 * dialog and calls initPost(true) only after the response's "det" object has been saved into the
 * cache. initPost builds the StoryModel, wires the player and registers this fragment as a
 * back-stack listener. The lifecycle callbacks then pause, resume and release that player, and
 * onDestroyView undoes the listener registration.
 */
package com.dorririx.homeImpl.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.dialog.LoadingDialog;
import com.dorririx.homeImpl.util.NavigationHelper;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libVideoPlayerApi.VideoPlayerView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import callbacks.EventCallbacks;


import app.fragment.FragmentUtils;

import app.story2.MediaRef;
import app.story2.StoryModel;

import eventlog.EventCache;

import resource.ResourceProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeePostFragment extends BaseFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private NetworkClient networkClient = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getNetworkClient();
    private StoryModel post;
    private LoadingDialog loadingDialog;
    private EventCallbacks listener;
    private String postId;
    JSONObject meta;
    private View rootView;
    private View mainLayout;
    private VideoPlayerView videoPlayer;
    /**
     * Kept as one instance so that onDestroyView can cancel, through removeCallbacks, the same
     * runnable that onResume posted.
     */
    private final Runnable playRunnable = this::playIfResumed;

    /**
     * Base path for the flow opened from onClick, which appends query parameters to it and stores
     * the result back in this field.
     */
    private String flowPath = "v4/free-flow";


    /**
     * Sets the fields directly and also copies postId and meta (as a string) into the arguments,
     * so onCreate can restore them when the framework recreates the fragment without this factory;
     * the listener lives only in the field.
     */
    public static SeePostFragment newInstance(EventCallbacks notifier, String postId, JSONObject meta) {
        SeePostFragment myFragment = new SeePostFragment();
        myFragment.listener = notifier;
        myFragment.postId = postId;
        myFragment.meta = meta;
        Bundle args = new Bundle();
        args.putString("postId", postId);
        if (meta != null) {
            args.putString("meta", meta.toString());
        }
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onPause() {
        // Unsnaps the player before the base pause runs; onResume resumes playback.
        if (videoPlayer != null) {
            videoPlayer.setSnapped(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            // Posted rather than played directly, so the resumed check in playIfResumed runs when
            // the runnable executes, not when it was queued.
            videoPlayer.post(playRunnable);
        }
    }

    /**
     * Called from the posted runnable and from setupPlayer; it plays only if isActiveAndResumed
     * reports true and the player has been created by initPost.
     */
    private void playIfResumed() {
        if (isActiveAndResumed() && videoPlayer != null) {
            videoPlayer.play();
        }
    }

    /**
     * Returns without loading if the post is missing, has no video, or initPost has not yet
     * created the player; otherwise loads the post's video and starts it only when autoPLay is
     * true.
     */
    private void setupPlayer(boolean autoPLay) {
        if (post == null || !post.hasVideo() || videoPlayer == null) {
            return;
        }
        videoPlayer.loadVideo(post.getVideoUrl(), post.getUserId(), null, false, true, post.getVideoData());
        if (autoPLay) {
            playIfResumed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        fragmentName = "post_share_blocker";
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // postId is null here only when the fragment was not built through newInstance, so both
        // values are restored from the arguments; a meta string that fails to parse leaves meta
        // null.
        if (postId == null && args != null) {
            postId = args.getString("postId");
            String metaStr = args.getString("meta");
            if (metaStr != null) {
                try {
                    meta = new JSONObject(metaStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_see_post, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener may be null after recreation, because newInstance stores it only in a
        // field.
        if (listener != null) {
            listener.notifySecond();
        }
    }

    @Override
    public void onDestroyView() {
        if (videoPlayer != null) {
            // The pending play is cancelled before release so that a queued runnable cannot call
            // play on a released player.
            videoPlayer.removeCallbacks(playRunnable);
            videoPlayer.release();
        }
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        super.onDestroyView();
    }

    /**
     * Needs rootView and mainLayout, which onActivityCreated sets first; it is reached either
     * directly on a cache hit or from the network success callback after the cache has been
     * filled, because StoryModel.fromId reads the post by its id.
     */
    public void initPost(boolean autoPlay) {
        post = StoryModel.fromId(postId);
        mainLayout.setVisibility(View.VISIBLE);
        videoPlayer = (VideoPlayerView) rootView.findViewById(R.id.videoPlayerView);
        videoPlayer.dataBinding = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getVideoPlayer();
        videoPlayer.initView();
        Typeface.createFromAsset(resources.getAssets(), "fonts/roboto-medium.ttf");
        DrawableUtils.createRoundedDrawable(0, DisplayUtils.dpToPxCeil(22.0F), DisplayUtils.dpToPxCeil(2.0F), resources.getColor(com.dorririx.common.R.color.white));
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        ((IconUnitView) rootView.findViewById(R.id.cross_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeePostFragment.this.closeFragment();
            }
        });
        MediaRef st = new MediaRef();
        st.setSubtitle(post.getUserId());
        st.setTitle("st");
        setupPlayer(autoPlay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainLayout = rootView.findViewById(R.id.mainLayout);
        // A cache miss hides the content and requests the story; for postId "42" the path is
        // "v2/story/42?ajax=true&pib=3&fv=true&psf=true".
        if (EventCache.getInstance().getJson(postId) == null) {
            mainLayout.setVisibility(View.GONE);
            loadingDialog = LoadingDialog.showMessage(getActivity(), resources.getString(com.dorririx.common.R.string.loading), false);
            networkClient.getInScopeSimple(LifecycleOwnerKt.getLifecycleScope(this), "v2/story/" + postId + "?" + "ajax=true&pib=3" + "&" + "fv=true&psf=true", new NetworkUtils.NetworkCallback() {
                @Override
                public void onFailure(int errorCode, final NetworkUtils.NetworkException ne) {
                    // On failure only the dialog is closed, so the main layout stays hidden.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissSafely();
                    }
                }

                @Override
                public void onSuccess(int responseCode, final String response) {
                    // The dialog is dismissed before the isActive check, so it closes even if the
                    // fragment is no longer active.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissSafely();
                    }
                    if (!SeePostFragment.this.isActive()) {
                        return;
                    }
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        JSONObject dataJson = responseJson.optJSONObject("data");
                        JSONObject detJson;
                        // Only a response with an object at data.det fills the cache and shows the
                        // post with autoplay; any other shape leaves the layout hidden.
                        if (dataJson != null) {
                            detJson = dataJson.optJSONObject("det");
                            if (detJson != null) {
                                EventCache.getInstance().saveBulk(detJson);
                                SeePostFragment.this.initPost(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            initPost(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Builds a one-element array such as [{"id":userId,"ty":storyType,"meta":meta}]; if a put
        // throws, initialBlocks stays null and is still passed in the bundle.
        if (view.getId() == R.id.tvViewPost) {
            String initialBlocks = null;
            JSONArray blocksArray = new JSONArray();
            try {
                JSONObject blockJson = new JSONObject();
                blockJson.put("id", post.getUserId());
                blockJson.put("ty", post.getStoryType());
                blockJson.put("meta", meta);
                blocksArray.put(blockJson);
                initialBlocks = blocksArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString("initialBlocks", initialBlocks);
            bundle.putString("tag", "postShare");
            // Adds ns_eid set to the post's user id and createFlow=true to the flow path, then
            // passes it as "url".
            if (!TextUtils.isEmpty(flowPath)) {
                flowPath = FileUtils3.appendQueryParam(flowPath, "ns_eid=" + post.getUserId());
                flowPath = FileUtils3.appendQueryParam(flowPath, "createFlow=true");
                bundle.putString("url", flowPath);
            }
            // Pops this fragment's own back-stack entry by its tag before navigating, so the new
            // screen does not open on top of it.
            FragmentUtils.popBackStackByName(getTag(), getActivity(), true);
            NavigationHelper.openWithBundle(getContext(), bundle);
        }
    }

    @Override
    public void onBackStackChanged() {
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        FragmentManager manager = NavigationHelper.getFragmentManager(getContext());
        if (manager == null) {
            return;
        }
        // An empty back stack gives -1, which returns here before getBackStackEntryAt is reached.
        int lastEntry = manager.getBackStackEntryCount() - 1;
        if (lastEntry < 0) {
            return; //-1 is possible
        }
        String currentFragName = manager.getBackStackEntryAt(lastEntry).getName();
        String thisFragTag = getTag();
        // Unsnaps when this fragment has no tag, or when the top back-stack entry is another
        // fragment and the player exists.
        if (TextUtils.isEmpty(thisFragTag) || !thisFragTag.equals(currentFragName) && videoPlayer != null) {
            videoPlayer.setSnapped(false);
        }
    }
}
