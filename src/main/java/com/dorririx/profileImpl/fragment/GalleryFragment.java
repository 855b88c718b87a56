/*
 * Shows a media picker that asks for a storage permission, then builds a toolbar, an album
 * dropdown and a four-column grid, and asks a loader for albums whose result comes back through
 * EventManager. Options travel through the arguments Bundle written by newInstance and read back
 * in onCreate, while the two EventCallbacks are set straight on the instance. Taps on grid cells
 * are checked against maxItems and file type, then either toggled in GalleryAdapter or handed to
 * onNextListener. A camera cell asks for camera permission, starts a capture, and adds the photo
 * once fragment transactions are allowed. Album and refresh observers are added in initGallery and
 * removed in onDestroy, while the tip observer follows onResume and onPause.
 */
package com.dorririx.profileImpl.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririx.common.R;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequest;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.model.AlbumEntry;
import com.dorririx.profileImpl.model.MediaEntry;
import com.dorririx.core.ui.GridSpacingItemDecoration;

import app.profile.adapter.AlbumAdapter;
import app.profile.adapter.GalleryAdapter;
import callbacks.EventCallbacks;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import events.EventConfig;
import gallery.MediaAlbumLoader;
import layout.LayoutParamsHelper;
import app.listener.EventListenerBase;
import app.util3.LogKt;
import app.player.state.PlaybackStatus;
import activity.ActivityResolver;
import resource.ResourceProvider;
import app.tips.MediaConfigManager;
import app.tips.TipScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives ALBUMS_LOADED, MEDIA_REFRESHED and TIP_TRIGGER through didReceivedEvent, so every
 * observer it adds must be removed in the matching lifecycle callback.
 */
public class GalleryFragment extends BaseFragment implements EventManager.EventObserver {

    /**
     * Collects picker options with defaults and forwards them to newInstance. Only the minimum
     * selection, the selection mode and the two listeners have setters here, so every other option
     * keeps the initial value shown.
     */
    public static class Builder {
        protected EventCallbacks onPrevListener = null;
        protected EventCallbacks onNextListener = null;
        protected int maxItems = 1;
        protected long startTime = -1;
        protected boolean autoStart = false;
        private boolean saveEnabled = false;
        protected boolean forceAlbumMode = false;
        protected int minSelection = 12;
        protected int selectionMode = 12;
        private boolean supportsCover = true;
        protected boolean confirmDiscard = true;
        /**
         * Resolved from FragmentUtils.appContext when the Builder is constructed, so that context
         * must already be set before any Builder is created.
         */
        private String nextButtonText = FragmentUtils.appContext.getString(R.string.done);
        protected ArrayList<MediaEntry> preselectedMedia = null;
        protected int bottomMargin = 0;
        private String storyId = null;
        protected boolean showToolbar = true;
        private int backgroundColor = R.color.white;

        public Builder setMinSelection(int minSelection) {
            this.minSelection = minSelection;
            return this;
        }

        /**
         * Passes values by position into a long list of parameters that share types, so
         * confirmDiscard must stay fourth and the booleans must stay in order, or values swap
         * without a compile error. The last argument is always false, so fragments built here hide
         * the next button in setupViews.
         */
        public GalleryFragment build() {
            return GalleryFragment.newInstance(onPrevListener,
                    onNextListener,
                    maxItems,
                    confirmDiscard,
                    minSelection,
                    selectionMode,
                    autoStart,
                    saveEnabled,
                    forceAlbumMode,
                    supportsCover,
                    nextButtonText,
                    preselectedMedia,
                    bottomMargin,
                    storyId,
                    showToolbar,
                    backgroundColor,
                    false);
        }

        public Builder setListeners(EventCallbacks onPrevListener, EventCallbacks onNextListener) {
            this.onPrevListener = onPrevListener;
            this.onNextListener = onNextListener;
            return this;
        }

        public Builder setSelectionMode(int selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }
    }

    /**
     * Filled from the dependency holders when the instance is constructed, before onCreate runs.
     */
    protected ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    public PlaybackStatus profileDataProvider = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getConfigProvider();

    /**
     * Switches selectItem, submitSelection and addMediaPath between keeping selections in the
     * adapter and forwarding entries straight to onNextListener.
     */
    protected boolean singleMode;
    protected boolean autoStart;
    protected boolean saveEnabled;
    protected boolean forceAlbumMode;
    protected int maxItems;
    protected int minSelection;
    protected int selectionMode;
    protected boolean supportsCover;
    protected String nextButtonText;
    protected ArrayList<MediaEntry> preselectedMedia;
    protected int bottomMargin;
    protected boolean showToolbar;
    protected int backgroundColor;

    /**
     * Request kind passed to PermissionRequestFactory when the camera cell is tapped.
     */
    private static final int PERMISSION_CAMERA_INDEX = 24;

    protected View rootView;
    private ArrayList<AlbumEntry> albums;
    View albumBlock;
    TextView albumNameText;
    /**
     * Holds the albumType of the shown album, or null until an album is chosen or restored. It is
     * saved under "sbid" in onPause and read back by loadSavedAlbumId.
     */
    private Integer selectedAlbumId;
    private AlbumEntry defaultAlbum;
    AlbumAdapter albumAdapter;
    /**
     * Set in initGallery and cleared after the next ALBUMS_LOADED event, so only the first result
     * picks an album and later results just refresh the adapters.
     */
    private boolean initialLoad;
    TextView loaderView;
    TextView permissionBox;
    FrameLayout previewContainer;
    /**
     * Keeps the extra bottom margin from being added again when setupViews runs a second time on a
     * reused rootView.
     */
    private boolean bottomMarginApplied;


    protected boolean showDoneButton;

    protected boolean confirmDiscard;

    protected GalleryAdapter galleryAdapter;
    private final int viewType = 1;
    /**
     * Absolute path of the file given to the camera as EXTRA_OUTPUT. It is kept until the capture
     * result arrives and cleared once the photo has been added.
     */
    private String cameraImagePath;

    /**
     * The listeners and confirmDiscard are set on the instance, not put in the Bundle, so
     * readArguments restores only the Bundle values.
     */
    protected static GalleryFragment newInstance(EventCallbacks onPrevListener,
                                                 @NonNull EventCallbacks onNextListener,
                                                 int maxItems,
                                                 boolean confirmDiscard,
                                                 int minSelection,
                                                 int selectionMode,
                                                 boolean autoStart,
                                                 boolean saveEnabled,
                                                 boolean forceAlbumMode,
                                                 boolean supportsCover,
                                                 String nextButtonText,
                                                 ArrayList<MediaEntry> preselectedMedia,
                                                 int bottomMargin,
                                                 String storyId,
                                                 boolean showToolbar,
                                                 int backgroundColor,
                                                 boolean showDoneButton) {
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.onPrevListener = onPrevListener;
        galleryFragment.onNextListener = onNextListener;
        galleryFragment.confirmDiscard = confirmDiscard;
        // Each key here must match the one read in readArguments. A mismatched key silently falls
        // back to that method's default.
        Bundle bundle = new Bundle();
        bundle.putInt("mai", maxItems);
        bundle.putInt("amt", minSelection);
        bundle.putInt("smt", selectionMode);
        bundle.putBoolean("atss", autoStart);
        bundle.putBoolean("sav", saveEnabled);
        bundle.putBoolean("fam", forceAlbumMode);
        bundle.putBoolean("sco", supportsCover);
        bundle.putString("nbt", nextButtonText);
        bundle.putParcelableArrayList("pmea", preselectedMedia);
        bundle.putInt("margin_bottom", bottomMargin);
        bundle.putString("story_id", storyId);
        bundle.putBoolean("tool", showToolbar);
        bundle.putInt("bg_color", backgroundColor);
        bundle.putBoolean("should_show_done_button", showDoneButton);
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }

    /**
     * Returns false after it has shown the discard dialog or notified onPrevListener, and returns
     * true only when it does neither.
     */
    @Override
    public boolean onBackPressed() {
        if (confirmDiscard && galleryAdapter != null) {
            // Asks for confirmation only when something is selected. With an empty selection the
            // press goes straight on to the listener check below.
            if (galleryAdapter.getSelectedMedia().isEmpty() == false) {
                String title = getString(R.string.discard_post_message);
                // The confirm callback clears confirmDiscard before closing, so a later back press
                // skips this dialog.
                DorririxDialog.showAlert(getContext(), null, title, getString(R.string.continu), getString(R.string.cancel), true, new EventListenerBase() {
                    @Override
                    public void notifySecond(Object... params) {
                        confirmDiscard = false;
                        closeFragment();
                    }
                });
                return false;
            }
        }
        if (onPrevListener != null) {
            onPrevListener.notifySecond();
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the name is already in place while the base class runs its
        // own onCreate.
        this.fragmentName = "Gallery";
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps one rootView across view recreations. If that view still hangs on its old parent,
        // it is detached first, because Android throws when a view that already has a parent is
        // added again.
        if (rootView == null) {
            rootView = inflater.inflate(com.dorririx.profileImpl.R.layout.fragment_gallery, container, false);
        }
        else if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        LogKt.logDebug(this, "OnCreate");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stops any loading still running in the adapter before the fragment goes away.
        if (galleryAdapter != null) {
            galleryAdapter.cancelLoading();
        }

        // Removes the two observers that initGallery added, so the singleton EventManager no
        // longer calls this fragment.
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.ALBUMS_LOADED);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.MEDIA_REFRESHED);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Saves the shown album so that the first album load after the next start can restore it
        // through loadSavedAlbumId.
        if (selectedAlbumId != null) {
            DorririxPrefs.prefs.saveInt("sbid", selectedAlbumId);
        }

        // Pairs with onResume: the tip observer and the repeating schedule run only while the
        // fragment is resumed.
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.TIP_TRIGGER);
        TipScheduler.getInstance().stopRepeat();

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        LogKt.logDebug(this,"onResume");

        // Registers for tips only when the scheduler is enabled. didReceivedEvent removes the
        // observer again if the scheduler is disabled later.
        if (TipScheduler.getInstance().isDisabled() == false) {
            EventManager.getInstance().addObserver(this, AnalyticsEvent.TIP_TRIGGER);
            TipScheduler.getInstance().scheduleRepeat();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogKt.logDebug(this,"onStop");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogKt.logDebug(this,"onViewCreated");

        // Videos are shown only when covers are supported and the mode is neither 0 nor 10. For
        // example, supportsCover true with mode 12 gives true, and mode 10 gives false.
        boolean showVideos =
                supportsCover && selectionMode != 0 && selectionMode != 10;
        // The adapter is created before the permission request so that setupGalleryCallbacks can
        // attach listeners now. Those listeners read the toolbar, so rootView must already be
        // inflated.
        galleryAdapter = new GalleryAdapter(ActivityResolver.findActivity(getContext()), preselectedMedia, supportsCover, showVideos);
        setupGalleryCallbacks();

        // Runs initGallery only through this callback, and skips it if the fragment is no longer
        // active by the time the permission flow finishes.
        EventListenerBase nextListener = new EventListenerBase() {
            @Override
            public void notifySecond(Object... params) {
                if (!isActive()) {
                    return;
                }
                initGallery();
            }
        };

        // Asks for the permission of kind 4 and hands the request the callback above.
        PermissionRequest permissionRequest = PermissionRequestFactory.createRequest(getContext(), 4, nextListener);
        PermissionHelper.INSTANCE.requestPermission(getContext(), permissionRequest, null);
    }

    /**
     * Binds the toolbar, album list, next button and grid to the adapters. It may run again on the
     * same rootView, so each one-time change is guarded.
     */
    private void setupViews() {
        FrameLayout container = rootView.findViewById(com.dorririx.profileImpl.R.id.container);

        // Adds to the existing bottom margin rather than replacing it. For example, a layout
        // margin of 16px with bottomMargin 48 gives 64px.
        if (bottomMargin > 0 && !bottomMarginApplied) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + bottomMargin);
            container.setLayoutParams(params);
            bottomMarginApplied = true;
        }

        // backgroundColor is a color resource id, resolved through ResourceProvider here.
        container.setBackgroundColor(resources.getColor(backgroundColor));

        Toolbar actionBar = rootView.findViewById(com.dorririx.profileImpl.R.id.toolbar_actionbar);
        albumBlock = actionBar.findViewById(com.dorririx.profileImpl.R.id.change_album_block);
        albumNameText = albumBlock.findViewById(com.dorririx.profileImpl.R.id.gallery_album_name);
        final ListView albumList = rootView.findViewById(com.dorririx.profileImpl.R.id.album_list);
        albumAdapter = new AlbumAdapter(getContext());
        albumList.setAdapter(albumAdapter);
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // albumType is the value used as the album id everywhere: it is stored, saved and
                // looked up by findAlbumById.
                AlbumEntry album = albumAdapter.getItem(i);
                if (album != null) {
                    selectedAlbumId = album.albumType;
                    galleryAdapter.setAlbum(album);
                    albumNameText.setText(album.title);
                    fadeOutAndHide(albumList);
                }
            }
        });
        albumBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album block toggles the list. A visible list fades out, and a hidden one is
                // refreshed and faded in.
                if (albumList.getVisibility() == View.VISIBLE) {
                    fadeOutAndHide(albumList);
                }
                else {
                    // Gives the adapter the current selection and the latest album list each time
                    // it opens, because albums is replaced by every ALBUMS_LOADED event.
                    albumAdapter.setSelectedId(selectedAlbumId);
                    albumAdapter.setAlbums(albums);
                    if (albums != null) {
                        for (int i = 0; i < albums.size(); i++) {
                            if (albums.get(i).albumType == selectedAlbumId) {
                                break;
                            }
                        }
                    }
                    fadeInAndShow(albumList);
                }
            }
        });

        final TextView nextButton = actionBar.findViewById(com.dorririx.profileImpl.R.id.gallery_next_button);
        if (!TextUtils.isEmpty(nextButtonText)) {
            nextButton.setText(nextButtonText);
        }
        // Submits whatever the adapter has selected at the moment of the click.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection(galleryAdapter.getSelectedMedia());
            }
        });
        actionBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
        // Only the toolbar's visibility changes. Its listeners are wired either way.
        if (showToolbar) {
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
        }

        RecyclerView galleryView = rootView.findViewById(com.dorririx.profileImpl.R.id.gridGallery);
        // Sets four columns, matching the span count given to the spacing decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        galleryView.setLayoutManager(layoutManager);
        galleryView.setAdapter(galleryAdapter);
        // Adds the 4dp spacing only once, since a reused RecyclerView keeps its decorations and a
        // second one would double the gaps.
        if (galleryView.getItemDecorationCount() == 0) {
            galleryView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dpToPxCeil(4.0F), false));
        }
        galleryView.setHasFixedSize(true);
        EventConfig.listener.register(galleryView);

        // Hides the next button whenever the done-button argument is false, which is always the
        // case for fragments made by Builder.
        if (showDoneButton == false) {
            nextButton.setVisibility(View.GONE);
        }

        loaderView = rootView.findViewById(com.dorririx.profileImpl.R.id.frag_loader);
        permissionBox = rootView.findViewById(com.dorririx.profileImpl.R.id.permission_box);

        // Shows the loader until the first album list arrives. The ALBUMS_LOADED handler then
        // hides it, or replaces its text when nothing is found.
        if (albums == null) {
            loaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are set up first because the ALBUMS_LOADED handler uses loaderView, albumBlock and
     * albumNameText. The observers are added before loadAlbums so that the result cannot arrive
     * unheard.
     */
    void initGallery() {
        setupViews();

        EventManager.getInstance().addObserver(this, AnalyticsEvent.ALBUMS_LOADED);
        EventManager.getInstance().addObserver(this, AnalyticsEvent.MEDIA_REFRESHED);

        // Tells the ALBUMS_LOADED handler that the next result should choose and show an album.
        initialLoad = true;

        // Starts the album load. The handler acts only on events whose first parameter equals 1.
        MediaAlbumLoader.loadAlbums(requireActivity(), 1, preselectedMedia, selectionMode);
    }

    /**
     * Connects adapter events to this fragment. The next button is looked up once, when the
     * listener is created.
     */
    private void setupGalleryCallbacks() {
        galleryAdapter.setListener(new GalleryAdapter.SelectionListener() {
            Toolbar actionBar = rootView.findViewById(com.dorririx.profileImpl.R.id.toolbar_actionbar);
            final TextView nextButton = actionBar.findViewById(com.dorririx.profileImpl.R.id.gallery_next_button);


            @Override
            public void onSelectionEmptyChanged(boolean empty) {
                // An empty selection gives a faded background, 70 percent white text and a button
                // that cannot be clicked. Any selection gives a red background, white text and a
                // clickable button.
                int panelBackground = empty ? com.dorririx.profileImpl.R.color.next_icon_fade_bg : R.color.red_text_color;
                int nextColor = empty ? R.color.white_o_70 : R.color.white;
                GradientDrawable bgDrawable = DrawableUtils.createRoundedDrawable(resources.getColor(panelBackground), DisplayUtils.dpToPxCeil(8.0F), 0, 0);
                nextButton.setTextColor(resources.getColor(nextColor));
                nextButton.setBackground(bgDrawable);
                nextButton.setClickable(!empty);
            }

            @Override
            public void onItemClick(int position, int type) {
                GalleryFragment.this.onItemSelected(position, type);
            }

            @Override
            public void onItemLongPress(int position) {
                // A long press shows a full-size preview, and onTouchCancel hides it again.
                MediaEntry mediaEntry = galleryAdapter.getMedia(position);
                showPreview(mediaEntry);
            }

            // File types are checked only when an unselected item is tapped, so deselecting always
            // goes through. Entries without a path are ignored.
            @Override
            public void onItemTap(int position, int type) {
                MediaEntry entry = galleryAdapter.getMedia(position);
                if (entry != null && entry.path != null) {
                    if (!galleryAdapter.isPositionSelected(position)) {
                        // Starts loading the entry's config in the background before validation,
                        // whatever the result of the checks below.
                        MediaConfigManager.loadConfigAsync(entry.path, null);
                        // A restricted entry must be a valid video file ending in ".mp4". Anything
                        // else must be a valid image or GIF. Passing the check falls through to
                        // onItemClick, and failing it shows an error dialog and stops.
                        if (entry.isRestrictedType()) {
                            if (FileUtils3.isValidVideoFile(entry.path) && entry.path.endsWith(".mp4")) {

                            } else {
                                DorririxDialog.showAlert(ActivityResolver.findActivity(getContext()),
                                        resources.getString(R.string.error),
                                        resources.getString(R.string.invalid_video_type),
                                        resources.getString(R.string.ok_got_it), "", false, null);
                                return;
                            }
                        } else {
                            if (FileUtils3.isValidImageFile(entry.path) || FileUtils3.isValidGifFile(entry.path)) {

                            } else {
                                DorririxDialog.showAlert(ActivityResolver.findActivity(getContext()),
                                        resources.getString(R.string.error),
                                        resources.getString(com.dorririx.profileImpl.R.string.invalid_image_type),
                                        resources.getString(R.string.ok_got_it), "", false, null);
                                return;
                            }
                        }
                    }
                    onItemClick(position, type);
                }
            }

            @Override
            public void onTouchCancel() {
                hidePreview();
            }
        });
    }

    /**
     * Type 1 is a media cell and type 0 is the camera cell. The limit check comes first, so at
     * maxItems only cells that are already selected get through. For example, with maxItems 1 and
     * one item selected, tapping a different item shows the toast.
     */
    public void onItemSelected(int position, int type) {
        if (galleryAdapter.getSelectedCount() >= maxItems && galleryAdapter.isPositionSelected(position) == false) {
            ToastUtils.showShortMessage(resources.format(R.string.max_story_size_message, maxItems));
            return;
        }

        if (type == 1) {
            MediaEntry entry = galleryAdapter.getMedia(position);
            if (entry == null || entry.path == null) {
                return;
            }

            // A restricted entry is never selected here. When minSelection is 10 or 0, a dialog is
            // shown whose confirm clears every selection and sets minSelection to 12. For other
            // values nothing happens.
            if (entry.isRestrictedType()) {
                if (minSelection == 10 || minSelection == 0) {
                    DorririxDialog.showAlert(ActivityResolver.findActivity(getContext()),
                                           resources.getString(R.string.add_photo),
                                           resources.getString(R.string.video_type_selection_msg),
                                           resources.getString(R.string.continu),
                                           resources.getString(R.string.cancel),
                                           false,
                                           new EventListenerBase() {
                                                  @Override
                                                  public void notifySecond(Object... params) {
                                                      galleryAdapter.clearAll();
                                                      minSelection = 12;
                                                  }
                                            }
                    );
                }
            } else {
                onMediaSelected(entry, position);
            }
        } else if (type == 0) {
            trackEvent("camera");
            // The camera launches only after the camera permission request succeeds.
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        EventListenerBase nextListener = new EventListenerBase() {
            @Override
            public void notifySecond(Object... params) {
                startCameraCapture();
            }
        };

        PermissionRequest permissionRequest = PermissionRequestFactory.createRequest(getContext(), PERMISSION_CAMERA_INDEX, nextListener);
        // Unlike the storage request, this one passes a rationale string to the helper.
        PermissionHelper.INSTANCE.requestPermission(getContext(), permissionRequest, resources.getString(R.string.camera_storage));
    }

    /**
     * If createMediaFile returns null, the intent is still launched without EXTRA_OUTPUT and
     * cameraImagePath is left unchanged. Any exception is only logged, so a failure to start the
     * camera leaves the picker as it was.
     */
    private void startCameraCapture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File tempFile = FileUtils3.createMediaFile(1, 2);
            if (tempFile != null) {
                // The authority comes from profileDataProvider and must match a declared
                // FileProvider. If it does not, getUriForFile throws IllegalArgumentException,
                // which the catch below logs.
                Uri photoUri = FileProvider.getUriForFile(FragmentUtils.appContext, profileDataProvider.getTitle(), tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraImagePath = tempFile.getAbsolutePath();
            }
            // 65281: camera capture request code, handled in onActivityResult
            startActivityForResult(intent, 65281);
        } catch (Exception e) {
            AppLogger.logDebug("dorririx_msg", e.toString());
        }
    }

    /**
     * Always returns false. For tips, the observer removes itself when the scheduler is disabled
     * or shouldShow(8) is false.
     */
    @Override
    public boolean didReceivedEvent(int type, Object... params) {
        if (type == AnalyticsEvent.TIP_TRIGGER) {
            if (TipScheduler.getInstance().isDisabled()) {
                EventManager.getInstance().removeObserver(this, AnalyticsEvent.TIP_TRIGGER);
                return false;
            }

            if (TipScheduler.getInstance().shouldShow(8) == false) {
                EventManager.getInstance().removeObserver(this, AnalyticsEvent.TIP_TRIGGER);
                return false;
            }
        }
        else if (type == AnalyticsEvent.ALBUMS_LOADED) {
            // Expects params[1] to hold the album list, params[3] and params[4] to hold
            // alternative albums, and params[5] to hold the default album.
            if (((Integer)params[0]).intValue() == 1) {
                albums = (ArrayList)params[1];

                if (albums != null && albums.isEmpty() == false) {
                    if (initialLoad) {
                        loaderView.setVisibility(View.GONE);
                        albumBlock.setVisibility(View.VISIBLE);

                        // Falls back to the album saved in preferences when none has been chosen
                        // during this session.
                        if (selectedAlbumId == null) {
                            selectedAlbumId = loadSavedAlbumId();
                        }
                        defaultAlbum = (AlbumEntry) params[5];
                        AlbumEntry selectedAlbum = findAlbumById(selectedAlbumId);
                        // Priority is forceAlbumMode (default album), then saveEnabled
                        // (params[3]), then the saved or current id. For example, if the saved id
                        // is 7 and no album has albumType 7, mode 10 picks params[4], mode 11
                        // picks params[3], and any other mode picks the default.
                        if (forceAlbumMode) {
                            selectedAlbum = defaultAlbum;
                        } else if (saveEnabled) {
                            selectedAlbum = (AlbumEntry)params[3];
                        }
                        if (selectedAlbum == null) {
                            if (selectionMode == 10) {
                                selectedAlbum = (AlbumEntry) params[4];
                            } else if (selectionMode == 11) {
                                selectedAlbum = (AlbumEntry) params[3];
                            } else {
                                selectedAlbum = defaultAlbum;
                            }
                        }
                        selectedAlbumId = selectedAlbum.albumType;
                        galleryAdapter.setAlbum(selectedAlbum);
                        albumNameText.setText(selectedAlbum.title);
                        permissionBox.setVisibility(View.GONE);
                    }
                    else {
                        // On later loads the current album is kept and only the adapters are told
                        // that their data changed.
                        galleryAdapter.notifyDataSetChanged();
                        albumAdapter.notifyDataSetChanged();
                    }
                }
                else {
                    // With no albums the loader stays visible showing the "none found" text. The
                    // permission box opens the system picker from AvUtils when tapped.
                    albumBlock.setVisibility(View.GONE);
                    loaderView.setText(R.string.no_photos_or_videos_found);
                    permissionBox.setVisibility(View.VISIBLE);
                    permissionBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent photoPickerIntent = AvUtils.createPickerIntent();
                            getActivity().startActivity(photoPickerIntent);
                        }
                    });
                }
            }
            // Cleared for every ALBUMS_LOADED event, including ones whose first parameter is not
            // 1.
            initialLoad = false;
        }
        else if (type == AnalyticsEvent.MEDIA_REFRESHED) {
            galleryAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * Does a linear scan on albumType. It returns null for a null id, an empty or missing list, or
     * no match.
     */
    private AlbumEntry findAlbumById(Integer id) {
        if (albums == null || albums.isEmpty() || id == null) {
            return null;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).albumType == id) {
                return albums.get(i);
            }
        }
        return null;
    }

    private Integer loadSavedAlbumId() {
        PrefsBase prefs = DorririxPrefs.prefs;
        boolean contains = prefs.containsKey("sbid");
        // containsKey is checked first so that a missing key gives null rather than 0, which could
        // be a real album id. The 0 default is therefore never returned for a missing key.
        return contains ? prefs.getInt("sbid", 0) : null;
    }

    /**
     * Builds the overlay once: a background ImageView at child index 0 and the preview at index 1.
     * Later calls reuse it and detach it before adding it again. The preview's inset alternates
     * between margin and margin << 1, so 36px becomes 72px.
     */
    protected void showPreview(MediaEntry entry) {
        if (entry == null || entry.path == null) {
            return;
        }
        FrameLayout container = rootView.findViewById(com.dorririx.profileImpl.R.id.container);
        if (previewContainer == null) {
            previewContainer = new FrameLayout(getContext());
            ImageView previewView = new ImageView(getContext());
            ImageView previewBgView = new ImageView(getContext());
            int margin = DisplayUtils.dpToPxCeil(12.0F);

            previewContainer.addView(previewBgView, LayoutParamsHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            previewContainer.addView(previewView, LayoutParamsHelper.createGravityLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, margin, margin << 1, margin, margin << 1));
        }
        else {
            if (previewContainer.getParent() != null) {
                container.removeView(previewContainer);
            }
        }
        container.addView(previewContainer, LayoutParamsHelper.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Child index 1 is the preview because of the order of the addView calls above. Its scale
        // and alpha are reset because hidePreview shrinks and fades it.
        ImageView preview = (ImageView)previewContainer.getChildAt(1);
        preview.setScaleX(1f);
        preview.setScaleY(1f);
        preview.setAlpha(1f);
        ImageUtilKt.loadPath(preview, entry.path);
    }

    /**
     * Does nothing if no preview was ever built. Otherwise it shrinks the preview to 0.8 and fades
     * it to 0.9 over 100ms, then removes the overlay when the animation ends.
     */
    protected void hidePreview() {
        if (previewContainer == null) {
            return;
        }
        final FrameLayout container = rootView.findViewById(com.dorririx.profileImpl.R.id.container);
        ViewPropertyAnimator animator = previewContainer.getChildAt(1).animate();
        animator.scaleX(0.8f).scaleY(0.8f).alpha(0.9f).setInterpolator(new AccelerateInterpolator()).setDuration(100);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                container.removeView(previewContainer);
            }
        });
    }

    /**
     * The ViewPropertyAnimator is shared per view, so the listener is cleared here. Otherwise a
     * GONE listener left by fadeOutAndHide would hide the list again after it was shown.
     */
    private void fadeInAndShow(@NonNull View v) {
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0.f);

        ViewPropertyAnimator animator = v.animate();
        animator.alpha(1.f).setDuration(200);
        animator.setListener(null);
    }

    /**
     * The view stays VISIBLE and merely transparent until the 200ms fade ends and the listener
     * sets it to GONE.
     */
    private void fadeOutAndHide(@NonNull final View v) {
        ViewPropertyAnimator animator = v.animate();
        animator.alpha(0.f).setDuration(200);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * In single or auto-start mode the adapter toggles the item. Otherwise an unselected item goes
     * straight to onNextListener without being selected, and a selected item is toggled off.
     */
    protected void selectItem(int position, MediaEntry mediaEntry) {
        if (singleMode || autoStart) {
            galleryAdapter.toggleSelection(position, autoStart);
        }
        else {
            if (singleMode || !galleryAdapter.isPositionSelected(position)) {
                if (onNextListener != null) {
                    onNextListener.notifySecond(mediaEntry);
                }
            }
            else {
                galleryAdapter.toggleSelection(position, autoStart);
            }
        }
    }

    /**
     * Single mode sends the whole list plus the adapter's removed indexes. Otherwise only the
     * first entry is sent, or null for an empty list.
     */
    protected void submitSelection(ArrayList<MediaEntry> list) {
        if (singleMode) {
            if (onNextListener != null && galleryAdapter != null) {
                onNextListener.notifySecond(list, galleryAdapter.getRemovedIndexes());
            }
        }
        else if (galleryAdapter != null && onNextListener != null) {
            MediaEntry media = !list.isEmpty() ? list.get(0) : null;
            onNextListener.notifySecond(media);
        }
    }

    protected void onMediaSelected(MediaEntry entry, int position) {
        selectItem(position, entry);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful capture for this request code. Cancelled or failed captures
        // leave cameraImagePath as it was.
        if (requestCode == 65281) {
            if(resultCode == Activity.RESULT_OK) {
                // The cast requires the host to be the core BaseActivity.
                final com.dorririx.core.activities.BaseActivity activity = ((com.dorririx.core.activities.BaseActivity) getActivity());
                if (activity.isTransactionAllowed()) {
                    addMediaPath(cameraImagePath);
                    cameraImagePath = null;
                } else {
                    // wait until fragment transactions are allowed again before adding the photo
                    activity.addListener(new com.dorririx.libBaseUi.BaseActivity.IntCallback() {
                        @Override
                        public void accept(int data) {
                            if (activity.isTransactionAllowed()) {
                                activity.removeListener(this);
                                addMediaPath(cameraImagePath);
                                cameraImagePath = null;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A null path means no capture file was created, so nothing is added.
     */
    private void addMediaPath(String path) {
        if(path == null)
            return;
        AvUtils.validatePath(path);
        if (singleMode) {
            // Single mode inserts the new entry at adapter position 1 and selects it there. Other
            // modes send it to onNextListener instead.
            galleryAdapter.addMedia(1, new MediaEntry(path, System.currentTimeMillis(), 1));
            galleryAdapter.toggleSelection(1, autoStart);
        }
        else {
            // Passing an Object[] to a varargs parameter spreads it, so the callback receives the
            // entry itself as params[0].
            Object[] args = new Object[]{new MediaEntry(path, System.currentTimeMillis(), 1)};
            onNextListener.notifySecond(args);
        }
    }

    /**
     * Fills in defaults for missing keys: no limit on items, mode 12, done button shown, and a
     * white background. minSelection and bottomMargin default to 0. A null Bundle leaves every
     * field at its Java default.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            maxItems = bundle.getInt("mai", Integer.MAX_VALUE);
            minSelection = bundle.getInt("amt");
            selectionMode = bundle.getInt("smt", 12);
            autoStart = bundle.getBoolean("atss", false);
            saveEnabled = bundle.getBoolean("sav", false);
            forceAlbumMode = bundle.getBoolean("fam", false);
            supportsCover = bundle.getBoolean("sco", false);
            nextButtonText = bundle.getString("nbt");
            preselectedMedia = bundle.getParcelableArrayList("pmea");
            bottomMargin = bundle.getInt("margin_bottom");
            showToolbar = bundle.getBoolean("tool");
            backgroundColor = bundle.getInt("bg_color", R.color.white);
            showDoneButton = bundle.getBoolean("should_show_done_button", true);
        }
    }

    private static void trackEvent(String path) {
        HashMap<String, String> map = new HashMap();
        map.put("type", path);
    }
}
