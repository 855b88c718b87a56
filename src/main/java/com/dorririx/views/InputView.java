/*
 * Runs a comment input bar that switches between a text box and a GIF search panel, shows a reply
 * preview above the box, and puts posting and gifting behind a guest-login check. Opening the GIF
 * panel calls fetchDefaultGifs, which builds a trending URL for the provider chosen by the current
 * language. fetchGifs then either serves the static trending cache or makes a network request, and
 * gifResultsCallback fills the GifAdapter: a new search replaces its items, and each later page
 * that onScroll requests, 5 at a time, is appended. Typed search text waits one second before
 * fetchGifs runs. Replies arrive as REPLY_COMMENT events once register has run, and open must run
 * before any GIF results arrive because it creates the adapter those results go into.
 */
package com.dorririx.views;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.chat.views.CustomMediaEditText;
import com.dorririx.core.analytics.logging.AnalyticsLogger;
import com.dorririx.core.auth.trigger.CommentLoginTrigger;
import com.dorririx.core.auth.trigger.GiftLoginTrigger;
import com.dorririx.core.database.LocalDatabase.DatabaseHolder;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.guestlogin.view.helper.GuestLoginHelper;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.listeners.BackPressListener;
import com.dorririx.core.tracking.ErrorLogger;
import com.dorririx.core.tracking.EventLogger;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.core.views.AutoSuggestionEditText;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.core.views.UserImageView;
import com.dorririx.model.Comment;

import lib.base.gif.GifAdapter;
import lib.base.media.ImageLoadTracker;
import lib.base.tracking.EventTracker;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This view is its own click listener for the post button, its own scroll listener for paging the
 * GIF list, and its own event listener for reply and show-input events.
 */
public class InputView extends LinearLayout implements View.OnClickListener, AbsHListView.OnScrollListener, EventManager.EventListener {

    private View commentTextLayout;
    private View gifCommentLayout;
    private CustomMediaEditText searchGif;
    private IconUnitView backPress;
    /**
     * Offset of the GIF page being requested. The delayed search task sets it back to 0, and each
     * end-of-list scroll adds 5, matching the limit=5 in every URL.
     */
    private int gifOffset = 0;
    /**
     * Offset of the last successful trending network load. fetchGifs compares it with gifOffset
     * before using the cache.
     */
    private int lastLoadedOffset;

    private ImageView gifLogo;
    private HListView gifList;
    private DorririxProgressBar resultsLoader;
    private LinearLayout gifSuggestionLayout;
    /**
     * The pending delayed search. afterTextChanged removes the previous task before posting a new
     * one, so only the last edit within a second sends a request.
     */
    Runnable searchRunnable;
    private TextView noGifsView;
    private AutoSuggestionEditText writeComment;
    private View gifContainer;
    private IconUnitView postComment;
    private IconUnitView giftIcon;
    private Callback giftButtonListener;
    /**
     * postListener receives the posted text and reply id. replyBoxListener gets onSuccess when a
     * reply preview opens, and onFailure when the preview is cancelled or a comment is posted.
     */
    private ActionCallback postListener,replyBoxListener;
    /**
     * Id of the comment being replied to, set by a REPLY_COMMENT event and sent along with the
     * post. It is null when no reply target is set.
     */
    private String replyCommentId;
    /**
     * Maps app language codes to the names the gifskey API takes as lang. A code missing here
     * makes isGifskeySupported return false.
     */
    public static Map<String, String> languageNames = new HashMap<>();
    /**
     * True from the start of a network GIF request until gifResultsCallback reports success or
     * failure. onScroll ignores scrolling while it is set, so the same page is not requested
     * twice.
     */
    private boolean loading;
    private GifAdapter gifAdapter;
    /**
     * Timestamp kept per view. 0 means this view has not loaded trending results yet, and
     * isCacheExpired treats that as expired even if another view filled the shared cache.
     */
    private long lastFetchTime = 0l;
    /**
     * Raw text of the last non-empty search edit. When it is non-empty, onScroll pages through
     * search results instead of trending.
     */
    private String searchQuery;
    /**
     * Static, so every InputView in the process shares one trending cache, and it outlives any
     * single view. Entries count as fresh for 5 minutes after lastFetchTime; a trending page load
     * appends to it and a first trending page replaces it. Search results never enter it.
     */
    private static JSONArray savedTrendingResults= new JSONArray();

    static {
        // Nine codes are mapped, but isGifskeySupported accepts only six of the names, so
        // gujarati, punjabi and marathi use Giphy.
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

    /**
     * Used when the view is inflated from XML. It delegates with a default style attribute of 0.
     */
    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview, inflation and listener setup are skipped, so no shared
        // helpers or preferences are touched.
        if(isInEditMode()) return;
        initView(context, attrs);
    }

    private void showGifTip(final View anchorView, final String tip){
        // The tip preference defaults to true and is set to false inside the posted task, so calls
        // made after that task has run do nothing.
        if(SharedPrefHelper.instance.getBoolean("GIFY_TIP",true)){
            DimenUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout gifTipLayout = new LinearLayout(getContext());
                    TextView textView = new TextView(getContext());

                    textView.setText(tip);
                    textView.setTextColor(Color.WHITE);
                    final int padding = DimenUtils.dpToPx(8f);
                    textView.setPadding(padding,padding,padding,padding);
                    GradientDrawable gradientDrawable = new GradientDrawable();

                    gradientDrawable.setCornerRadius(DimenUtils.dpToPx(4f));
                    gradientDrawable.setColor(getResources().getColor(R.color.outer_green_color));
                    gifTipLayout.addView(textView, new LinearLayout.LayoutParams(-2, -2));
                    SharedPrefHelper.instance.putBoolean("GIFY_TIP",false);
                }
            },100);
        }
    }

    /**
     * Looks up the current language code in languageNames, and a null name returns false. The
     * result decides the URL builders, the request headers and the logo shown.
     */
    public static boolean isGifskeySupported() {
        String language = languageNames.get(AppInfo.getLanguageCode());
        if (language == null) return false;
        switch (language) {
            case "english":
            case "telugu":
            case "hindi":
            case "tamil":
            case "kannada":
            case "bengali":
                return true;
            default:
                return false;
        }
    }

    /**
     * Logs the raw query under search_term. It is called only for delayed searches longer than one
     * character.
     */
    public static void logGifSearch(String query){
        Map<String, String> properties = new HashMap<>();
        properties.put("search_term", query);
        EventLogger.logEvent("gif_search_query",properties);
    }

    /**
     * Returns the bar to text entry: it hides the GIF panel and search box, clears the search text
     * and shows the comment box. Clearing searchGif fires its TextWatcher with empty text, which
     * returns before scheduling a search.
     */
    private void resetGifLayout(){
        gifSuggestionLayout.setVisibility(GONE);
        searchGif.setText("");
        searchGif.setVisibility(GONE);
        gifCommentLayout.setVisibility(GONE);
        commentTextLayout.setVisibility(VISIBLE);
        if(writeComment.getVisibility()==GONE)
            writeComment.setVisibility(VISIBLE);
    }

    private void hideReplyLayout(){
        findViewById(com.dorririx.android.R.id.layout_reply_comment).setVisibility(View.GONE);
    }

    /**
     * Inflates input_layout with attachToRoot true, so its views become children of this
     * LinearLayout, then looks up every child used later and wires the listeners.
     * updateGifProvider runs last because it needs gifLogo and requestHeaders.
     */
    private void initView(Context context, AttributeSet set) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(com.dorririx.android.R.layout.input_layout, this, true);
        setClickable(true);
        commentTextLayout = findViewById(com.dorririx.android.R.id.comment_text_layout);
        gifCommentLayout = findViewById(com.dorririx.android.R.id.gif_comment_layout);
        searchGif = (CustomMediaEditText) findViewById(com.dorririx.android.R.id.search_gif);
        backPress = (IconUnitView) findViewById(com.dorririx.android.R.id.back_press);
        gifLogo = (ImageView) findViewById(com.dorririx.android.R.id.gif_logo);
        gifList = (HListView) findViewById(com.dorririx.android.R.id.gif_list);
        resultsLoader = (DorririxProgressBar) findViewById(com.dorririx.android.R.id.results_loader);
        gifSuggestionLayout = (LinearLayout) findViewById(com.dorririx.android.R.id.gif_suggestion_layout);
        writeComment = (AutoSuggestionEditText) findViewById(com.dorririx.android.R.id.write_comment);
        gifList.setOnScrollListener(this);
        noGifsView = (TextView) findViewById(com.dorririx.android.R.id.no_gifs_view);


        // backPressListener is a field with an initializer, which runs before the constructor
        // body, so it is already set when initView passes it here.
        searchGif.setBackPressListener(backPressListener);
        writeComment.setBackPressListener(backPressListener);
        gifContainer = findViewById(com.dorririx.android.R.id.gifContainer);
        giftIcon = (IconUnitView) findViewById(com.dorririx.android.R.id.icon_select_gift);

        final GradientDrawable drawable = DimenUtils.getRoundedDrawable(DimenUtils.getColor(R.color.red_text_color),
                DimenUtils.dpToPx(12f), 0, 0);

        giftIcon.setBackground(drawable);
        setOrientation(LinearLayout.VERTICAL);
        setupListeners();
        updateGifProvider();
    }

    /**
     * Shared by both edit texts, and it always hides the reply preview first. With the GIF panel
     * open, a back press closes the panel, refocuses the comment box and clears the search.
     * Otherwise it hides the keyboard and shows the gift button again, which the comment-text
     * watcher hides while text is present.
     */
    private BackPressListener backPressListener = new BackPressListener() {
        @Override
        public void onBackPressed() {
            hideReplyLayout();
            if (gifSuggestionLayout.getVisibility() == VISIBLE) {
                gifCommentLayout.setVisibility(GONE);
                gifSuggestionLayout.setVisibility(GONE);
                commentTextLayout.setVisibility(VISIBLE);
                writeComment.requestFocus();
                searchGif.setText("");
            }else{
                hideKeyboard();
                giftIcon.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Replaces any previous adapter and hands it the given callback. open passes a callback that
     * resets the layout and then forwards the adapter's result.
     */
    private void setupGifAdapter(final BasicCallBack callback) {
        gifAdapter = new GifAdapter(getContext(),callback);
        gifList.setAdapter(gifAdapter);
    }

    private boolean isReplyVisible() {
        final View replyLayout = findViewById(com.dorririx.android.R.id.layout_reply_comment);
        return replyLayout.getVisibility() == VISIBLE;
    }

    /**
     * Headers sent with every GIF request: updateGifProvider fills them for gifskey and empties
     * them for Giphy. The initializer runs before the constructor body, so the map exists when
     * initView calls updateGifProvider.
     */
    private Map<String, String> requestHeaders = new HashMap<>();

    /**
     * Loads one page of results for url and passes it to gifResultsCallback as a JSONObject
     * holding gifUrlsList and isNewSearch. Trending URLs can be served from the static cache, and
     * all other requests go to the network. An empty, malformed or non-200 response ends in
     * showNoGifs, except an empty page at a gifOffset above 0, which leaves the list as it is.
     */
    private void fetchGifs(final String url) {
        // The api_key value is masked before logging, so ...?api_key=abc&limit=5 is logged as
        // ...?api_key=***&limit=5.
        Logger.log("RequestUrl", url.replaceAll("api_key=[^&]*", "api_key=***"));
        // A URL with no offset parameter, or with offset=0, starts a new result set that replaces
        // the adapter items. A first trending page has no offset and counts as new, while a scroll
        // URL with offset=5 appends.
        final boolean isNewSearch = url.contains("offset=0")||!url.contains("offset");
        // Trending results that are still fresh and already loaded for this offset are served from the cache
        if((url.contains("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY")
                || url.contains("https://api.gifskey.com/v1/gifs/trending?lang=")) && hasCachedTrending()){
            // The cached array is reused only when the requested offset equals
            // lastLoadedOffset. Any other trending request goes to the network.
            if(gifOffset == lastLoadedOffset){
                JSONObject multiPurposeObject = new JSONObject();
                try {
                    multiPurposeObject.put("gifUrlsList",getSavedTrendingResults());
                    multiPurposeObject.put("isNewSearch", isNewSearch);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                gifResultsCallback.onSuccess(multiPurposeObject);
                return;
            }
        }
        // Matches the trending URLs of both providers. Only these update the shared cache, its
        // timestamp and lastLoadedOffset.
        final boolean isTrending = url.contains("/gifs/trending?");
        // Set only on the network path. The cache path above reports straight through
        // gifResultsCallback, which clears the flag anyway.
        loading = true;

        NetworkUtils.request(81745, url, null, requestHeaders, new NetworkUtils.ResponseCallback() {
            @Override
            public void onSuccess(int responseCode, String responseBody) {
                try {
                    if (!TextUtils.isEmpty(responseBody)) {
                        final JSONObject result = new JSONObject(responseBody);
                        // meta.status must be 200 and data must be non-empty. getJSONObject and
                        // getJSONArray throw JSONException when a key is missing, which lands in
                        // the catch below and shows the empty view.
                        if (result.getJSONObject("meta").optInt("status") == 200) {
                            JSONArray dataArray = result.getJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                // A later trending page appends its items to the shared cache, and
                                // a first page replaces it. For example, the page at offset 0
                                // stores 5 items, and the page at offset 5 grows the cache to 10.
                                if(isTrending && !isNewSearch){
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        savedTrendingResults.put(dataArray.get(i));
                                    }
                                }else if(isTrending) {
                                    savedTrendingResults = dataArray;
                                }
                                // Each successful trending load restarts the 5-minute freshness
                                // window of the shared cache.
                                if(isTrending) {
                                    lastFetchTime = System.currentTimeMillis();
                                    lastLoadedOffset = gifOffset;
                                }
                                JSONObject multiPurposeObject = new JSONObject();
                                multiPurposeObject.put("gifUrlsList",dataArray);
                                multiPurposeObject.put("isNewSearch", isNewSearch);
                                gifResultsCallback.onSuccess(multiPurposeObject);
                            } else {
                                // Only an empty first page shows the no-results view. An empty
                                // later page leaves the loaded list in place.
                                if (gifOffset == 0)
                                    showNoGifs();
                            }
                        } else {
                            showNoGifs();
                        }
                    } else {
                        showNoGifs();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNoGifs();
                }
            }

            @Override
            public void onFailure(int responseCode, NetworkUtils.NetworkException exception) {
                showNoGifs();
            }
        });
    }

    /**
     * Builds the gifskey trending URL. The offset parameter is added only after the first page, so
     * the first request has none and fetchGifs treats it as a new set.
     */
    private void fetchTrending() {
        if (gifOffset > 0) {
            fetchGifs("https://api.gifskey.com/v1/gifs/trending?lang=" + languageNames.get(AppInfo.getLanguageCode())
                    + "&offset=" + gifOffset + "&limit=5");
        } else {
            fetchGifs("https://api.gifskey.com/v1/gifs/trending?lang=" + languageNames.get(AppInfo.getLanguageCode())
                    + "&limit=5");
        }
    }

    /**
     * Trims and URL-encodes the text, then builds the search URL for the current provider, so "
     * cute cat " becomes q=cute%20cat. Neither form carries an offset, so fetchGifs treats it as a
     * new search, and onScroll appends &offset= itself.
     */
    private String buildSearchUrl(final String text){
        if (isGifskeySupported()) {
            return "https://api.gifskey.com/v1/gifs/search?q=" + Uri.encode(text.trim()) + "&lang="
                    + languageNames.get(AppInfo.getLanguageCode()) + "&limit=5";
        } else {
            return "http://api.giphy.com/v1/gifs/search?q=" + Uri.encode(text.trim())
                    + "&api_key=YOUR_GIPHY_API_KEY&limit=5";
        }
    }

    /**
     * Builds the Giphy trending URL. Like fetchTrending, it leaves out offset on the first page so
     * the response replaces the list.
     */
    private void fetchGiphyTrending() {
        if (gifOffset > 0) {
            fetchGifs("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY&limit=5&offset=" + gifOffset);
        } else {
            fetchGifs("http://api.giphy.com/v1/gifs/trending?api_key=YOUR_GIPHY_API_KEY&limit=5");
        }
    }

    /**
     * post defers showGifTip to a later turn of the main thread's message queue, after the current
     * work on this view.
     */
    private void showGifTipLater(){
        post(new Runnable() {
            @Override
            public void run() {
                showGifTip(gifContainer, "Tap here to add images as comments");
            }
        });
    }

    /**
     * Shows the no-results text in place of the list and loader. It then reports failure through
     * gifResultsCallback, which clears loading so scrolling can request again.
     */
    private void showNoGifs() {
        noGifsView.setText(R.string.no_gifs_to_show);
        noGifsView.setVisibility(VISIBLE);
        gifList.setVisibility(GONE);
        resultsLoader.setVisibility(GONE);
        gifResultsCallback.onFailure();
    }

    /**
     * Receives both cache hits and network results from fetchGifs, and objects[0] must be the
     * JSONObject built there. The adapter's items are replaced when isNewSearch is true and
     * appended to otherwise, then loading is cleared.
     */
    ActionCallback gifResultsCallback = new ActionCallback() {
        @Override
        public void onFailure(Object... objects) {
            loading = false;
        }

        @Override
        public void onSuccess(Object... objects) {
            JSONObject multiPurposeObject = (JSONObject) objects[0];
            final JSONArray arrays = multiPurposeObject.optJSONArray("gifUrlsList");
            final boolean isNewSearch = multiPurposeObject.optBoolean("isNewSearch");
            resultsLoader.setVisibility(GONE);
            gifList.setVisibility(VISIBLE);
            noGifsView.setVisibility(GONE);
            if (isNewSearch) {
                gifAdapter.clearItems();
                gifAdapter.addItems(arrays);
            } else {
                gifAdapter.addItems(arrays);
            }
            gifAdapter.notifyDataSetChanged();
            loading = false;
        }
    };

    /**
     * Chooses the provider from the current language; it is called only from initView. gifskey
     * gets its key and a gzip Accept-Encoding as request headers. Giphy carries its key in the
     * URL, so the headers are cleared.
     */
    private void updateGifProvider() {
        if (isGifskeySupported()) {
            requestHeaders.put("api_key", DimenUtils.getString(R.string.gifs_api_key));
            requestHeaders.put("Accept-Encoding", "gzip");
            gifLogo.setImageDrawable(ContextCompat
                    .getDrawable(AppContext.getContext(), R.drawable.gifskey_logo));
        } else {
            requestHeaders.clear();
            gifLogo.setImageDrawable(ContextCompat
                    .getDrawable(AppContext.getContext(),
                            com.dorririx.chat.R.drawable.giphy_logo));
        }
    }

    /**
     * Must run after initView has looked up the child views, since every listener set here uses
     * those fields.
     */
    private void setupListeners() {
        postComment = (IconUnitView) findViewById(com.dorririx.android.R.id.post_comment);
        postComment.setOnClickListener(this);

        searchGif.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit shows the loader and hides the list until results or the empty view
                // take their place.
                resultsLoader.setVisibility(VISIBLE);
                gifList.setVisibility(GONE);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable == null) {
                    return;
                }
                // Only fully empty text returns here. Text made only of spaces collapses to a
                // single space, is not equal to "", and still schedules a task.
                String cs = editable.toString().replaceAll("\\s+", " ");
                if (cs.equals(""))
                    return;
                final String url = buildSearchUrl(editable.toString());
                searchQuery = editable.toString();
                // Cancels the task from the previous keystroke and posts a new one 1000 ms later.
                // For example, typing c, ca and cat within a second leaves only the task for cat,
                // using the URL built from that edit.
                searchGif.removeCallbacks(searchRunnable);
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Queries longer than one character run a search, and a single character
                        // falls back to trending. In both cases gifOffset goes back to 0 so paging
                        // restarts.
                        if (searchQuery.length() > 1) {
                            logGifSearch(searchQuery);
                            gifOffset = 0;
                            fetchGifs(url);
                        } else {
                            gifOffset = 0;
                            fetchDefaultGifs();
                        }
                    }
                };
                searchGif.postDelayed(searchRunnable, 1000l);
                gifList.N0(0);
            }
        });

        writeComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While there is text, the post button takes the gift button's place. The GIF
                // button turns INVISIBLE rather than GONE, so it keeps its space in the layout.
                if (writeComment.length() > 0) {
                    gifContainer.setVisibility(INVISIBLE);
                    postComment.setVisibility(VISIBLE);
                    giftIcon.setVisibility(GONE);

                } else {
                    gifContainer.setVisibility(VISIBLE);
                    postComment.setVisibility(GONE);
                    giftIcon.setVisibility(VISIBLE);
                }
            }
        });

        // Touching the comment box closes GIF search and shows the keyboard. Returning false lets
        // the edit text still handle the touch itself, such as placing the cursor.
        writeComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DimenUtils.showKeyboard(v);
                writeComment.setVisibility(VISIBLE);
                gifSuggestionLayout.setVisibility(GONE);
                searchGif.setVisibility(GONE);
                writeComment.requestFocus();
                return false;
            }
        });

        gifContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel opens only with a network connection and only when it is not already
                // shown. It starts with trending results at the current gifOffset.
                if (DimenUtils.isNetworkConnected() && gifSuggestionLayout.getVisibility() == GONE) {
                    EventTracker.instance.track("gifOpen");
                    AnalyticsLogger.log("gifOpen");
                    gifCommentLayout.setVisibility(VISIBLE);
                    searchGif.setVisibility(VISIBLE);
                    gifSuggestionLayout.setVisibility(VISIBLE);
                    commentTextLayout.setVisibility(GONE);
                    searchGif.requestFocus();
                    DimenUtils.showKeyboard(searchGif);
                    resultsLoader.setVisibility(VISIBLE);
                    gifList.setVisibility(GONE);
                    fetchDefaultGifs();
                } else {
                    DimenUtils.showToast("No internet connection. Try Again");
                }
            }
        });

        // The on-screen back button closes the GIF panel like backPressListener does, but leaves
        // the reply preview and keyboard alone. It also makes the comment text select all when
        // focused.
        backPress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gifCommentLayout.setVisibility(GONE);
                gifSuggestionLayout.setVisibility(GONE);
                commentTextLayout.setVisibility(VISIBLE);
                searchGif.setText("");
                writeComment.setSelectAllOnFocus(true);
                writeComment.requestFocus();
            }
        });

        giftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift action runs behind the guest-login gate. The listener is called, after
                // the keyboard is hidden, only if one was set with setGiftButtonClickListener.
                GuestLoginHelper.performWithLogin(new GiftLoginTrigger(), () -> {
                    if (giftButtonListener!=null){
                        hideKeyboard();
                        giftButtonListener.call();
                    }
                    return null;
                });
            }
        });
    }

    /**
     * Builds a callback that reports whether url loaded to ImageLoadTracker; the reply preview
     * thumbnails use it.
     */
    private ActionCallback loadLogoCallback(final String url){
        return new ActionCallback() {
            @Override
            public void onFailure(Object... objects) {
                ImageLoadTracker.trackLoad(false,url);
            }

            @Override
            public void onSuccess(Object... objects) {
                ImageLoadTracker.trackLoad(true,url);
            }
        };
    }

    /**
     * Shows the reply preview for comment: the author's image and name, then either a media
     * thumbnail or the comment text, and a close button. A null comment returns before anything is
     * shown.
     */
    private void setUpReplyLayout(final Comment comment) {
        if (comment == null) return;
        ConstraintLayout replyLayout = (ConstraintLayout) findViewById(com.dorririx.android.R.id.layout_reply_comment);
        replyLayout.setVisibility(VISIBLE);
        // replyBoxListener.onSuccess is posted so it runs after this method has filled the
        // preview.
        post(new Runnable() {
            @Override
            public void run() {
                if (replyBoxListener!=null) replyBoxListener.onSuccess();
            }
        });
        UserImageView userImage = (UserImageView) findViewById(com.dorririx.android.R.id.image_user);
        TextView userName = (TextView) findViewById(com.dorririx.android.R.id.text_user_name);
        userImage.setUser(comment.getUser(), false, false, null);
        userName.setText(comment.getDisplayName());
        // A comment without a user is still shown; the missing user is only reported to
        // ErrorLogger with the comment id.
        if (comment.getUser() == null)
            ErrorLogger.logException(new CommentUserException(comment.getId()));

        ImageView commentImage = (ImageView) replyLayout.findViewById(com.dorririx.android.R.id.image_reply_comment);

        CardView imageFrame = (CardView) replyLayout.findViewById(com.dorririx.android.R.id.image_frame);

        TextView shortComment = (TextView) findViewById(com.dorririx.android.R.id.text_comment_short);
        // Media counts as present unless it is null or serializes to the empty object "{}". The ty
        // field picks the thumbnail style and full gives the image URL. A type other than gif or
        // gift leaves the frame visible with no image loaded.
        if (comment.getMedia() != null && !comment.getMedia().toString().equals("{}")) {
            String type = comment.getMedia().optString("ty");
            String url = comment.getMedia().optString("full");

            shortComment.setVisibility(GONE);
            imageFrame.setVisibility(VISIBLE);

            switch (type) {
                case "gif":
                    // GIF thumbnails use a flat 54 by 34.7 dp frame with no corner radius or
                    // elevation, and the image fills it.
                    imageFrame.setLayoutParams(new LayoutParams(DimenUtils.dpToPx(54f), DimenUtils.dpToPx(34.7f)));
                    imageFrame.setRadius(0f);
                    imageFrame.setCardElevation(0f);
                    commentImage.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                    ImageUtilKt.loadImage(commentImage,url,loadLogoCallback(url),null,DimenUtils.dpToPx(54f), DimenUtils.dpToPx(34.7f),
                            R.color.grey_d2);
                    break;
                case "gift":

                    imageFrame.setLayoutParams(new LayoutParams(DimenUtils.dpToPx(43f), DimenUtils.dpToPx(43f)));

                    imageFrame.setCardBackgroundColor(Color.parseColor("#f3f3f3"));
                    // The radius is half the 43 dp side, which makes the card a circle; the 25 dp
                    // gift image sits centred inside it.
                    imageFrame.setRadius(DimenUtils.dpToPx(43f) / 2);
                    imageFrame.setCardElevation(DimenUtils.dpToPx(4f));

                    FrameLayout.LayoutParams imageLP = new FrameLayout.LayoutParams(DimenUtils.dpToPx(25f),
                            DimenUtils.dpToPx(25f));
                    imageLP.gravity = Gravity.CENTER;
                    commentImage.setLayoutParams(imageLP);
                    ImageUtilKt.loadImage(commentImage,url,loadLogoCallback(url),null,DimenUtils.dpToPx(43f),DimenUtils.dpToPx(43f),
                            R.color.grey_d2);
                    break;
            }
        } else {
            imageFrame.setVisibility(GONE);
            shortComment.setVisibility(VISIBLE);
            shortComment.setText(comment.getText());
        }

        TextView cancelButton = (TextView) findViewById(com.dorririx.android.R.id.icon_close_reply_layout);

        // The listener is replaced on each call. Cancel hides the preview, calls
        // replyBoxListener.onFailure, clears the typed text (including the handle filled in by
        // onEvent) and hides the keyboard.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyLayout.setVisibility(GONE);
                if (replyBoxListener!=null) replyBoxListener.onFailure();
                writeComment.setText("");
                hideKeyboard();
            }
        });
    }

    /**
     * Subscribes to REPLY_COMMENT and SHOW_COMMENT_INPUT. Pair it with unregister, which removes
     * the same two listeners.
     */
    public void register() {
        EventManager.getInstance().addListener(this, EventType.REPLY_COMMENT);
        EventManager.getInstance().addListener(this, EventType.SHOW_COMMENT_INPUT);
    }

    /**
     * Stores the post listener and creates a fresh GifAdapter. Its result first returns the bar to
     * text mode and focuses the comment box, then forwards the code and object to callBack
     * unchanged. Call this before the GIF panel is used, since gifResultsCallback writes to the
     * adapter made here.
     */
    public void open(final ActionCallback postListener, final BasicCallBack callBack) {
        this.postListener = postListener;
        setupGifAdapter(new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object object) {
                resetGifLayout();
                writeComment.requestFocus();
                callBack.onResult(callBackSuccessCode, object);
            }
        });
        showGifTipLater();
    }

    public void hideKeyboard() {
        DimenUtils.hideKeyboard(writeComment);
        writeComment.clearFocus();
    }

    /**
     * True when the shared cache holds at least one item and this view's lastFetchTime is within
     * the last 5 minutes.
     */
    public boolean hasCachedTrending(){
        return !isCacheExpired() && getSavedTrendingResults().length()>0;
    }

    /**
     * Expired when this view has never loaded trending (lastFetchTime 0) or when more than 300000
     * ms, 5 minutes, have passed. For example, a load at time t is still fresh at t + 299999 ms
     * and expired at t + 300001 ms.
     */
    public boolean isCacheExpired(){
        return (System.currentTimeMillis()-lastFetchTime>300000 && lastFetchTime!=0) || lastFetchTime==0;
    }

    /**
     * Routes to the trending endpoint of the provider chosen by the current language, and
     * gifOffset decides which page.
     */
    public void fetchDefaultGifs() {
        if (isGifskeySupported()) {
            fetchTrending();
        } else {
            fetchGiphyTrending();
        }
    }

    /**
     * Requests the next page when the last item is on screen and no request is in flight. For
     * example, totalItemCount 5 with firstVisibleItem 2 and visibleItemCount 3 gives 2 + 3 == 5,
     * so the next page loads. An empty list, with a total of 0, never triggers.
     */
    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading) return;
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            String url;
            if (!TextUtils.isEmpty(searchQuery)) {
                url = buildSearchUrl(searchQuery);

                // The compound assignment yields the new value, so from gifOffset 0 the URL ends
                // with &offset=5 and gifOffset is 5 afterwards.
                url = url + "&offset=" + String.valueOf(gifOffset += 5);
                fetchGifs(url);
            } else {
                // Trending paging raises gifOffset first, so the trending URL includes offset=5
                // and fetchGifs appends that page.
                gifOffset += 5;
                fetchDefaultGifs();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }

    /**
     * Returns false when it handled the press, either by closing the GIF panel or by clearing
     * focus from the comment box while its keyboard is open; both cases also clear replyCommentId.
     * It returns true when neither applies. The reply preview is hidden first in every case.
     */
    public boolean handleBackPress() {
        hideReplyLayout();

        // close gif grid
        if (gifCommentLayout != null && gifCommentLayout.getVisibility() == VISIBLE) {
            searchGif.clearFocus();
            resetGifLayout();
            replyCommentId = null;
            return false;
        } else if (writeComment.isCursorVisible() && DimenUtils.isKeyboardOpen(writeComment) && writeComment.hasFocus()) {
            writeComment.clearFocus();
            replyCommentId = null;
            return false;
        }
        return true;
    }

    public void unregister() {
        EventManager.getInstance().removeListener(this, EventType.REPLY_COMMENT);
        EventManager.getInstance().removeListener(this, EventType.SHOW_COMMENT_INPUT);
    }

    /**
     * Puts the bar back into its idle text state. The reply check runs before hideReplyLayout,
     * because hiding the preview first would make isReplyVisible false and keep the filled-in
     * reply text.
     */
    public void reset() {
        searchGif.clearFocus();
        resetGifLayout();
        replyCommentId = null;
        writeComment.clearFocus();
        if (isReplyVisible()) writeComment.setText("");
        replyCommentId = null;
        DimenUtils.hideKeyboard(this);
        hideReplyLayout();
        giftIcon.setVisibility(VISIBLE);
    }

    public AutoSuggestionEditText getCommentEditText() {
        return writeComment;
    }

    /**
     * Returns the static array itself, which every InputView shares, so changes to it reach all of
     * them.
     */
    public JSONArray getSavedTrendingResults() {
        return savedTrendingResults;
    }

    /**
     * Posting runs behind the guest-login gate. When postListener is set, it posts COMMENT_POSTED
     * with the reply id, hides the reply preview, passes on the trimmed text and reply id, and
     * calls replyBoxListener.onFailure as the cancel button does. The comment text is cleared
     * either way.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.dorririx.android.R.id.post_comment) {
            GuestLoginHelper.performWithLogin(new CommentLoginTrigger(),()-> {
                if (postListener != null) {
                    EventManager.getInstance().postEvent(EventType.COMMENT_POSTED, replyCommentId);
                    findViewById(com.dorririx.android.R.id.layout_reply_comment).setVisibility(View.GONE);
                    postListener.onSuccess(writeComment.getText().toString().trim(), replyCommentId);
                    if ( replyBoxListener != null ) {
                        replyBoxListener.onFailure();
                    }
                }
                writeComment.setText("");
                return null;
            });
        }
    }

    /**
     * Handles the two subscribed events and returns false for every event.
     */
    @Override
    public boolean onEvent(int eventType, Object... eventData) {
        if (eventType == EventType.REPLY_COMMENT) {
            final Comment comment = (Comment) eventData[0];
            setUpReplyLayout(comment);
            // With no user handle, the preview stays open but no mention is filled in and
            // replyCommentId is not set.
            if (TextUtils.isEmpty(comment.getUserHandle())) return false;
            // Stores the lowercased handle with the author's eid in the local database. It then
            // fills the box with the handle and a space, links the handle, and puts the cursor
            // after the space: handle abc gives text "abc ", a link over 0 to 3, and the cursor at
            // 4.
            DatabaseHolder.getInstance().insert(comment.getUserHandle().toLowerCase(), "eid", comment.getUserEid());
            writeComment.setText(String.format("%s ", comment.getUserHandle()));
            CustomLinkify.linkify(writeComment, "", 0, comment.getUserHandle().length(), null);
            writeComment.setSelection(comment.getUserHandle().length() + 1);
            gifCommentLayout.setVisibility(View.GONE);
            gifSuggestionLayout.setVisibility(View.GONE);
            commentTextLayout.setVisibility(View.VISIBLE);
            searchGif.setText("");
            replyCommentId = comment.getId();
            // Focus and the keyboard are applied 200 ms later, with the cursor moved to the end of
            // the text.
            writeComment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeComment.requestFocus();
                    writeComment.setSelection(writeComment.length());
                    DimenUtils.showKeyboard(writeComment);
                }
            }, 200);
            return false;
        } else if (eventType == EventType.SHOW_COMMENT_INPUT) {
            DimenUtils.showKeyboard(writeComment);
            writeComment.setVisibility(VISIBLE);
            gifSuggestionLayout.setVisibility(GONE);
            searchGif.setVisibility(GONE);
            writeComment.requestFocus();
            DimenUtils.showKeyboard(writeComment);
            return false;
        }
        return false;
    }

    public void setGiftButtonClickListener(Callback giftButtonListener) {
        this.giftButtonListener = giftButtonListener;
    }

    public void setReplyBoxListener(ActionCallback replyBoxListener) {
        this.replyBoxListener = replyBoxListener;
    }

    /**
     * Logged when a reply target has no user, with the comment id in its message.
     */
    private class CommentUserException extends Exception {
        public CommentUserException(String commentId) {
            super("Username not found for comment id : " + commentId);
        }
    }
}
