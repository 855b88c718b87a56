/*
 * Shows a bottom-sheet comment panel for one story: a comment list loaded from a paged endpoint,
 * an input box, a gift pager and an optional banner ad. bindStory or setStory picks the entry and
 * reloads the list. Text or a JSON payload from the input view, or a gift from the gift pager, is
 * first shown as a pending local comment under a generated temp id and saved to the local
 * database, then posted through CommentPoster. pendingCount starts at the story's comment count,
 * goes up with successful posts and down with deletions, and adds a "comblf" footer item when it
 * reaches zero. Sheet state changes drive the dimming background, the keyboard helper and the ad's
 * lifetime, while keyboard height changes move the input and lock the sheet.
 */
package com.dorririx.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.common.analytics.EventTracker;
import app.common.comments.CommentPoster;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorririx.ads.AdConfig;
import com.dorririx.ads.AdTracker;
import com.dorririx.ads.R;
import com.dorririx.core.database.LocalDatabase;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FileUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.database.DBUtils;
import com.dorririx.giftPager.GiftPagerLayout;
import com.dorririx.model.Comment;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.GiftEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.base.data.datasource.DataBroadcastSource;
import com.dorririx.platform.base.data.models.StoryInteractionData;
import com.dorririx.util.KeyboardHelper;
import com.dorririx.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentView extends CardView implements KeyboardHelper.KeyboardListener {
    private static final String TAG = CommentView.class.getSimpleName();

    /**
     * Package-visible so GiftSendCallback can hand it to the gift pager; every local comment,
     * request URL and broadcast in this view uses it.
     */
    String entryId;
    private ContentEntity story;
    private View replyOverlay;
    /**
     * Comment id asked for by the caller. setUpCommentFragmentLayout sets it and the next list
     * fill clears it, replaying a matching gift comment on the way.
     */
    private String replyToId;
    private CommentView commentView;
    /**
     * Passed to CommentPoster with every post; setStory replaces it with the entry's source.
     */
    private String source = "unknown";

    /**
     * Only failure gets a reaction here, which is to clear the input text.
     */
    ActionCallback replyBoxListener = new ActionCallback() {
        @Override
        public void onSuccess(Object... response) {
            Log.d(TAG, "onSuccess:  replybox listener");
        }

        @Override
        public void onFailure(Object... error) {
            Log.d(TAG, "onFailure: replybox");
            inputView.clearText();
        }
    };
    BottomSheetBehavior bottomSheet;
    KeyboardHelper keyboardHelper;
    /**
     * Runs when the user submits text. response[0] must be a String and is the text; response[1]
     * becomes the cid passed to postComment when it is a String, else null. Input with fewer than
     * two elements is ignored.
     */
    ActionCallback inputSubmitCallback = new ActionCallback() {
        @Override
        public void onSuccess(Object... response) {
            inputView.dismissKeyboard();
            if (response != null && response.length > 1) {
                if (response[0] instanceof String) {
                    String cid = null;
                    if (response[1] instanceof String) {
                        cid = (String) response[1];
                    }
                    // The broadcast goes out before postComment checks the text, so it is sent
                    // even when postComment then drops blank text.
                    broadcastStoryInteraction();
                    postComment((String) response[0], inputView, cid);
                }
            }
        }

        @Override
        public void onFailure(Object... errorResponse) {
        }
    };

    /**
     * Seeded with the story's comment count in setStory, raised when a post succeeds and lowered
     * by deleteItemCallback; reaching zero there appends the footer item.
     */
    private int pendingCount;

    /**
     * Handles a JSON payload from the input view: it logs an analytics event, gets a temp id, is
     * shown locally as a pending comment, and is then uploaded.
     */
    BasicCallBack commentCallback = new BasicCallBack() {
        @Override
        public void a(CallBackSuccessCode code, Object res) {
            EventTracker.AnalyticsLogger.logEvent("gifCommented");
            JSONObject response = (JSONObject) res;
            String tempId = generateTempId();
            inputView.dismissKeyboard();
            try {
                // The temp id goes into the JSON before either Comment is built, so the local copy
                // and the one uploadComment builds carry the same temp id.
                response.put("tempId", tempId);
                Comment comment = createCommentFromJson(response, entryId);
                broadcastStoryInteraction();
                prepareComment(res, comment, tempId, 0);
                uploadComment(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tells DataBroadcastSource listeners that this entry got a comment; text, JSON and gift
     * comments all trigger it.
     */
    void broadcastStoryInteraction() {
        StoryInteractionData storyInteractionData = new StoryInteractionData(entryId, "comment", "STORY_INTERACTION");
        DataBroadcastSource.INSTANCE.broadcastData("STORY_INTERACTION", storyInteractionData);
    }

    /**
     * Joins four uppercase hex digits, an underscore and the current time in milliseconds, and
     * appends the user id when the logged-in user has one. For nextInt returning 255, the id
     * starts with "00FF_".
     */
    private String generateTempId() {
        String tempId;
        Random ran = new Random();
        if (LoginUser.getInstance().getUser() == null || LoginUser.getInstance().getUser().getId() == null) {
            tempId = String.format("%04X", ran.nextInt(0x10000));
            tempId += "_" + System.currentTimeMillis();
        } else {
            tempId = String.format("%04X", ran.nextInt(0x10000));
            tempId += "_" + System.currentTimeMillis() + LoginUser.getInstance().getUser().getId();
        }
        return tempId;
    }

    /**
     * Opens the gift pager when the gift button is clicked.
     */
    Callback giftButtonCallback = new GiftSendCallback(this);

    /**
     * Registered with the adapter under "deleteItemAtPosition" in init.
     */
    Callback deleteItemCallback = new Callback() {
        @Override
        public void onSuccess(Object... p1) {
            super.onSuccess(p1);
            EventManager.getInstance().dispatch(EventType.COMMENT_POSTED);
            // The footer is added only when the count hits exactly zero, for example going from 1
            // to 0 after one deletion; it is not added again on further decrements.
            pendingCount--;
            if (pendingCount == 0) {
                addFooterItem();
            }
        }
    };
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;

    /**
     * The random UUID id gives the footer item a unique key in the adapter.
     */
    private void addFooterItem() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", UUID.randomUUID().toString());
            obj.put("ty", "comblf");
            commentsList.getAdapter().addItems(Collections.singletonList(obj));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the adapter and notifies it before reloading, so no rows from the previous entry stay
     * on screen while the new load runs.
     */
    private void refreshComments(String commentId) {
        commentsList.getAdapter().clearItems();
        commentsList.getAdapter().notifyDataSetChanged();
        clearPendingState();
        setUpCommentFragmentLayout(commentId);
    }

    /**
     * Uses an adaptive anchored size when AdConfig enables it, else SMART_BANNER, then requests
     * the ad. Of the listener callbacks, only onAdImpression adds work: it reports the impression
     * to AdTracker.
     */
    private void loadBannerAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        if (AdConfig.getInstance().isAdaptiveBanner()) {
            adView.setAdSize(adSize);
        } else {
            adView.setAdSize(AdSize.SMART_BANNER);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AdTracker.trackImpression();
            }
        });
        adView.loadAd(adRequest);
    }

    private Comment createComment(String text, String eid) {
        return new Comment(text, eid);
    }

    private Comment createCommentFromJson(JSONObject json, String eid) {
        return new Comment(json, eid);
    }

    /**
     * Called by GiftLoadCallback with the gift pager's response, where response[1] must be a
     * GiftEntity. The gift's own id serves as the temp id of a local "gift" comment that holds its
     * vgurl and vgid, and then the gift composition plays. Returns that id, or null when fewer
     * than two elements arrive.
     */
    String sendGift(Object[] response) {
        String id = null;
        if (response != null && response.length > 1) {
            GiftEntity giftEntity = (GiftEntity) response[1];
            String tempId = giftEntity.getId();
            id = tempId;

            JSONObject json = new JSONObject();
            try {
                json.put("vgurl", giftEntity.getVgUrl());
                json.put("ty", "gift");
                json.put("tempId", tempId);
                json.put("vgid", giftEntity.getVgId());
                prepareComment(response, createCommentFromJson(json, entryId), tempId, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            giftPager.loadGiftComposition(giftEntity);
        }
        return id;
    }

    /**
     * Replays a gift comment found after a list fill. vgid and vgurl come from the link,
     * defaulting to empty strings. The URL is cached for the bound story, and a placeholder
     * GiftEntity with only these two values set drives the gift pager.
     */
    private void showSentGift(Comment comment) {
        JSONObject link = comment.getLink();
        String vgId = link.optString("vgid", "");
        String vgUrl = link.optString("vgurl", "");
        if (story != null) {
            LoginUser.getInstance().cacheGiftUrl(story.getEntryId(), vgUrl);
        }
        GiftEntity tempGift = new GiftEntity("", vgUrl, 0L, "", vgId);
        giftPager.loadGiftComposition(tempGift);
    }

    private void clearPendingState() {
    }

    /**
     * Builds two objects. The first is a small "comb" list item with id and eid. The second is a
     * full "com" record with text, channel, offline flag, column id, temp id and link, saved to
     * LocalDatabase keyed by the comment id.
     */
    private void saveComment(Object res, Comment comment, int show) {
        String commentId = comment.getId();
        JSONObject commentItem = new JSONObject();
        try {
            commentItem.put("id", commentId);
            commentItem.put("ty", "comb");
            commentItem.put("eid", comment.getEid());
        } catch (JSONException e) {
            Logger.logError(Logger.getTag(CommentView.class), e.toString());
        }

        JSONObject commentJSON = new JSONObject();
        try {
            commentJSON.put("id", commentId);
            commentJSON.put("ty", "com");
            commentJSON.put("db", LoginUser.getInstance().getDb());
            commentJSON.put("txt", comment.getText());
            commentJSON.put("c", comment.getChannel());
            commentJSON.put("eid", comment.getEid());
            commentJSON.put("isOffline", comment.isOffline());
            commentJSON.put("ColumnID", comment.getColumnId());
            commentJSON.put("tempId", comment.getTempId());
            // The comment's own link wins; res is stored as the link only when the comment has
            // none and res is non-null.
            if (comment.getLink() != null) {
                commentJSON.put("link", comment.getLink());
            } else if (res != null) {
                commentJSON.put("link", res);
            }
        } catch (JSONException e) {
            Logger.logError(Logger.getTag(CommentView.class), e.toString());
        }
        Map<String, JSONObject> commentsJSON = new HashMap<>();
        commentsJSON.put(commentId, commentJSON);
        // Without a logged-in user the comment is not added to LoginUser and the has-comments flag
        // is not set, but it is still saved and shown.
        if (LoginUser.getInstance().getUser() != null)
            LoginUser.getInstance().addComment(entryId, comment);
        LocalDatabase.DatabaseHolder.getInstance().saveComments(commentsJSON);
        // The footer item is removed before the insert, because the list now holds a comment.
        int footerPosition = commentsList.getAdapter().indexOfType("comblf");
        if (footerPosition != -1) {
            commentsList.getAdapter().removeAt(footerPosition);
        }
        // Index 1 keeps the new comment below the header item.
        commentsList.getAdapter().insertItems(1, Collections.singletonList(commentItem));
        // Position 0 is the header, so this brings the new comment at index 1 into view.
        commentsList.scrollToPosition(0);
        if (LoginUser.getInstance().getUser() != null) {
            LoginUser.getInstance().setHasComments(true);
        }
        Utilities.weakRefs.update(entryId);
        EventManager.getInstance().dispatch(EventType.COMMENT_POSTED);
    }

    /**
     * Every local comment goes through here. The temp id becomes both id and tempId, and pending
     * and offline are both set to true before the comment is saved and shown.
     */
    private void prepareComment(Object res, Comment comment, String tempId, int show) {
        comment.setId(tempId);
        comment.setTempId(tempId);
        comment.setPending(true);
        comment.setOffline(true);
        saveComment(res, comment, show);
    }

    /**
     * Posts a second Comment built from the same payload, separate from the one shown locally. For
     * an "img" payload, a Comment reply moves this comment to the server id and fires GIFT_EVENT
     * with the temp id and the server id. Any code other than SUCCESS shows the unable-to-add
     * toast.
     */
    private void uploadComment(JSONObject response) {

        final Comment comment = createCommentFromJson(response, entryId);
        String type = response.optString("ty");

        BasicCallBack cb = new BasicCallBack() {
            @Override
            public void a(CallBackSuccessCode code, Object data) {
                if (data instanceof Comment) {
                    if (type != null && type.equals("img")) {
                        Comment c = (Comment) data;
                        String serverSideId = c.getId();
                        comment.setId(c.getId());
                        EventManager.getInstance().dispatch(EventType.GIFT_EVENT, c.getTempId(), serverSideId);
                    }
                }
                if (code != CallBackSuccessCode.SUCCESS) {
                    if (code == CallBackSuccessCode.HOLD) {
                        DimenUtils.showToast(DimenUtils.getString(R.string.unable_to_add_comment));
                    } else {
                        DimenUtils.showToast(DimenUtils.getString(R.string.unable_to_add_comment));
                    }
                }
            }
        };
        CommentPoster.post(entryId, cb, comment, source, null);
    }

    private AdView adView;

    /**
     * The width in dp is pixels divided by density. For example, 1080 px at density 2.75 gives 392
     * after the int cast, and that width sizes an anchored adaptive banner for the current
     * orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
    }

    /**
     * Builds the first-page URL: entry "abc" gives "v2/comments/abc?rpstart=0&rpcount=10", plus a
     * _scom parameter when commentId is non-empty. A non-null commentId is kept as replyToId even
     * when it is empty. The seed list always starts with a "comblh" item, and offline drafts
     * follow it.
     */
    private void setUpCommentFragmentLayout(String commentId) {
        String url = "v2/comments/" + entryId + "?rpstart=0&rpcount=10";
        if (commentId != null) {
            if (!TextUtils.isEmpty(commentId)) {
                url = FileUtils.addParam(url, "_scom", commentId);
            }
            this.replyToId = commentId;
        }

        List<JSONObject> jsonArray = new ArrayList<>();
        JSONObject object = new JSONObject();
        try {
            object.put("eid", entryId);
            object.put("ty", "comblh");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.add(object);

        // Only when offline, stored drafts for this entry are shown as offline comments, using
        // their tempEID as id. A draft that fails to parse is skipped. The user id is used for
        // "db" when a user is logged in; otherwise "db" is left out.
        if (!DimenUtils.isConnected()) {
            DBUtils.DraftStore draftStore = new DBUtils.DraftStore();
            List<String> data = draftStore.loadDrafts(entryId);
            if (data != null && data.size() > 0) {
                for (String obj : data) {
                    try {
                        JSONObject draft = new JSONObject(obj);
                        String tempEID = draft.optString("tempEID");
                        String commentText = draft.optString("text");

                        JSONObject comment = new JSONObject();
                        comment.put("id", tempEID);
                        comment.put("ty", "comb");
                        comment.put("db", LoginUser.getInstance().getUser() != null ? LoginUser.getInstance().getUser().getId() : null);
                        comment.put("txt", commentText);
                        comment.put("eid", entryId);
                        comment.put("isOffline", true);
                        jsonArray.add(comment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        commentsList.getAdapter().setLoading(true);
        commentsList.getAdapter().putExtra(SingleCommentUnitView.EID_KEY, entryId);
        if (!jsonArray.isEmpty()) {
            commentsList.loadData(url, jsonArray);
        } else {
            commentsList.loadData(url, null);
        }
    }

    private UniversalRecyclerView commentsList;

    private InputView inputView;
    private FrameLayout adContainer;
    View backgroundLayout;
    GiftPagerLayout giftPager;

    public void showInputView() {
        inputView.showInput();
    }

    /**
     * Sets the field to null after destroy, so later calls return at once. Collapse calls it, and
     * bindStory calls it before each new ad.
     */
    public void destroyAdView() {
        if (adView == null) {
            return;
        }
        adView.destroy();
        adView = null;
    }

    /**
     * Runs from the constructor. The context must be an Activity, or the cast for KeyboardHelper
     * throws. The sheet starts collapsed and hideable with zero peek height, so none of it shows
     * until it is expanded.
     */
    public void init(Context context, AttributeSet attributeSet) {
        commentView = this;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(com.dorririx.android.R.layout.layout_comment_view, this, true);
        // Fully transparent card background; the panel's visible color comes from the rounded
        // drawable set below.
        setBackgroundColor(Color.parseColor("#00000000"));
        inputView = rootView.findViewById(com.dorririx.android.R.id.input_view);
        inputView.setReplyBoxListener(replyBoxListener);
        replyOverlay = rootView.findViewById(com.dorririx.android.R.id.reply_overlay);
        giftPager = rootView.findViewById(com.dorririx.android.R.id.gift_pager);
        inputView.setCallbacks(inputSubmitCallback, commentCallback);
        inputView.setGiftButtonClickListener(giftButtonCallback);
        commentsList = rootView.findViewById(com.dorririx.android.R.id.commentsListView);
        backgroundLayout = rootView.findViewById(com.dorririx.android.R.id.background_layout);
        keyboardHelper = new KeyboardHelper((Activity) context, this);

        commentsList.getAdapter().setHeaderEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commentsList.setLayoutManager(llm);
        View bottomSheetView = findViewById(R.id.top_layout);
        GradientDrawable shape = new GradientDrawable();
        // Radii come in x/y pairs per corner, starting top-left and going clockwise, so the four
        // 16 dp values round only the top two corners.
        shape.setCornerRadii(new float[]{DimenUtils.dp(16.0F), DimenUtils.dp(16.0F), DimenUtils.dp(16.0F), DimenUtils.dp(16.0F), 0, 0, 0, 0});
        shape.setColor(ContextCompat.getColor(context, R.color.grey_background_light));

        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        View recyclerViewBackground = rootView.findViewById(com.dorririx.android.R.id.recycle_view_background_layout);
        recyclerViewBackground.setBackground(shape);
        // After each fill, response[0] holds the list items and response[2] the raw root JSON. The
        // first item whose id equals replyToId is looked up in root's "det" map, and if that
        // comment's link type is "gift", the gift is replayed.
        commentsList.setAfterFillCallback(new ActionCallback() {
            @Override
            public void onSuccess(Object... response) {
                ArrayList items = (ArrayList) response[0];
                JSONObject root = (JSONObject) response[2];
                for (JSONObject e : (ArrayList<JSONObject>) items) {
                    if ((e.optString("id")).equals(replyToId)) {
                        Comment comment = null;
                        JSONObject details = root.optJSONObject("det");
                        if (details != null) {
                            try {

                                JSONObject c = details.optJSONObject(replyToId);
                                if (c != null) {
                                    comment = new Comment(c);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            if (comment != null) {
                                JSONObject link = comment.getLink();
                                if (link != null) {
                                    String type = link.optString("ty");
                                    if (replyToId.equals(comment.getId())) {
                                        if (type.equals("gift")) {
                                            showSentGift(comment);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                // Cleared after every fill, so the replay happens only on the first fill after a
                // load that set it.
                replyToId = null;
                // When the list has no "comb" item, a "comblf" footer with a random id is
                // appended.
                int footerPosition = commentsList.getAdapter().indexOfType("comb");
                if (footerPosition == -1) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", UUID.randomUUID().toString());
                        obj.put("ty", "comblf");
                        commentsList.getAdapter().addItems(Collections.singletonList(obj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Object... error) {

            }
        });
        commentsList.getAdapter().addCallback("deleteItemAtPosition", deleteItemCallback);
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheet.setPeekHeight(0);
        // State changes go to sheetCallback, which also forwards them to any callback set with
        // setBottomSheetCallback.
        bottomSheet.addBottomSheetCallback(sheetCallback);

        backgroundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.AnalyticsLogger.logClick("commentOverlayClick");
                // The return value is ignored; only the side effect of collapsing an expanded
                // sheet matters here.
                collapseIfPossible();
            }
        });

        replyOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.dismissKeyboard();
                inputView.clearText();
            }
        });
        adContainer = findViewById(com.dorririx.android.R.id.container_adaptive_ad);
        bottomSheet.setHideable(true);
    }

    /**
     * Returns true only when the input is visible, giftPager.onBackPressed() returns true and the
     * sheet is not expanded. The checks run in this order, so the sheet is touched only after both
     * earlier checks pass; an expanded sheet is then collapsed and false is returned.
     */
    public boolean collapseIfPossible() {
        if (!inputView.isInputVisible()) {
            return false;
        }
        if (!giftPager.onBackPressed()) {
            return false;
        }
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    /**
     * Any external callback runs first, then the local reactions. Expanded shows the dimming layer
     * and the keyboard. Collapsed resets the gift pager, clears the input, hides the keyboard and
     * destroys the banner ad.
     */
    BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (bottomSheetCallback != null) {
                bottomSheetCallback.onStateChanged(bottomSheet, newState);
            }
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                backgroundLayout.setVisibility(VISIBLE);
                keyboardHelper.show();
            } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                backgroundLayout.setVisibility(GONE);
                giftPager.reset();
                inputView.clearText();
                keyboardHelper.hide();
                destroyAdView();

            }

        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            if (bottomSheetCallback != null) {
                bottomSheetCallback.onSlide(bottomSheet, slideOffset);
            }
            // Between collapsed and expanded, slideOffset runs from 0 to 1, so the dimming layer
            // fades in with the drag.
            backgroundLayout.setAlpha(slideOffset);
        }
    };

    /**
     * Shows the overlay, keyboard and input without changing the sheet state; setSheetExpanded
     * changes the state.
     */
    public void showSheet() {
        backgroundLayout.setVisibility(VISIBLE);
        keyboardHelper.show();
        showInputView();
    }

    public void hideSheet() {
        backgroundLayout.setVisibility(GONE);
        keyboardHelper.hide();
        hideInput();
    }

    /**
     * Returns early for empty or whitespace-only text (for example, "   " trims to length 0), yet
     * the untrimmed text is what gets posted. The comment is shown locally under a new temp id and
     * then sent with cid. A SUCCESS reply raises pendingCount, resetting it to 0 first if it was
     * at or below zero, so -2 becomes 1.
     */
    public void postComment(final String text, final InputView inputView, String cid) {
        int len = text.length();
        if (len == 0) {
            return;
        }
        String tmpText = text;
        tmpText = tmpText.trim();
        len = tmpText.length();
        if (len == 0) {
            return;
        }
        final Comment comment = createComment(text, entryId);
        String tempId = generateTempId();
        prepareComment(null, comment, tempId, 2);
        BasicCallBack cb = new BasicCallBack() {
            @Override
            public void a(CallBackSuccessCode code, Object data) {
                if (code == CallBackSuccessCode.SUCCESS) {
                    if (pendingCount <= 0) {
                        pendingCount = 0;
                    }
                    pendingCount++;
                }
            }
        };
        CommentPoster.post(entryId, cb, comment, source, cid);
    }


    /**
     * The input view's current height becomes the ad container's bottom margin, keeping the banner
     * above the input, so this needs the layout measured. Any previous banner is destroyed and
     * removed, and a new AdView is added only when ads are enabled.
     */
    public void bindStory(final ContentEntity entry, String commentId) {
        int height = inputView.getHeight();
        ConstraintLayout.LayoutParams set = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
        set.bottomMargin = height;
        adContainer.setLayoutParams(set);
        destroyAdView();
        adContainer.removeAllViews();
        if (AdConfig.getInstance().isEnabled()) {
            adView = new AdView(getContext());
            adView.setAdUnitId(AdConfig.getInstance().getAdUnitId());
            adContainer.addView(adView);
            loadBannerAd(adView);
        }
        inputView.clearText();
        story = entry;
        setStory(entry.getEntryId(), entry.getCommentCount(), entry.getSource(), commentId);
    }

    /**
     * Can be called without a ContentEntity; story then keeps its previous value, which
     * showSentGift uses for gift URL caching.
     */
    public void setStory(String entryId, int commentCount, String source, String commentId) {
        this.entryId = entryId;
        this.source = source;
        this.pendingCount = commentCount;
        refreshComments(commentId);
    }

    public void hideInput() {
        inputView.hide();
    }

    public void setSheetExpanded(boolean b) {
        bottomSheet.setState(b ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_COLLAPSED);
    }

    public CommentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CommentView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet);
    }

    /**
     * i is the new keyboard height and becomes the input's bottom margin, so the input sits on top
     * of the keyboard. The layout change is posted to run after the current pass. While i > 0, a
     * LockableBottomSheetBehavior is locked and the reply overlay is shown, posted behind the
     * input view's own queued work.
     */
    @Override
    public void onKeyboardHeightChanged(final int i, int i1) {
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) inputView.getLayoutParams();
        layoutParams.bottomMargin = i;
        post(new Runnable() {
            @Override
            public void run() {
                inputView.setLayoutParams(layoutParams);
                if (bottomSheet instanceof LockableBottomSheetBehavior) {
                    ((LockableBottomSheetBehavior) bottomSheet).setLocked(i > 0);
                }
                final int visible = i > 0 ? VISIBLE : GONE;
                inputView.post(new Runnable() {
                    @Override
                    public void run() {
                        replyOverlay.setVisibility(visible);
                    }
                });
            }
        });
    }

    /**
     * It receives sheet events before this view's own handling; null turns forwarding off.
     */
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }
}
