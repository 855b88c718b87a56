/*
 * Shows one story's comments in a bottom sheet, with a text and GIF input box and a gift pager.
 * bindStory or setupComments must run first: they set storyEid, commentCount and videoSource, then
 * reload the list from the "v2/comments" endpoint with a header row and, when offline, rows for
 * pending comments. A text reply, GIF or gift is inserted into the list at once under a temporary
 * id and marked pending and local, then sent through CommentPoster; a server id arriving later is
 * published as a COMMENT_ID_UPDATED event from temp id to server id. Bottom-sheet state changes
 * drive the dimmed background, keyboard-height tracking and input resets, and keyboard height
 * moves the input box and shows the reply overlay.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorririx.appComponent.Tracker.DorririxTracker;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.giftPager.GiftPagerLayout;
import com.dorririx.appComponent.model.Comment;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.KeyboardHeightListener;
import com.dorririx.common.utils.KeyboardHeightProvider;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.common.utils.UrlUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.libBaseUi.LockableBottomSheetBehavior;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.platform.base.data.datasource.DataBroadcastSource;
import com.dorririx.platform.base.data.models.StoryInteractionData;

import activity.ActivityResolver;
import cache.ContactCache;
import callback.Callback;
import event.EventManager;
import event.EventType;
import gift.Gift;
import listener.ActionCallback;
import network.CommentPoster;
import offline.OfflineCommentStore;
import resource.ResourceProvider;
import ui.NetworkChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KeyboardHeightProvider built in initView is given this view as its listener; it is started
 * when the sheet expands or showOverlay runs, and stopped on collapse or hideOverlay.
 */
public class CommentView extends CardView implements KeyboardHeightListener {
    private UniversalRecyclerView commentsList;
    private StoryItem storyItem;
    private View replyOverlay;
    private InputView inputView;
    private String storyEid;
    /**
     * Starts from the story's count in setupComments, rises by one on each successful text reply
     * and falls by one on each delete; a delete that brings it to exactly zero adds the empty-list
     * footer.
     */
    private int commentCount;
    BottomSheetBehavior bottomSheetBehavior;
    GiftPagerLayout giftPager;
    View backgroundLayout;
    /**
     * Set only when setUpCommentFragmentLayout gets a non-null id, and reset to null by the first
     * after-fill callback, so only the first page of results can open a gift card for it.
     */
    private String highlightCommentId;
    /**
     * Optional outside listener that sheetCallback notifies before doing its own work; it may stay
     * null.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    KeyboardHeightProvider keyboardHeightProvider;
    private FrameLayout adContainer;
    private static final String TAG = "CommentView";
    /**
     * These field initializers run after the CardView constructor returns and before initView,
     * which already reads resourceProvider for the sheet colour.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private NetworkChecker networkChecker = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).getNetworkChecker();

    /**
     * Stays "unknown" until setupComments replaces it; every CommentPoster.post call passes it
     * along.
     */
    private String videoSource = "unknown";
    /**
     * Passed to the input box; a failure from it puts the input back into its reset state.
     */
    Callback replyBoxListener = new Callback() {
        @Override
        public void onFailure(Object... data) {
            Log.d(TAG, "onFailure: replybox");
            inputView.resetInputState();
        }

        @Override
        public void onSuccess(Object... data) {
            Log.d(TAG, "onSuccess:  replybox listener");
        }
    };

    /**
     * Result is four upper-case hex digits from a random value from 0 to 65535, then "_", then the
     * current milliseconds, then the user id with no separator when a user with an id exists. For
     * example, 255 becomes "00FF" and 43981 becomes "ABCD".
     */
    private String generateTempId() {
        Random random = new Random();
        if (UserSession.getInstance().getUser() != null && UserSession.getInstance().getUser().getId() != null) {
            return String.format("%04X", random.nextInt(65536)) + "_" + System.currentTimeMillis() + UserSession.getInstance().getUser().getId();
        } else {
            return String.format("%04X", random.nextInt(65536)) + "_" + System.currentTimeMillis();
        }
    }

    /**
     * onSuccess needs at least two arguments with a String text first; a non-String second
     * argument becomes a null URL. Focus is cleared even when the arguments are rejected.
     */
    Callback replyListener = new Callback() {
        @Override
        public void onFailure(Object... data) {
        }

        @Override
        public void onSuccess(Object... data) {
            inputView.clearCommentFocus();
            if (data != null && data.length > 1 && data[0] instanceof String) {
                String url = null;
                if (data[1] instanceof String) {
                    url = (String) data[1];
                }
                notifyStoryInteraction();
                postReply((String) data[0], inputView, url);
            }
        }
    };

    /**
     * The result is cast to JSONObject without a check. tempId is written into the JSON before the
     * model is built, so both the inserted row and the model rebuilt in sendCommentJson carry it.
     * The local insert happens before the send.
     */
    BasicCallBack gifCallback = new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode status, Object data) {
            DorririxTracker.INSTANCE.trackEventNoParams("gifCommented");
            JSONObject json = (JSONObject) data;
            String tempId = generateTempId();
            inputView.clearCommentFocus();
            try {
                json.put("tempId", tempId);
                Comment comment = buildCommentModel(json, storyEid);
                notifyStoryInteraction();
                prepareAndInsertComment(data, comment, tempId, 0);
                sendCommentJson(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The "comblf" row is the placeholder for a list with no comments; insertComment removes it.
     * Its random UUID id keeps each added footer distinct.
     */
    private void addLoadingFooter() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("id", UUID.randomUUID().toString());
            jsonObject.put("ty", "comblf");
            commentsList.getAdapter().addItems(Collections.singletonList(jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter is emptied and refreshed before the reload, so rows from the previous story do
     * not stay visible while the new request runs.
     */
    private void resetCommentList(String highlightCommentId) {
        commentsList.getAdapter().clearItems();
        commentsList.getAdapter().notifyDataSetChanged();
        setUpCommentFragmentLayout(highlightCommentId);
    }

    private Comment createCommentModel(String text, String eid) {
        return new Comment(text, eid);
    }

    private Comment buildCommentModel(JSONObject json, String eid) {
        return new Comment(json, eid);
    }

    /**
     * Expects data[1] to be a Gift and uses the gift's own tempId. It builds a "gift" link JSON
     * and inserts it as a local row, then plays the gift. The returned tempId lets
     * GiftSendCallback map it to the server id. It returns null when fewer than two arguments
     * arrive, and a JSONException skips the insert but still shows the gift.
     */
    private String handleGiftSent(Object[] data) {
        if (data != null && data.length > 1) {
            Gift gift = (Gift) data[1];
            String tempId = gift.getTempId();
            JSONObject json = new JSONObject();
            try {
                json.put("vgurl", gift.getUrl());
                json.put("ty", "gift");
                json.put("tempId", tempId);
                json.put("vgid", gift.getId());
                Comment commentItem = buildCommentModel(json, storyEid);
                prepareAndInsertComment(data, commentItem, tempId, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            giftPager.showGift(gift);
            return tempId;
        }
        return null;
    }

    /**
     * vgid and vgurl default to "" when the link lacks them. The gift URL is recorded in the
     * session against the story only when a story is bound, and the pager is given a Gift built
     * from just those two values.
     */
    private void showGiftCard(Comment commentItem) {
        String vgid = commentItem.getLink().optString("vgid", "");
        String vgurl = commentItem.getLink().optString("vgurl", "");
        if (storyItem != null) {
            UserSession.getInstance().addGift(storyItem.getEid(), vgurl);
        }
        Gift gift = new Gift("", vgurl, 0L, "", vgid);
        giftPager.showGift(gift);
    }

    /**
     * Builds two objects that share the comment id: a slim "comb" row for the adapter and a full
     * "com" record for ContactCache. The link is the comment's own link, or else the raw data
     * object when that is non-null. The row goes in at position 1 because position 0 holds the
     * "comblh" header from setUpCommentFragmentLayout.
     */
    private void insertComment(Object data, Comment commentItem) {
        String commentBaseId = commentItem.getId();
        final JSONObject commentBase = new JSONObject();
        try {
            commentBase.put("id", commentBaseId);
            commentBase.put("ty", "comb");
            commentBase.put("eid", commentItem.getEid());
        } catch (JSONException e) {
            Logger.error(Logger.tagOf(CommentView.class), e.toString());
        }

        final JSONObject commentObject = new JSONObject();
        try {
            commentObject.put("id", commentBaseId);
            commentObject.put("ty", "com");
            commentObject.put("db", UserSession.getInstance().getUserId());
            commentObject.put("txt", commentItem.getText());
            commentObject.put("c", commentItem.getCreatedAt());
            commentObject.put("eid", commentItem.getEid());
            commentObject.put("isOffline", commentItem.isOffline());
            commentObject.put("ColumnID", commentItem.getColumnId());
            commentObject.put("tempId", commentItem.getTempId());

            if (commentItem.getLink() != null) {
                commentObject.put("link", commentItem.getLink());
            } else if (data != null) {
                commentObject.put("link", data);
            }

        } catch (JSONException e) {
            Logger.error(Logger.tagOf(CommentView.class), e.toString());
        }

        final Map<String, JSONObject> commentMap = new HashMap<>();
        commentMap.put(commentBaseId, commentObject);

        if (UserSession.getInstance().getUser() != null) {
            UserSession.getInstance().addComment(storyEid, commentItem);
        }

        ContactCache.getInstance().putAll(commentMap);

        // indexOfType returns -1 when no empty-list footer is present, and then nothing is
        // removed.
        int index = commentsList.getAdapter().indexOfType("comblf");
        if (index != -1)
            commentsList.getAdapter().removeItemAt(index);
        commentsList.getAdapter().insertItems(1, Collections.singletonList(commentBase));

        // scroll to the top
        commentsList.p1(0);

        // The session flag, like the addComment call above, is set only for a signed-in user; the
        // auth tracker update and COMMENTS_UPDATED event always run.
        if (UserSession.getInstance().getUser() != null) {
            UserSession.getInstance().setCommentAdded(true);
        }

        AuthStateTracker.INSTANCE.update(storyEid);
        EventManager.getInstance().post(EventType.COMMENTS_UPDATED);
    }

    /**
     * Id and tempId are both set to the temporary id, so later COMMENT_ID_UPDATED events, which
     * carry that temp id, can be matched to this row.
     */
    private void prepareAndInsertComment(Object data, Comment commentItem, String tempId, int insertType) {

        commentItem.setId(tempId);
        commentItem.setTempId(tempId);
        commentItem.setPending(true);
        commentItem.setLocal(true);
        insertComment(data, commentItem);
    }

    /**
     * Builds a second Comment from the same JSON and posts it with no URL. When the result is a
     * Comment and the JSON type is "img", the server id is copied onto this second model and
     * COMMENT_ID_UPDATED is posted from temp id to server id. Any status other than SUCCESS shows
     * the unable-to-add toast.
     */
    private void sendCommentJson(JSONObject comment) {
        Comment commentItem = buildCommentModel(comment, storyEid);

        final String type = comment.optString("ty");
        final Comment finalCommentItem = commentItem;
        BasicCallBack c = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode status, Object data) {

                if (data instanceof Comment) {
                    if (type != null && (type.equals("img"))) {
                        Comment imageComment = ((Comment) data);
                        String serverId = imageComment.getId();
                        finalCommentItem.setId(imageComment.getId());  //updated the image comment id

                        EventManager.getInstance().post(EventType.COMMENT_ID_UPDATED, imageComment.getTempId(), serverId);

                    }
                }

                if (status != CallBackSuccessCode.SUCCESS) {
                    if (status == CallBackSuccessCode.HOLD) {
                        ToastUtils.show(resourceProvider.getString(R.string.unable_to_add_comment));
                    } else {
                        ToastUtils.show(resourceProvider.getString(R.string.unable_to_add_comment));
                    }
                }

            }
        };
        CommentPoster.post(getContext(), storyEid, c, commentItem, videoSource, null);
    }

    /**
     * For example, eid "abc" gives "v2/comments/abc?rpstart=0&rpcount=10", and a highlight id "c9"
     * adds the _scom parameter through UrlUtils. An empty highlight id is not added to the URL but
     * still replaces the stored field, while null leaves the field unchanged.
     */
    private void setUpCommentFragmentLayout(String highlightCommentId) {
        String url = "v2/comments/" + storyEid + "?rpstart=0&rpcount=10";
        if (highlightCommentId != null) {
            if (!TextUtils.isEmpty(highlightCommentId)) {
                url = UrlUtils.appendQueryParameter(url, "_scom", highlightCommentId);
            }
            this.highlightCommentId = highlightCommentId;
        }

        List<JSONObject> items = new ArrayList<>();
        // The header always goes in first, so the item list is never empty and later inserts use
        // index 1.
        JSONObject header = new JSONObject();
        try {
            header.put("eid", storyEid);
            header.put("ty", "comblh");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        items.add(header);

        // while offline, show the comments that are still waiting to be sent
        if (!networkChecker.isConnected()) {
            // Each pending entry is a JSON string with "tempEID" and "text". It becomes a "comb"
            // row flagged isOffline, placed after the header. Malformed entries are skipped
            // through the catch.
            List<String> pendingComments = new OfflineCommentStore().getPendingComments(storyEid);
            if (pendingComments != null) {
                for (String pending : pendingComments) {
                    try {
                        JSONObject pendingJson = new JSONObject(pending);
                        String tempEid = pendingJson.optString("tempEID");
                        String text = pendingJson.optString("text");
                        JSONObject offlineComment = new JSONObject();
                        offlineComment.put("id", tempEid);
                        offlineComment.put("ty", "comb");
                        offlineComment.put("db", UserSession.getInstance().getUserId());
                        offlineComment.put("txt", text);
                        offlineComment.put("eid", storyEid);
                        offlineComment.put("isOffline", true);
                        items.add(offlineComment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Paging stays enabled, and the story eid is handed to the adapter as a parameter before
        // the load starts.
        commentsList.getAdapter().setLoadMoreEnabled(true);
        commentsList.getAdapter().putParam(AdapterKeys.STORY_EID, storyEid);
        if (!items.isEmpty()) {
            commentsList.loadUrl(url, items);
        } else {
            commentsList.loadUrl(url, null);
        }
    }

    /**
     * tempId is shared by the two inner callbacks. GiftFetchCallback's onSuccess is the one that
     * inserts the gift row and stores tempId, and GiftSendCallback later reads it, so the mapping
     * event carries a null temp id unless the first callback has already run.
     */
    ActionCallback giftButtonListener = new ActionCallback() {
        String tempId = null;

        @Override
        public void onSuccess(Object... data) {
            giftPager.setEid(storyEid);
            GiftFetchCallback c = new GiftFetchCallback();
            GiftSendCallback d = new GiftSendCallback();
            // Passes the "v1/gift/active" path, both callbacks and the "commentview" source; the
            // pager becomes visible right away, and a failure in the first callback hides it
            // again.
            giftPager.handleGiftClick("v1/gift/active", c, d, "commentview", null);
            giftPager.setVisibility(View.VISIBLE);
        }

        class GiftFetchCallback extends ActionCallback {
            @Override
            public void onFailure(Object... data) {
                giftPager.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object... data) {
                super.onSuccess(data);
                tempId = handleGiftSent(data);
            }
        }

        class GiftSendCallback extends ActionCallback {
            @Override
            public void onSuccess(Object... data) {
                super.onSuccess(data);
                if (data != null) {
                    // data[0] is cast to String and taken as the server id for the gift comment.
                    String id = (String) data[0];

                    notifyStoryInteraction();
                    EventManager.getInstance().post(EventType.COMMENT_ID_UPDATED, tempId, id);
                }
            }
        }
    };

    /**
     * Registered with the adapter under "deleteItemAtPosition" in initView.
     */
    ActionCallback deleteItemCallback = new ActionCallback() {
        @Override
        public void onSuccess(Object... data) {
            super.onSuccess(data);
            EventManager.getInstance().post(EventType.COMMENTS_UPDATED);
            // Example: a count of 1 becomes 0 and adds the footer; a count already at 0 becomes -1
            // and adds none.
            commentCount = commentCount - 1;
            if (commentCount == 0) {
                addLoadingFooter();
            }
        }
    };

    public CommentView(Context context, AttributeSet attrs) {
        // Delegates with a default style attribute of 0, so layout inflation goes through the
        // three-argument constructor.
        this(context, attrs, 0);

    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Broadcasts a "comment" interaction for the current storyEid; it runs for text, GIF and gift
     * sends before or after their network calls.
     */
    private void notifyStoryInteraction() {
        StoryInteractionData data = new StoryInteractionData(storyEid, "comment", "STORY_INTERACTION");
        DataBroadcastSource.INSTANCE.broadcastData("STORY_INTERACTION", data);
    }

    /**
     * Inflates the layout into this view, gives the card a fully transparent background, wires the
     * input callbacks, and builds the keyboard provider for the activity resolved from the
     * context.
     */
    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = layoutInflater.inflate(com.dorririx.appComponent.R.layout.layout_comment_view, this, true);
        setBackgroundColor(Color.parseColor("#00000000"));
        final GradientDrawable bgDrawable;

        inputView = v.findViewById(com.dorririx.appComponent.R.id.input_view);
        inputView.setReplyBoxListener(replyBoxListener);
        replyOverlay = v.findViewById(com.dorririx.appComponent.R.id.reply_overlay);
        giftPager = v.findViewById(com.dorririx.appComponent.R.id.gift_pager);
        inputView.openGifPicker(replyListener, gifCallback);
        inputView.setGiftButtonClickListener(giftButtonListener);


        commentsList = v.findViewById(com.dorririx.appComponent.R.id.commentsListView);
        backgroundLayout = v.findViewById(com.dorririx.appComponent.R.id.background_layout);
        keyboardHeightProvider = new KeyboardHeightProvider(ActivityResolver.getActivity(context), this);

        commentsList.getAdapter().setRefreshEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commentsList.setLayoutManager(manager);

        final View top_layout = findViewById(com.dorririx.appComponent.R.id.top_layout);
        bgDrawable = new GradientDrawable();
        float r = DimensionUtils.dpToPx(16.0F);
        // Radii come in x and y pairs clockwise from top-left, so the four r values round only the
        // top corners to 16dp and leave the bottom square.
        bgDrawable.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        bgDrawable.setColor(resourceProvider.getColor(R.color.grey_background_light));

        // BottomSheetBehavior.from throws IllegalArgumentException unless top_layout is a
        // CoordinatorLayout child with a BottomSheetBehavior, so the layout must provide one.
        bottomSheetBehavior = BottomSheetBehavior.from(top_layout);
        v.findViewById(com.dorririx.appComponent.R.id.recycle_view_background_layout).setBackground(bgDrawable);

        commentsList.setAfterFillCallback(new Callback() {
            @Override
            public void onFailure(Object... data) {

            }

            @Override
            public void onSuccess(Object... data) {
                // Expects at least three arguments: the filled item list at index 0 and the
                // response JSON at index 2; the casts are unchecked.
                ArrayList<JSONObject> list = (ArrayList<JSONObject>) data[0];
                JSONObject json = (JSONObject) data[2];
                for (JSONObject item : list) {
                    // With no highlight id, equals(null) is false for every optString result, so
                    // every item is skipped. When an item matches, the loop breaks after it
                    // whether or not "det" holds details for it.
                    if (!item.optString("id").equals(highlightCommentId)) {
                        continue;
                    }
                    JSONObject detailsObject = json.optJSONObject("det");
                    if (detailsObject != null) {

                        Comment commentItem = null;
                        try {
                            JSONObject jsonObject = detailsObject.optJSONObject(highlightCommentId);
                            if (jsonObject != null) {
                                commentItem = new Comment(jsonObject);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (commentItem != null) {
                            JSONObject linkJson = commentItem.getLink();
                            if (linkJson != null) {
                                String commentType = linkJson.optString("ty");
                                if (highlightCommentId.equals(commentItem.getId())) {
                                    // Only a linked comment of type "gift" whose parsed id equals
                                    // the highlighted id opens a gift card.
                                    if (commentType.equals("gift")) {
                                        showGiftCard(commentItem);
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                // Clearing here stops later fills, such as load-more pages, from reopening the
                // card.
                highlightCommentId = null;
                // When no "comb" row exists after the fill, the empty-list footer is appended.
                if (commentsList.getAdapter().indexOfType("comb") == -1) {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("id", UUID.randomUUID().toString());
                        jsonObject.put("ty", "comblf");
                        commentsList.getAdapter().addItems(Collections.singletonList(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        commentsList.getAdapter().registerCallback("deleteItemAtPosition", deleteItemCallback);

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheetBehavior.L0(0);


        bottomSheetBehavior.C0(sheetCallback);

        // Tapping the dimmed background runs the same logic as the back key; its boolean result is
        // ignored here.
        backgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DorririxTracker.INSTANCE.trackButton("commentOverlayClick");
                handleBackPress();
            }
        });
        // Tapping the overlay shown while the keyboard is open drops focus and resets the input.
        replyOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.clearCommentFocus();
                inputView.resetInputState();
            }
        });
        adContainer = findViewById(com.dorririx.appComponent.R.id.container_adaptive_ad);
        bottomSheetBehavior.G0(true);
    }

    /**
     * Returns false when something took the press: the input box or gift pager returning false, or
     * an expanded sheet being collapsed. It stops at the first of these, and true means none of
     * them handled it.
     */
    public boolean handleBackPress() {

        if (!inputView.handleBackPressed()) {
            return false;
        }

        if (!giftPager.dismissIfVisible()) {
            return false;
        }

        if (bottomSheetBehavior.o0() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    /**
     * Forwards each event to the outside callback first. Background alpha follows slideOffset,
     * which is 0 when collapsed and 1 when expanded.
     */
    BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            if (bottomSheetCallback != null) {
                bottomSheetCallback.onSlide(bottomSheet, slideOffset);
            }
            backgroundLayout.setAlpha(slideOffset);
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {

            if (bottomSheetCallback != null) {
                bottomSheetCallback.onStateChanged(bottomSheet, newState);
            }
            // Only expanded and collapsed trigger work: expanding shows the background and starts
            // keyboard tracking; collapsing hides it, resets the gift pager and input, and stops
            // tracking. Dragging and settling leave everything as is.
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                backgroundLayout.setVisibility(View.VISIBLE);
                keyboardHeightProvider.start();
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                backgroundLayout.setVisibility(View.GONE);
                giftPager.reset();
                inputView.resetInputState();
                keyboardHeightProvider.stop();
            }
        }

    };

    /**
     * Manual version of the expanded-state work, which also registers the input listeners through
     * showKeyboard.
     */
    public void showOverlay() {
        backgroundLayout.setVisibility(View.VISIBLE);
        keyboardHeightProvider.start();
        showKeyboard();
    }

    /**
     * Manual version of the collapsed-state work, which also unregisters the input listeners but
     * leaves the gift pager and input state alone.
     */
    public void hideOverlay() {
        backgroundLayout.setVisibility(View.GONE);
        keyboardHeightProvider.stop();
        unregisterInputListeners();
    }

    /**
     * Empty or whitespace-only text is dropped. Otherwise the comment is inserted locally first so
     * it appears at once, then posted with the optional URL. A SUCCESS result first raises a
     * negative count to 0 and then adds one, so -1 becomes 1.
     */
    public void postReply(String comment, final InputView replyBoxLayout, String url) {

        if (comment.length() == 0) return;

        if (comment.trim().length() == 0) return;

        Comment commentItem = createCommentModel(comment, storyEid);
        prepareAndInsertComment(null, commentItem, generateTempId(), 2);

        BasicCallBack c = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode status, Object data) {
                if (status == CallBackSuccessCode.SUCCESS) {
                    if (commentCount <= 0) {
                        commentCount = 0;
                    }
                    commentCount = commentCount + 1;
                }

            }
        };

        CommentPoster.post(getContext(), storyEid, c, commentItem, videoSource, url);
    }

    /**
     * The ad container's bottom margin is set to the input box's current height so the ad sits
     * above it; getHeight returns 0 before the first layout pass. The container is emptied and the
     * input reset before the comments reload.
     */
    public void bindStory(StoryItem storyItem, String highlightCommentId) {
        int bottomMargin = inputView.getHeight();
        ConstraintLayout.LayoutParams adaptiveAdContainerLP = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        adaptiveAdContainerLP.bottomMargin = bottomMargin;
        adContainer.setLayoutParams(adaptiveAdContainerLP);
        adContainer.removeAllViews();

        this.inputView.resetInputState();
        this.storyItem = storyItem;
        setupComments(storyItem.getEid(), storyItem.getCommentCount(), storyItem.getSource(), highlightCommentId);
    }

    /**
     * The fields must be set before resetCommentList, because building the request URL and header
     * reads storyEid.
     */
    public void setupComments(String eid, int scount, String vSource, String highlightCommentId) {
        storyEid = eid;
        videoSource = vSource;
        commentCount = scount;
        resetCommentList(highlightCommentId);
    }

    public void unregisterInputListeners() {
        inputView.unregisterEventListeners();
    }

    public void setExpanded(boolean expanded) {
        bottomSheetBehavior.setState(expanded ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * The bottom margin is changed on the params at once but applied in a posted runnable. While
     * the keyboard is open (height above 0) a lockable sheet is locked, and the reply overlay is
     * shown in a second post on inputView. Height 0 unlocks the sheet and hides the overlay.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) inputView.getLayoutParams();
        lp.bottomMargin = height;
        post(new Runnable() {
            @Override
            public void run() {
                inputView.setLayoutParams(lp);

                if (bottomSheetBehavior instanceof LockableBottomSheetBehavior) {
                    ((LockableBottomSheetBehavior) bottomSheetBehavior).setLocked(height > 0);
                }

                final int visibility = height > 0 ? View.VISIBLE : View.GONE;
                inputView.post(new Runnable() {
                    @Override
                    public void run() {
                        replyOverlay.setVisibility(visibility);
                    }
                });
            }
        });
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        bottomSheetCallback = callback;
    }

    /**
     * Only registers the input box's event listeners; showOverlay calls it after starting keyboard
     * tracking.
     */
    public void showKeyboard() {
        inputView.registerEventListeners();
    }
}
