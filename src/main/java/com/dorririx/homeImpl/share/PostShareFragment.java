/*
 * Shows the screen that follows posting a story: a success message, the story's video and share
 * buttons. On creation it uses the cached story JSON if EventCache has it. Otherwise it hides the
 * content, shows a loading dialog, fetches the story, caches its det object and then fills the
 * screen. showSuccess wires the views, registers the fragment as a back-stack listener and
 * prepares the video. onResume, onPause, onDestroyView and onBackStackChanged then play, un-snap,
 * cancel and release the player. The callback given to newInstance is notified when the fragment
 * is destroyed.
 */
package com.dorririx.homeImpl.share;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.core.dialog.CustomShareRecycleView;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.dialog.LoadingDialog;
import com.dorririx.homeImpl.util.NavigationHelper;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libVideoPlayerApi.VideoPlayerView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import app.fragment.FragmentUtils;
import app.story2.MediaRef;
import app.story2.ShareTarget;
import app.story2.StoryModel;

import callbacks.EventCallbacks;

import eventlog.EventCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceProvider;

public class PostShareFragment extends BaseFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private View rootView, mainLayout;
    private EventCallbacks disposable;
    private VideoPlayerView videoPlayer;
    private StoryModel postData;
    private NetworkClient networkClient = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getNetworkClient();
    private String storyId;
    /**
     * Base path to which the View Post click appends the ns_eid and createFlow query parameters,
     * storing the result back in this field.
     */
    private String shareUrl  = "v4/free-flow";
    /**
     * Passed through unchanged as the meta of the block built on the View Post click.
     */
    JSONObject meta;
    private LoadingDialog loadingDialog;
    /**
     * Held as one instance so that onDestroyView can remove exactly the callback that onResume
     * posts.
     */
    private final Runnable resumeRunnable = () -> resumeVideo();

    CustomShareRecycleView shareRecyclerView;
    /**
     * Does nothing without loaded story data, a video in it, or a player. play only goes through
     * resumeVideo, which still requires the fragment to be resumed.
     */
    private void prepareVideo(boolean play){
        if(postData == null || (!postData.hasVideo()) || videoPlayer == null) return;
        videoPlayer.loadVideo(postData.getVideoUrl(), postData.getUserId(), null, false, true, postData.getVideoData());

        if(play) resumeVideo();
    }

    /**
     * disposable, id and meta are set directly on the new instance; id selects the story that
     * onActivityCreated loads or fetches.
     */
    public static PostShareFragment newInstance(EventCallbacks disposable, String id, JSONObject meta){
        PostShareFragment fragment  = new PostShareFragment();
        fragment.disposable = disposable;
        fragment.storyId = id;
        fragment.meta = meta;
        return fragment;
    }

    private void resumeVideo() {
        // Keeps a posted resumeRunnable from starting playback after the fragment has paused or
        // gone inactive.
        if(isActiveAndResumed() && videoPlayer != null){
            videoPlayer.play();
        }
    }

    /**
     * Expects rootView from onCreateView and mainLayout from onActivityCreated. Both call sites
     * run after EventCache either already held the story JSON or has just saved the fetched det
     * object.
     */
    public void showSuccess(boolean autoplay){
        postData = StoryModel.fromId(storyId);

        mainLayout.setVisibility(View.VISIBLE);
        TextView tvPostSuccesful = (TextView) rootView.findViewById(R.id.tvPostSuccesful);
        TextView tvViewPost = (TextView) rootView.findViewById(R.id.tvViewPost);
        videoPlayer = rootView.findViewById(R.id.videoPlayerView);
        videoPlayer.dataBinding = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getVideoPlayer();
        videoPlayer.initView();
        shareRecyclerView = rootView.findViewById(R.id.share_layout);

        tvPostSuccesful.setTypeface(Typeface.createFromAsset(resources.getAssets(), "fonts/roboto-medium.ttf"),Typeface.NORMAL);
        GradientDrawable followedDrawable = DrawableUtils.createRoundedDrawable(Color.TRANSPARENT, DisplayUtils.dpToPxCeil(22), DisplayUtils.dpToPxCeil(2), resources.getColor(com.dorririx.common.R.color.white));
        tvViewPost.setBackground(followedDrawable);

        View viewBottomContainer = rootView.findViewById(R.id.bottom_layout);
        GradientDrawable blackGradient = DrawableUtils.createRoundedDrawable(0 , 0, 0, 0);
        // Opaque black at the bottom fading to transparent at the top, behind the bottom controls.
        blackGradient.setColors(new int[]{Color.parseColor("#ff000000"), Color.parseColor("#00000000")});
        blackGradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        viewBottomContainer.setBackground(blackGradient);

        // Passes this fragment, which implements FragmentManager.OnBackStackChangedListener, to the activity's fragment
        // manager; runs on every showSuccess call.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        IconUnitView closeButton = rootView.findViewById(R.id.cross_button);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });

        tvViewPost.setOnClickListener(this);

        tvPostSuccesful.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tvPostSuccesful.setText(resources.getString(com.dorririx.common.R.string.posted_successfully));

        MediaRef mediaRef = new MediaRef();
        mediaRef.setSubtitle(postData.getUserId());
        mediaRef.setTitle("st");
        // Offers the four listed share options for this story, with a MediaRef whose subtitle is
        // the story's user id.
        shareRecyclerView.share(new ShareOptions[]{ShareOptions.TWITTER, ShareOptions.DORRIRIX, ShareOptions.DOWNLOAD, ShareOptions.COPY_LINK}, new ShareTarget(postData), "", mediaRef, "post_story");
        prepareVideo(autoplay);

        LottieAnimationView tickAnimView = rootView.findViewById(R.id.tick_anim_view);
        // After the medium animation duration, plays the tick if isVisible is set. Otherwise it
        // jumps to the last frame, so the tick appears without animating.
        tickAnimView.postDelayed(new Runnable() {
            @Override
            public void run() {
               if(isVisible) tickAnimView.playAnimation();
               else tickAnimView.setProgress(1);
            }
        },(resources.getResources().getInteger(android.R.integer.config_mediumAnimTime)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here because both the loading path and showSuccess switch its visibility.
        mainLayout = rootView.findViewById(R.id.mainLayout);
        // Cached story JSON lets the screen fill at once; otherwise the story is fetched inside
        // this fragment's lifecycle scope.
        if(EventCache.getInstance().getJson(storyId) == null) {
            mainLayout.setVisibility(View.GONE);
            loadingDialog= LoadingDialog.showMessage(getActivity(), resources.getString(com.dorririx.common.R.string.loading), false);
            networkClient.getInScopeSimple(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this), "v2/story/" + storyId + "?" + "ajax=true&pib=3" + "&" + "fv=true&psf=true", new NetworkUtils.NetworkCallback() {
                @Override
                public void onFailure(int responseCode, NetworkUtils.NetworkException exception) {
                    // On failure the dialog closes, but mainLayout stays GONE and showSuccess is
                    // never called.
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismissSafely();
                    }
                }

                @Override
                public void onSuccess(int responseCode, String responseData) {
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismissSafely();
                    }
                    // The dialog is dismissed even when the fragment is no longer active; only the
                    // view work is skipped.
                    if(!isActive()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A response without data or data.det does nothing further. Malformed JSON
                        // only prints a stack trace.
                        if(data != null){
                            JSONObject det = data.optJSONObject("det");
                            if(det != null){

                                EventCache.getInstance().saveBulk(det);
                                // true is needed here: if the response arrives after onResume,
                                // videoPlayer was still null at that point and no resume was
                                // posted.
                                showSuccess(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Autoplay is off, but this runs before onResume, which finds videoPlayer set, posts
            // resumeRunnable and so starts playback.
            showSuccess(false);

        }


    }



    @Override
    public void onClick(View v) {
        // Only the View Post button is routed here; the close button has its own listener.
        if(v.getId() == R.id.tvViewPost){
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            String json = null;
            // On a JSONException, json stays null and is stored as null under initialBlocks.
            try {
                object.put("id", postData.getUserId());
                object.put("ty", postData.getStoryType());
                object.put("meta", meta);
                array.put(object);
                json = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("initialBlocks", json);
            String url = null;
            bundle.putString("tag", "postShare");
            if(!TextUtils.isEmpty(shareUrl)) {
                url = shareUrl;
                url = FileUtils3.appendQueryParam(url, "ns_eid=" + postData.getUserId());
                url = FileUtils3.appendQueryParam(url, "createFlow=true");

                shareUrl = url;
                bundle.putString("url", url);
            }

            // Pops back-stack entries by this fragment's tag, then opens the screen for the
            // story's user id.
            FragmentUtils.popBackStackByName(getTag(), getActivity(), true);
            NavigationHelper.openFragmentForId(getContext(), postData.getUserId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentName = "post_share_blocker";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_post_share, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Signals the callback from newInstance through notifySecond after the base teardown; a
        // null callback is skipped.
        if(disposable != null)disposable.notifySecond();
    }

    @Override
    public void onDestroyView() {
        if(getActivity() != null){
            // Pairs with the registration in showSuccess and also runs when showSuccess never ran,
            // as after a failed fetch.
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        if(videoPlayer != null){
            // Removing the pending resumeRunnable first keeps it from calling play on a released
            // player.
            videoPlayer.removeCallbacks(resumeRunnable);
            videoPlayer.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if(videoPlayer != null){
            // Un-snaps the player on pause; onResume later posts resumeRunnable to play again.
            videoPlayer.setSnapped(false);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(videoPlayer != null){
            // Posted to the player's queue, so resumeVideo runs after onResume has returned.
            videoPlayer.post(resumeRunnable);
        }
    }

    /**
     * When the entry at mgr.getBackStackEntryCount()-1 has a name other than this fragment's tag, or the tag is empty,
     * the player is set un-snapped. A negative index skips the check.
     */
    @Override
    public void onBackStackChanged() {

        // Ignores back-stack changes while the fragment is detached or its activity is finishing.
        if(!isAdded() || getActivity() == null || getActivity().isFinishing()) return;
        FragmentManager mgr = NavigationHelper.getFragmentManager(getContext());

        // Without a fragment manager for this context, the player is left as it is.
        if(mgr == null) return;
        int index = mgr.getBackStackEntryCount()-1;
        if(index>= 0) {
            String s = mgr.getBackStackEntryAt(index).getName();
            if((TextUtils.isEmpty(getTag()) || !getTag().equals(s)) && videoPlayer != null){
                videoPlayer.setSnapped(false);
            }
        }

    }
}
