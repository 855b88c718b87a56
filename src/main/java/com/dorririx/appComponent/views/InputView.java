/*
 * Builds the comment input bar, a text field for writing comments and replies plus a GIF picker
 * that searches and pages through GIFs from one of two providers. Typing in the search field is
 * debounced, each query becomes a provider URL in buildSearchUrl or the trending helpers,
 * requestGifs fetches it, and gifResultCallback feeds the results into the adapter set up by
 * openGifPicker. Scrolling near the end of the list bumps currentOffset by five and requests the
 * next page, with loadingInProgress blocking overlapping loads. Trending results are kept in a
 * static array shared by every instance and reused for up to five minutes. Reply mode arrives
 * through EventManager events, which the host must subscribe via registerEventListeners and later
 * drop via unregisterEventListeners.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import activityutils.ActivityResolver;
import callbacks.Callback;
import clicktracking.ClickTracker;
import com.dorririx.appComponent.Tracker.DorririxTracker;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.activities.di.AppDependencies;
import com.dorririx.appComponent.adapters.GifAdapter;
import com.dorririx.appComponent.model.Comment;
import com.dorririx.appComponent.util.FeatureFlags;
import com.dorririx.common.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.CommentLoginRequest;
import com.dorririx.common.guestlogin2.GiftLoginRequest;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.network.ClientInfo;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.Logger;
import com.dorririx.core.views.AutoSuggestionEditText;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.libPreference.sharedPref.SharedPrefs;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import connectivity.NetworkChecker;
import contacts.ContactCache;
import reporting.CrashReportingManager;
import eventlog.EventLogger;
import events.EventManager;
import events.EventType;
import imagetracking.Analytics;
import keyboard.KeyboardUtils;
import listeners.ActionCallback;
import listeners.BackPressListener;
import resource.ResourceProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LinearLayout and lays itself out vertically; it handles clicks on the post button itself
 * and reacts to reply and focus events posted on the shared EventManager.
 */
public class InputView extends LinearLayout implements View.OnClickListener, EventManager.EventListener {

    /**
     * Maps a client language code to the name sent as the lang parameter to the gifskey endpoints;
     * isGifskeyAvailable treats an unmapped code as unsupported.
     */
    public static Map<String, String> languageNames = new HashMap<>();

    static {
        languageNames.put("en", "english");
        languageNames.put("hi", "hindi");
        languageNames.put("bn", "bengali");
        languageNames.put("te", "telugu");
        languageNames.put("gu", "gujarati");
        languageNames.put("pa", "punjabi");
        languageNames.put("mr", "marathi");
        languageNames.put("ta", "tamil");
        languageNames.put("kn", "kannada");
    }

    private View commentTextLayout;
    private View gifCommentLayout;
    private LinearLayout gifSuggestionLayout;
    private IconUnitView postComment;
    private IconUnitView selectGiftIcon;
    private DorririxProgressBar resultsLoader;
    private CustomMediaEditText searchGif;
    private RecyclerView gifList;
    private TextView noGifsView;
    private AutoSuggestionEditText commentEditText;
    private IconUnitView backPress;
    private GifAdapter gifAdapter;
    private String searchQuery;
    /**
     * Static, so the trending array is shared by all instances, while lastFetchTime and
     * lastFetchedCount are per instance, so a new view treats the cache as stale until it fetches
     * once itself.
     */
    private static JSONArray trendingCache = new JSONArray();

    /**
     * Offset of the last trending page stored in trendingCache; requestGifs serves the cache only
     * when currentOffset matches it.
     */
    private int lastFetchedCount;

    private ImageView gifLogo;
    private CrashReportingManager appDataStore;
    private NetworkChecker networkMonitor;
    private String replyCommentId;

    /**
     * Pending debounced search; it is removed from the search field's queue before each new post,
     * so only the last edit within the debounce window runs.
     */
    Runnable searchRunnable;
    /**
     * Set by openGifPicker; submitComment passes the posted text to it only when it is non-null.
     */
    private Callback replyCallback;
    /**
     * Told onSuccess when the reply box opens and onCancel when it closes or after a reply is
     * sent.
     */
    private Callback replyBoxListener;

    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    /**
     * Offset of the page being requested, in steps of five to match limit=5 in every request URL;
     * reset to 0 on each new search or when the picker opens.
     */
    private int currentOffset = 0;
    /**
     * Zero means no trending page has been fetched yet, which isTrendingCacheStale counts as
     * stale.
     */
    private long lastFetchTime = 0;
    /**
     * Set while a network request is in flight; cleared by gifResultCallback in both onSuccess and
     * onCancel.
     */
    private boolean loadingInProgress;

    private ActionCallback giftButtonListener;

    /**
     * Delegates with a default style attribute of 0.
     */
    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs at most once while the GIFY_TIP preference stays false after the first run; the anchor
     * argument is not read.
     */
    private void showGifyTip(View anchor, String tip) {
        if (SharedPrefs.instance.getBoolean("GIFY_TIP", true)) {
            MainThreadRunner.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the 100 ms delay, builds a white text view with 8 dp padding inside a
                    // new LinearLayout and then records that the tip has been shown.
                    LinearLayout ll = new LinearLayout(getContext());
                    TextView tv = new TextView(getContext());
                    tv.setText(tip);
                    tv.setTextColor(Color.WHITE);

                    int padding = DimensionUtils.dpToPx(8);
                    tv.setPadding(padding, padding, padding, padding);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(DimensionUtils.dpToPx(4));
                    drawable.setColor(resourceProvider.getColor(R.color.outer_green_color));
                    ll.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    SharedPrefs.instance.putBoolean("GIFY_TIP", false);
                }
            }, 100);
        }
    }

    /**
     * Supported only for the six listed language names, and then only if the feature flag is on;
     * for example "hi" maps to "hindi" and defers to the flag, while "mr" maps to "marathi" and
     * returns false.
     */
    public static boolean isGifskeyAvailable() {
        String lang = languageNames.get(ClientInfo.getLanguageCode());
        if (lang != null) {
            switch (lang) {
                case "english":
                case "kannada":
                case "telugu":
                case "bengali":
                case "hindi":
                case "tamil":
                    return FeatureFlags.isGifskeyEnabled();
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Carries the comment id in its message; setUpReplyLayout logs it through the crash reporter
     * and never throws it.
     */
    private class CommentUserException extends Exception {
        public CommentUserException(String commentId) {
            super("Username not found for comment id : " + commentId);
        }
    }

    /**
     * Logs one gif_search_query event with the raw query under search_term.
     */
    public static void trackGifSearch(String query) {
        Map<String, String> params = new HashMap<>();
        params.put("search_term", query);
        EventLogger.logEvent("gif_search_query", params);
    }

    /**
     * Watches the GIF search field, showing the loader on every change and scheduling a debounced
     * search after the text settles.
     */
    private class CommentEditEventListener implements TextWatcher {

        /**
         * A search fires only after a full second with no further edits.
         */
        long debounceMillis = 1000;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Swaps the result list for the loader as soon as text changes; the list comes back
            // when results or an empty field arrive.
            resultsLoader.setVisibility(VISIBLE);
            gifList.setVisibility(GONE);
        }

        @Override
        public void afterTextChanged(final Editable query) {
            if (query == null) {
                return;
            }
            // Only an empty field reaches this branch, since runs of whitespace collapse to one
            // space rather than vanish; it cancels any pending search and restores the list.
            if (query.toString().replaceAll("\\s+", " ").equals("")) {
                searchGif.removeCallbacks(searchRunnable);
                resultsLoader.setVisibility(GONE);
                gifList.setVisibility(VISIBLE);
                return;
            }
            final String searchUrl = buildSearchUrl(query.toString());
            // The URL is built now from this text, but the runnable reads searchQuery when it
            // runs, which by then still holds this text because any newer edit replaces the
            // runnable.
            searchQuery = query.toString();

            searchGif.removeCallbacks(searchRunnable);
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    // Queries of one character fall back to trending; for example " " (one space)
                    // has length 1 and loads trending, while "ca" is tracked and searched.
                    if (searchQuery.length() > 1) {
                        trackGifSearch(searchQuery);
                        currentOffset = 0;
                        requestGifs(searchUrl);
                    } else {
                        currentOffset = 0;
                        loadTrendingGifs();
                    }
                }
            };
            searchGif.postDelayed(searchRunnable, debounceMillis);
            gifList.x1(0);
        }
    }

    /**
     * Loads the next page of the current search or of trending when the list is scrolled to its
     * end.
     */
    private class SliderScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips while a request is in flight so one scroll gesture cannot queue several pages.
            if (loadingInProgress) {
                return;
            }
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = llm.D();
            int totalItemCount = llm.getItemCount();

            // Fires when the value from llm.D() plus one equals the item count; for example with 5
            // items loaded and a value of 4 it requests offset 5.
            if (visibleItemCount + 1 == totalItemCount) {
                if (totalItemCount > 0) {
                    int offset;
                    String baseUrl;
                    if (!TextUtils.isEmpty(searchQuery)) {
                        baseUrl = buildSearchUrl(searchQuery);
                        // Search pages append the offset themselves because buildSearchUrl adds
                        // none; with currentOffset at 0 the first scroll page asks for offset=5.
                        currentOffset += 5;
                        offset = currentOffset;
                        requestGifs(baseUrl + "&offset=" + String.valueOf(offset));
                    } else {
                        // Trending paging relies on loadTrendingGifs reading currentOffset, which
                        // adds the offset parameter once it is above 0.
                        currentOffset += 5;
                        loadTrendingGifs();
                    }
                }
            }
        }

    }

    /**
     * Returns to plain comment mode, clearing the search text so the picker opens fresh next time.
     */
    private void showCommentInput() {
        gifSuggestionLayout.setVisibility(GONE);
        searchGif.setText("");
        searchGif.setVisibility(GONE);

        gifCommentLayout.setVisibility(GONE);
        commentTextLayout.setVisibility(VISIBLE);
        if (commentEditText.getVisibility() == GONE)
            commentEditText.setVisibility(VISIBLE);
    }

    private void hideReplyComment() {
        findViewById(com.dorririx.appComponent.R.id.layout_reply_comment).setVisibility(GONE);
    }

    /**
     * Shared by both edit texts: the first back press closes the GIF panel and refocuses the
     * comment field, a later one drops focus and the keyboard.
     */
    private BackPressListener backPressCallback = new BackPressListener() {
        @Override
        public void onBackPressed() {
            hideReplyComment();
            if (gifSuggestionLayout.getVisibility() == VISIBLE) {
                gifCommentLayout.setVisibility(GONE);
                gifSuggestionLayout.setVisibility(GONE);
                commentTextLayout.setVisibility(VISIBLE);
                commentEditText.requestFocus();
                searchGif.setText("");
            } else {
                clearCommentFocus();
                selectGiftIcon.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Inflates the layout into this view and caches every child view; the listeners bound at the
     * end need these fields already set, so the order must stay.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.dorririx.appComponent.R.layout.input_layout, this, true);
        setClickable(true);

        commentTextLayout = findViewById(com.dorririx.appComponent.R.id.comment_text_layout);
        gifCommentLayout = findViewById(com.dorririx.appComponent.R.id.gif_comment_layout);
        searchGif = (CustomMediaEditText) findViewById(com.dorririx.appComponent.R.id.search_gif);
        backPress = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.back_press);
        gifLogo = (ImageView) findViewById(com.dorririx.appComponent.R.id.gif_logo);
        gifList = (RecyclerView) findViewById(com.dorririx.appComponent.R.id.gif_list);
        // Horizontal list, so the divider below is drawn as a 4 dp by 1 dp gap between GIFs.
        gifList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        GradientDrawable dividerDrawable = new GradientDrawable();
        dividerDrawable.setSize(DimensionUtils.dpToPx(4), DimensionUtils.dpToPx(1));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(dividerDrawable);

        gifList.addItemDecoration(dividerItemDecoration);

        resultsLoader = (DorririxProgressBar) findViewById(com.dorririx.appComponent.R.id.results_loader);
        gifSuggestionLayout = (LinearLayout) findViewById(com.dorririx.appComponent.R.id.gif_suggestion_layout);
        commentEditText = (AutoSuggestionEditText) findViewById(com.dorririx.appComponent.R.id.write_comment);
        noGifsView = (TextView) findViewById(com.dorririx.appComponent.R.id.no_gifs_view);

        // Back presses consumed by either edit text run backPressCallback rather than reaching the
        // activity.
        searchGif.setBackPressListener(backPressCallback);
        commentEditText.setBackPressListener(backPressCallback);

        gifContainer = findViewById(com.dorririx.appComponent.R.id.gifContainer);
        selectGiftIcon = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.icon_select_gift);

        GradientDrawable bgDrawable = ShapeUtils.getRoundedDrawable(resourceProvider.getColor(R.color.red_text_color),
                DimensionUtils.dpToPx(12), 0, 0);
        selectGiftIcon.setBackground(bgDrawable);

        setOrientation(LinearLayout.VERTICAL);
        // Runs once here, so the request headers and logo are chosen at construction.
        bindViewListeners();
        updateProviderConfig();
    }

    /**
     * Must run before any GIF results arrive, since gifResultCallback writes into gifAdapter,
     * which stays null until openGifPicker calls this.
     */
    private void setupAdapter(BasicCallBack basicCallBack) {
        gifAdapter = new GifAdapter(getContext(), basicCallBack);
        gifList.setAdapter(gifAdapter);
    }

    private boolean isReplyCommentVisible() {
        return findViewById(com.dorririx.appComponent.R.id.layout_reply_comment).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns kotlin.Unit so it can be passed as the login interceptor's action; the null return
     * stands for Unit to the caller.
     */
    private kotlin.Unit submitComment() {
        // Without a replyCallback nothing is sent and only the text is cleared.
        if (replyCallback != null) {
            EventManager.getInstance().postEvent(EventType.COMMENT_POSTED, replyCommentId);
            findViewById(com.dorririx.appComponent.R.id.layout_reply_comment).setVisibility(GONE);
            // Reads the text before it is cleared below, trimmed; replyCommentId is null for a
            // top-level comment and an id when replying.
            replyCallback.onSuccess(commentEditText.getText().toString().trim(), replyCommentId);
            replyCommentId = null;
            if (replyBoxListener != null) {
                replyBoxListener.onCancel();
            }
        }
        // Clears the field whether or not a callback existed, which also flips the post button
        // back to the gift icon through the text watcher.
        commentEditText.setText("");
        return null;
    }

    /**
     * Reports each reply image load to Analytics with its URL, as failure on onCancel and success
     * on onSuccess.
     */
    private Callback createGifLoadCallback(String url) {
        return new Callback() {

            @Override
            public void onCancel(Object... objects) {
                Analytics.trackImageLoad(false, url);
            }

            @Override
            public void onSuccess(Object... objects) {
                Analytics.trackImageLoad(true, url);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Only the post button is registered with this listener; posting waits on the login
        // interceptor, which receives submitComment as its action.
        if (v.getId() == com.dorririx.appComponent.R.id.post_comment) {
            new LoginInterceptorOwner(ActivityResolver.getActivity(getContext())).interceptLogin(new CommentLoginRequest(), this::submitComment);

        }
    }

    private View gifContainer;

    /**
     * The scroll listener is tied to window attachment so a detached view stops paging; the null
     * checks cover layout-editor mode, where no views are inflated.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gifList != null) gifList.removeOnScrollListener(scrollListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (gifList != null) gifList.addOnScrollListener(scrollListener);
    }

    /**
     * Not called from this class; the host must pair it with unregisterEventListeners to keep
     * EventManager from holding this view.
     */
    public void registerEventListeners() {
        EventManager.getInstance().addListener(this, EventType.REPLY_TO_COMMENT);
        EventManager.getInstance().addListener(this, EventType.FOCUS_COMMENT_INPUT);
    }

    /**
     * Wires the post button, both text watchers, the touch handler and the three icon click
     * handlers.
     */
    private void bindViewListeners() {
        postComment = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.post_comment);
        postComment.setOnClickListener(this);

        searchGif.addTextChangedListener(new CommentEditEventListener());

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text hides the GIF button as INVISIBLE, keeping its space, and swaps
                // the gift icon for the post button; empty text reverses both.
                if (commentEditText.length() > 0) {
                    gifContainer.setVisibility(INVISIBLE);
                    postComment.setVisibility(VISIBLE);
                    selectGiftIcon.setVisibility(GONE);

                } else {
                    gifContainer.setVisibility(VISIBLE);
                    postComment.setVisibility(GONE);
                    selectGiftIcon.setVisibility(VISIBLE);
                }
            }
        });

        // Any touch on the comment field leaves GIF mode and shows the keyboard; returning false
        // lets the field still handle the touch, such as placing the cursor.
        commentEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.showKeyboard(v);
                commentEditText.setVisibility(VISIBLE);
                gifSuggestionLayout.setVisibility(GONE);
                searchGif.setVisibility(GONE);
                commentEditText.requestFocus();
                return false;
            }
        });


        gifContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only when connected and the panel is closed, then shows the
                // loader and requests trending from offset 0.
                if (networkMonitor.isConnected() && gifSuggestionLayout.getVisibility() == GONE) {
                    DorririxTracker.INSTANCE.trackButton("gifOpen");
                    ClickTracker.instance.track("gifOpen");
                    gifCommentLayout.setVisibility(VISIBLE);
                    searchGif.setVisibility(VISIBLE);
                    gifSuggestionLayout.setVisibility(VISIBLE);
                    commentTextLayout.setVisibility(GONE);
                    searchGif.requestFocus();
                    KeyboardUtils.showKeyboard(searchGif);
                    resultsLoader.setVisibility(VISIBLE);
                    gifList.setVisibility(GONE);
                    currentOffset = 0;
                    loadTrendingGifs();
                } else {
                    ToastUtils.showToast("No internet connection. Try Again");
                }
            }
        });

        backPress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gifCommentLayout.setVisibility(GONE);
                gifSuggestionLayout.setVisibility(GONE);
                commentTextLayout.setVisibility(VISIBLE);
                searchGif.setText("");
                // Selecting all on focus means the existing comment text is highlighted when the
                // field regains focus.
                commentEditText.setSelectAllOnFocus(true);
                commentEditText.requestFocus();
            }
        });

        // The gift action also goes through the login interceptor, here with a GiftLoginRequest.
        selectGiftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new LoginInterceptorOwner(ActivityResolver.getActivity(getContext())).interceptLogin(new GiftLoginRequest(), this::onLoginSuccess);
            }

            // Does nothing unless a gift listener was set via setGiftButtonClickListener; focus
            // and keyboard are dropped before the listener runs.
            private kotlin.Unit onLoginSuccess() {
                if (giftButtonListener != null) {
                    clearCommentFocus();
                    giftButtonListener.onAction();
                }
                return null;
            }
        });
    }

    public void setGiftButtonClickListener(ActionCallback giftButtonListener) {
        this.giftButtonListener = giftButtonListener;
    }

    public void setReplyBoxListener(Callback replyBoxListener) {
        this.replyBoxListener = replyBoxListener;
    }

    /**
     * Fills and shows the reply banner for the comment being answered; a null comment leaves the
     * banner untouched.
     */
    private void setUpReplyLayout(Comment comment) {
        if (comment == null) {
            return;
        }
        final ConstraintLayout replyLayout = (ConstraintLayout) findViewById(com.dorririx.appComponent.R.id.layout_reply_comment);
        replyLayout.setVisibility(View.VISIBLE);
        // Posted so the listener hears about the open banner on the next message loop turn, after
        // this visibility change.
        post(new Runnable() {
            @Override
            public void run() {
                if (replyBoxListener != null) {
                    replyBoxListener.onSuccess();
                }
            }
        });
        UserImageView userImage = (UserImageView) findViewById(com.dorririx.appComponent.R.id.image_user);
        TextView userName = (TextView) findViewById(com.dorririx.appComponent.R.id.text_user_name);
        userImage.setUser(comment.getUser(), false, false, null);
        userName.setText(comment.getUserName());

        // A missing user is logged as a non-fatal exception, while the banner still shows the name
        // from getUserName.
        if (comment.getUser() == null) {
            appDataStore.logException(new CommentUserException(comment.getId()));
        }

        ImageView replyImage = (ImageView) replyLayout.findViewById(com.dorririx.appComponent.R.id.image_reply_comment);
        CardView cvImageFrame = (CardView) replyLayout.findViewById(com.dorririx.appComponent.R.id.image_frame);
        TextView replyComment = (TextView) findViewById(com.dorririx.appComponent.R.id.text_comment_short);
        // Media counts only when it is non-null and not an empty JSON object; otherwise the
        // comment text is shown instead of an image.
        if (comment.getMedia() != null && !comment.getMedia().toString().equals("{}")) {
            String type = comment.getMedia().optString("ty");
            String imageUrl = comment.getMedia().optString("full");
            replyComment.setVisibility(GONE);
            cvImageFrame.setVisibility(View.VISIBLE);

            switch (type) {
                case "gif":
                    // A GIF gets a flat 54 by 34.7 dp frame with no rounding or shadow, and the
                    // image fills it.
                    cvImageFrame.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(54), DimensionUtils.dpToPx(34.7f)));
                    cvImageFrame.setRadius(0);
                    cvImageFrame.setCardElevation(0);
                    replyImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageUtilKt.loadImage(replyImage, imageUrl, createGifLoadCallback(imageUrl), null, DimensionUtils.dpToPx(54), DimensionUtils.dpToPx(34.7f), R.color.grey_d2);
                    break;

                // A gift gets a 43 dp circle (radius half the size) with elevation, and a centred
                // 25 dp image; any other media type keeps the frame visible with nothing loaded.
                case "gift":
                    cvImageFrame.setLayoutParams(new LinearLayout.LayoutParams(DimensionUtils.dpToPx(43), DimensionUtils.dpToPx(43)));
                    cvImageFrame.setCardBackgroundColor(Color.parseColor("#f3f3f3"));
                    cvImageFrame.setRadius(DimensionUtils.dpToPx(43) / 2);
                    cvImageFrame.setCardElevation(DimensionUtils.dpToPx(4));
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionUtils.dpToPx(25), DimensionUtils.dpToPx(25));
                    layoutParams.gravity = Gravity.CENTER;
                    replyImage.setLayoutParams(layoutParams);
                    ImageUtilKt.loadImage(replyImage, imageUrl, createGifLoadCallback(imageUrl), null, DimensionUtils.dpToPx(43), DimensionUtils.dpToPx(43), R.color.grey_d2);
                    break;

                default:
                    break;
            }
        } else {
            cvImageFrame.setVisibility(GONE);
            replyComment.setVisibility(VISIBLE);
            replyComment.setText(comment.getText());
        }

        TextView closeIcon = (TextView) findViewById(com.dorririx.appComponent.R.id.icon_close_reply_layout);

        // Closing the banner also clears the text, the reply id and focus, and tells
        // replyBoxListener onCancel.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyLayout.setVisibility(GONE);
                if (replyBoxListener != null) {
                    replyBoxListener.onCancel();
                }
                commentEditText.setText("");
                replyCommentId = null;
                clearCommentFocus();
            }
        });

    }

    @Override
    public boolean onEvent(int eventId, Object... params) {
        if (eventId == EventType.REPLY_TO_COMMENT) {
            Comment comment = (Comment) params[0];
            setUpReplyLayout(comment);
            if (!TextUtils.isEmpty(comment.getUserHandle())) {
                // Caches the handle lowercased with its eid so the handle in the text can be
                // resolved later.
                ContactCache.getInstance().put(comment.getUserHandle().toLowerCase(), "eid", comment.getUserEid());
                // Prefills the handle plus a space; for example handle "@ab" gives "@ab " and the
                // cursor lands at index 4.
                commentEditText.setText(String.format("%s ", comment.getUserHandle()));
                CustomLinkify.linkifyWithCallback(commentEditText, "", 0, comment.getUserHandle().length(), null);
                commentEditText.setSelection(comment.getUserHandle().length() + 1);

                gifCommentLayout.setVisibility(GONE);
                gifSuggestionLayout.setVisibility(GONE);
                commentTextLayout.setVisibility(VISIBLE);
                searchGif.setText("");
                replyCommentId = comment.getId();
                // Focus, cursor move and keyboard wait 200 ms so they run after the layout changes
                // above; replyCommentId is set only when a handle exists.
                commentEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        commentEditText.requestFocus();
                        commentEditText.setSelection(commentEditText.length());
                        KeyboardUtils.showKeyboard(commentEditText);
                    }
                }, 200);

            }
        } else if (eventId == EventType.FOCUS_COMMENT_INPUT) {
            KeyboardUtils.showKeyboard(commentEditText);
            commentEditText.setVisibility(VISIBLE);
            gifSuggestionLayout.setVisibility(GONE);
            searchGif.setVisibility(GONE);
            commentEditText.requestFocus();
            KeyboardUtils.showKeyboard(commentEditText);
        }
        return false;
    }

    /**
     * Entry point for the host: stores the comment callback and builds the adapter, so this must
     * run before the picker is used.
     */
    public void openGifPicker(final Callback callback, final BasicCallBack basicCallBack) {
        replyCallback = callback;
        // A picked GIF returns the bar to comment mode and refocuses the text field before the
        // host's callback runs.
        setupAdapter(new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode code, Object params) {
                showCommentInput();
                commentEditText.requestFocus();
                basicCallBack.onResult(code, params);
            }
        });

        showGifyTipDelayed();
    }

    private void showGifyTipDelayed() {
        post(new Runnable() {
            @Override
            public void run() {
                showGifyTip(gifContainer, "Tap here to add images as comments");
            }
        });
    }

    /**
     * Single sink for results from both the network and the trending cache.
     */
    Callback gifResultCallback = new Callback() {
        @Override
        public void onCancel(Object... params) {
            loadingInProgress = false;
        }

        @Override
        public void onSuccess(Object... params) {
            // Expects a JSONObject holding gifUrlsList and isNewSearch, as built in requestGifs.
            JSONObject resultJson = (JSONObject) params[0];
            JSONArray gifUrlsList = resultJson.optJSONArray("gifUrlsList");
            boolean isNewSearch = resultJson.optBoolean("isNewSearch");
            resultsLoader.setVisibility(GONE);
            gifList.setVisibility(VISIBLE);
            noGifsView.setVisibility(GONE);
            // A new search replaces the list; a later page is appended after the existing items.
            if (isNewSearch) {
                gifAdapter.clearItems();
                gifAdapter.addItems(gifUrlsList);
            } else {
                gifAdapter.addItems(gifUrlsList);
            }
            gifAdapter.notifyDataSetChanged();
            loadingInProgress = false;
        }
    };

    /**
     * Added to the list on attach and removed on detach.
     */
    private SliderScrollListener scrollListener = new SliderScrollListener();

    /**
     * Sent with every request; filled for gifskey or cleared for Giphy by updateProviderConfig.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    private void requestGifs(String url) {
        // the api key is masked before the url is logged
        Logger.log("RequestUrl", url.replaceAll("api_key=[^&]*", "api_key=***"));
        boolean isNewSearch;
        // A trending request is answered from the static cache with no network call when the cache
        // is under five minutes old, is non-empty, and currentOffset equals lastFetchedCount.
        if ((url.contains("https://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY") || url.contains("https://api.gifskey.com/v1/gifs/trending?lang=")) && hasCachedTrending() && currentOffset == lastFetchedCount) {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("gifUrlsList", getSavedTrendingResults());
                // Example: opened, trending page 0 fetched, closed and reopened within five
                // minutes with offset reset to 0, so 0 equals lastFetchedCount and the cache is
                // shown as a new list; after scrolling to offset 5 the cache holds 10 items and
                // reopening at offset 0 goes to the network.
                resultJson.put("isNewSearch", !url.contains("offset") || url.contains("offset=0"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            gifResultCallback.onSuccess(resultJson);
            return;
        }

        // A URL with no offset or offset=0 replaces the list; any other offset appends.
        if (url.contains("offset=0") || !url.contains("offset")) {
            isNewSearch = true;
        } else {
            isNewSearch = false;
        }
        // Blocks further scroll loads until gifResultCallback clears it on success or through
        // showNoGifsMessage.
        loadingInProgress = true;
        NetworkUtils.NetworkCallback callback = new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(final int statusCode, String body) {
                try {
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject responseJson = new JSONObject(body);
                        JSONObject meta = responseJson.getJSONObject("meta");
                        // Accepts only a body whose meta object reports status 200; anything else
                        // shows the no-GIFs message.
                        if (meta.optInt("status") == 200) {
                            JSONArray gifArray = responseJson.getJSONArray("data");
                            if (gifArray != null && gifArray.length() > 0) {
                                // Only trending results go into the shared trendingCache.
                                if (url.contains("/gifs/trending")) {
                                    // Later trending pages are appended to the cache, while a
                                    // first page replaces it outright.
                                    if (!isNewSearch) {
                                        for (int i = 0; i < gifArray.length(); i++) {
                                            trendingCache.put(gifArray.get(i));
                                        }
                                    } else {
                                        trendingCache = gifArray;
                                    }

                                    lastFetchTime = System.currentTimeMillis();
                                    // Records which page the cache ends on, so only a request at
                                    // this same offset reuses it.
                                    lastFetchedCount = currentOffset;
                                }

                                JSONObject resultJson = new JSONObject();
                                resultJson.put("gifUrlsList", gifArray);
                                resultJson.put("isNewSearch", isNewSearch);
                                gifResultCallback.onSuccess(resultJson);
                            } else {
                                // An empty first page shows the no-GIFs message; an empty later
                                // page shows nothing and leaves loadingInProgress set, so
                                // scrolling requests no more pages.
                                if (currentOffset == 0) {
                                    showNoGifsMessage();
                                }
                            }
                        } else {
                            showNoGifsMessage();
                        }
                    } else {
                        showNoGifsMessage();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoGifsMessage();
                }
            }

            @Override
            public void onError(int statusCode, NetworkUtils.NetworkException e) {
                showNoGifsMessage();
            }
        };

        NetworkUtils.sendRequest(81745, url, null, requestHeaders, callback);
    }

    /**
     * Shows the empty message and hides both the list and loader; calling onCancel clears
     * loadingInProgress.
     */
    private void showNoGifsMessage() {
        noGifsView.setText(R.string.no_gifs_to_show);
        noGifsView.setVisibility(VISIBLE);
        gifList.setVisibility(GONE);
        resultsLoader.setVisibility(GONE);
        gifResultCallback.onCancel();
    }

    /**
     * The lang value is never null here because loadTrendingGifs picks gifskey only when the
     * language code is in languageNames.
     */
    private void requestTrendingGifskey() {
        // The offset parameter is left out on the first page, which requestGifs then reads as a
        // new list.
        if (currentOffset > 0) {
            requestGifs("https://api.gifskey.com/v1/gifs/trending?lang=" + languageNames.get(ClientInfo.getLanguageCode()) + "&offset=" + currentOffset + "&limit=5");
        } else {
            requestGifs("https://api.gifskey.com/v1/gifs/trending?lang=" + languageNames.get(ClientInfo.getLanguageCode()) + "&limit=5");
        }
    }

    /**
     * Trims and URL-encodes the query, for example "cat dog " becomes q=cat%20dog, with five
     * results per page and no offset.
     */
    private String buildSearchUrl(String query) {
        if (isGifskeyAvailable()) {
            return "https://api.gifskey.com/v1/gifs/search"
                    + "?q=" + Uri.encode(query.trim()) + "&lang="
                    + languageNames.get(ClientInfo.getLanguageCode()) + "&limit=5";
        } else {
            String GIPHY_API_KEY = "YOUR_GIPHY_API_KEY";
            return "https://api.giphy.com/v1/gifs/search" + "?q=" + Uri.encode(query.trim()) + "&api_key=" + GIPHY_API_KEY + "&limit=5";
        }
    }

    private void updateProviderConfig() {
        if (isGifskeyAvailable()) {
            // Gifskey takes its key from a string resource as a header, and the response may come
            // gzip-encoded.
            requestHeaders.put("api_key", resourceProvider.getString(R.string.gifs_api_key));
            requestHeaders.put("Accept-Encoding", "gzip");
            gifLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), com.dorririx.appComponent.R.drawable.gifskey_logo));
        } else {
            // Giphy carries its key in the query string, so no headers are sent.
            requestHeaders.clear();
            gifLogo.setImageDrawable(ContextCompat.getDrawable(getContext(), com.dorririx.appComponent.R.drawable.giphy_logo));
        }
    }

    /**
     * Same paging rule as the gifskey helper: offset only when currentOffset is above 0, five
     * results per page.
     */
    private void requestTrendingGiphy() {
        String GIPHY_API_KEY = "YOUR_GIPHY_API_KEY";
        if (currentOffset > 0) {
            requestGifs("https://api.giphy.com/v1/gifs/trending" + "?api_key=" + GIPHY_API_KEY + "&limit=5&offset=" + currentOffset);
        } else {
            requestGifs("https://api.giphy.com/v1/gifs/trending" + "?api_key=" + GIPHY_API_KEY + "&limit=5");
        }
    }

    /**
     * True only when the cache is fresh and holds at least one GIF.
     */
    public boolean hasCachedTrending() {
        return !isTrendingCacheStale() && getSavedTrendingResults().length() > 0;
    }

    /**
     * Stale when nothing was ever fetched or more than 300000 ms have passed; for example 200
     * seconds after a fetch it is fresh and 301 seconds after it is stale.
     */
    public boolean isTrendingCacheStale() {
        return (System.currentTimeMillis() - lastFetchTime) > 5 * 60 * 1000 && lastFetchTime != 0 || lastFetchTime == 0;
    }

    /**
     * Picks the provider again on each call from the current language code and feature flag.
     */
    public void loadTrendingGifs() {
        if (isGifskeyAvailable()) {
            requestTrendingGifskey();
        } else {
            requestTrendingGiphy();
        }
    }

    /**
     * Returns false when the back press was consumed here and true when the host should handle it;
     * the reply banner is hidden in every case.
     */
    public boolean handleBackPressed() {
        hideReplyComment();
        // First closes an open GIF panel, leaving focus in plain comment mode.
        if (gifCommentLayout != null && gifCommentLayout.getVisibility() == View.VISIBLE) {
            searchGif.clearFocus();
            showCommentInput();
            replyCommentId = null;
            // Then, if the comment field is focused with the keyboard and cursor shown, only drops
            // focus.
            return false;
        } else if (commentEditText.isCursorVisible() && KeyboardUtils.isKeyboardVisible(commentEditText)
                && commentEditText.hasFocus()) {
            commentEditText.clearFocus();
            replyCommentId = null;
            return false;
        }

        return true;
    }

    /**
     * Drops the two subscriptions made in registerEventListeners.
     */
    public void unregisterEventListeners() {
        EventManager.getInstance().removeListener(this, EventType.REPLY_TO_COMMENT);
        EventManager.getInstance().removeListener(this, EventType.FOCUS_COMMENT_INPUT);
    }

    /**
     * Returns the bar to its idle state: plain comment mode, no focus, no keyboard, no reply
     * target, and the gift icon shown.
     */
    public void resetInputState() {
        searchGif.clearFocus();
        showCommentInput();
        replyCommentId = null;
        commentEditText.clearFocus();
        // Checked before hideReplyComment below, so a half-written reply is cleared while an
        // ordinary draft is kept.
        if (isReplyCommentVisible()) {
            commentEditText.setText("");
        }
        replyCommentId = null;
        KeyboardUtils.hideKeyboard(this);
        hideReplyComment();
        selectGiftIcon.setVisibility(VISIBLE);
    }

    /**
     * Hides the keyboard and drops focus but keeps the typed text.
     */
    public void clearCommentFocus() {
        KeyboardUtils.hideKeyboard(commentEditText); // to hide keyboard
        commentEditText.clearFocus(); //to remove cursor from edittext
    }

    /**
     * Gives the host direct access to the comment field.
     */
    public AutoSuggestionEditText getCommentEditText() {
        return commentEditText;
    }

    /**
     * Dependencies are read before the edit-mode check; in the layout editor it returns before
     * inflating, so every view field stays null.
     */
    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppComponentHolder holder = AppComponentHolder.INSTANCE;
        // Both values come from the same dependency provider, invoked once for each.
        appDataStore = ((AppDependencies) holder.getDependencies().invoke()).getCrashReporter();
        networkMonitor = ((AppDependencies) holder.getDependencies().invoke()).getNetworkChecker();
        if (isInEditMode()) {
            return;
        }
        initViews(context, attrs);
    }

    /**
     * Returns the shared static array itself, so its contents are the ones requestGifs appends to.
     */
    public JSONArray getSavedTrendingResults() {
        return trendingCache;
    }
}
