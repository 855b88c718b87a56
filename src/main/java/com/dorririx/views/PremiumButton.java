/*
 * Turns a premium story into a call-to-action button. bindStoryWithData styles the button and
 * picks one action in this order: a chat button when ctaType is chat, a labelled feature button
 * from setupFeatureButton, a buy link, or a phone call. Non-premium items, and premium items with
 * none of these, are left unbound. Each click first runs the optional completion listener, then
 * tracks the click and finally opens a chat, URL or dialer. The story bound last is kept in
 * storyItem, which fireImpression and setStoryPosition read, so binding comes before
 * setStoryPosition.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.dorririx.ads.R;
import com.dorririx.chat.helpers.ChatLauncher;
import com.dorririx.chat.helpers.ChatUtils;
import com.dorririx.core.constants.ProductFeatures;
import com.dorririx.core.diagnostics.logging.BreadcrumbLogger;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.util.ActionSource;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.views.IconButton;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.feed.data.models.detmodels.storydata.ArticleBlock;
import com.dorririx.platform.feed.data.models.detmodels.storydata.Beacon;
import com.dorririx.platform.feed.data.models.detmodels.storydata.BeaconList;
import com.dorririx.storyNavigation.utils.ImpressionsTracker;
import com.dorririx.util.LinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.core.events.EventTracker;
import tracking.core.logging.dispatch.AnalyticsLogger;

public class PremiumButton extends IconButton {
    private com.dorririx.model.ContentEntity storyItem;
    /**
     * Optional extra data from bindStoryWithData; only its src value is copied into click
     * payloads.
     */
    private JSONObject trackingJson;

    /**
     * Media index passed into chat messages; setStoryPosition clamps it to the bound story's media
     * count.
     */
    private int storyPosition = 0;

    /**
     * Runs first in every click branch, before any tracking or navigation.
     */
    private OnCompleteListener onCompleteAction = null;

    public interface OnCompleteListener {
        void onComplete();
    }

    public PremiumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only CHAT_N_BUY or ASK_PRICE items without a price get the price enquiry message; every
     * other case sends the product message. featureType must be non-null, which the chat branch of
     * bindStoryWithData ensures.
     */
    private void sendChatEvent(ContentEntity item2) {
        if (item2.featureType.equals(ProductFeatures.CHAT_N_BUY.name()) || item2.featureType.equals(ProductFeatures.ASK_PRICE.name())) {
            if (item2.hasPrice()) {
                ChatLauncher.openChat(item2.getOwnerId(), ChatUtils.buildProductMessage(item2.getStoryId(), this.storyPosition));
            } else {
                ChatLauncher.openChat(item2.getOwnerId(), ChatUtils.buildPriceEnquiryMessage(item2.getStoryId(), this.storyPosition));
            }
        } else if (item2.featureType.equals(ProductFeatures.CHAT_TO_BOOK.name())) {
            ChatLauncher.openChat(item2.getOwnerId(), ChatUtils.buildProductMessage(item2.getStoryId(), this.storyPosition));
        } else {
            ChatLauncher.openChat(item2.getOwnerId(), ChatUtils.buildProductMessage(item2.getStoryId(), this.storyPosition));
        }
    }

    /**
     * Recognizes six feature names; for any other name or a null featureType the button keeps its
     * previous text and listener. The label is ctaTitle when it is non-empty, otherwise the
     * default title for the feature.
     */
    private void setupFeatureButton(String featureType, @NonNull final IconButton button, @NonNull final ContentEntity item2, final String channelId) {
        ProductFeatures productFeature;
        if (featureType != null) {
            if (featureType.equals(ProductFeatures.ASK_PRICE.name())) {
                productFeature = ProductFeatures.ASK_PRICE;
            } else if (featureType.equals(ProductFeatures.SHOP_NOW.name())) {
                productFeature = ProductFeatures.SHOP_NOW;
            } else if (featureType.equals(ProductFeatures.BOOK_NOW.name())) {
                productFeature = ProductFeatures.BOOK_NOW;
            } else if (featureType.equals(ProductFeatures.KNOW_MORE_SELL.name())) {
                productFeature = ProductFeatures.KNOW_MORE_SELL;
            } else if (featureType.equals(ProductFeatures.VISIT_BLOG.name())) {
                productFeature = ProductFeatures.VISIT_BLOG;
            } else if (featureType.equals(ProductFeatures.KNOW_MORE_BLOG.name())) {
                productFeature = ProductFeatures.KNOW_MORE_BLOG;
            } else {
                productFeature = null;
            }
            if (productFeature != null) {
                String text;
                if (!TextUtils.isEmpty(item2.ctaTitle)) {
                    text = item2.ctaTitle;
                } else {
                    text = ProductFeatures.getButtonTitles(productFeature);
                }
                button.setText(text);
                // trackClick receives the button's text at click time, not the title chosen at
                // bind time.
                button.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        if (PremiumButton.this.onCompleteAction != null) {
                            PremiumButton.this.onCompleteAction.onComplete();
                        }
                        PremiumButton.this.trackClick(item2.getStoryId(), item2.featureType, button.getText().toString(), channelId);
                        PremiumButton.this.trackBeacons(item2.getBeaconList(), item2.getStoryId());
                        PremiumButton.this.fireImpression(item2.impressionUrl);
                    }
                });
            }
        }
    }

    /**
     * Tracking URLs are rebuilt with the story id on a background thread and then opened on the
     * main thread; other URLs open directly. The id is read from the storyItem field when the task
     * runs, so it belongs to the most recently bound story.
     */
    private void fireImpression(String url) {
        if (ImpressionsTracker.isTrackingUrl(url)) {
            DimenUtils.runInBackground(() -> {
                String finalUrl = url;
                if (storyItem.getStoryId() != null) {
                    finalUrl = ImpressionsTracker.buildImpressionUrl(url, storyItem.getStoryId());
                }

                final String finalUrlPost = finalUrl;
                DimenUtils.runOnMainThread(() -> {
                    LinkHandler.openUrl(finalUrlPost);
                });
            });
        } else {
            LinkHandler.openUrl(url);
        }
    }

    /**
     * Sends each non-null beacon URL along with the story id; does nothing when the list or the id
     * is null.
     */
    private void trackBeacons(BeaconList beacons, String storyId) {
        if (beacons != null && storyId != null) {
            final ImpressionsTracker impressionsTracker = new ImpressionsTracker();
            ArrayList<Beacon> beaconList = beacons.getBeacons();
            int i = 0;
            while (i<beaconList.size()) {
                Beacon beacon = beaconList.get(i);
                if (beacon != null) {
                    impressionsTracker.sendImpressionToUrl(beacon.getUrl(), storyId);
                }
                i++;
            }
        }
    }

    /**
     * Posts the user id, story id, feature and optional src to the click endpoint and ignores the
     * response, then logs a cta analytics event. A JSONException skips the request, but the
     * analytics event is still logged. channel_id is added only when non-empty.
     */
    @SuppressWarnings("UnusedParameters")
    private void trackClick(@NonNull String id, @NonNull String action, String string, String channelId) {
        JSONObject pl = new JSONObject();
        try {
            pl.put("u", LoginUser.getInstance().getUserId());
            pl.put("st", id);
            pl.put("ft", action);

            if (trackingJson != null && trackingJson.has("src")) {
                pl.put("src", trackingJson.optInt("src"));
            }

            NetworkUtils.sendRequest(0, "/v4/premium-story/click", pl, null, new NetworkUtils.ResponseCallback() {
                @Override
                public void onSuccess(int data, String resp) {

                }

                @Override
                public void onFailure(int data, NetworkUtils.NetworkException ne) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> params = new HashMap<>();
        params.put("type", action);
        params.put("text", string);
        params.put("shown", "TRUE");
        params.put("click", "TRUE");
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channel_id", channelId);
        }
        params.put("story_id", id);

        AnalyticsLogger.logEvent("cta", params);
    }

    /**
     * Same as bindStoryWithData with no tracking data.
     */
    public boolean bindStory(@NonNull final ContentEntity item, final ActionSource actionSource,
                             final String channelId) {
        return bindStoryWithData(item, null, actionSource, channelId);
    }

    /**
     * Returns true for premium items handled by the featureType, buyUrl or phoneNumber branch, and
     * false otherwise.
     */
    public boolean bindStoryWithData(@NonNull final ContentEntity item, final JSONObject data,
                             final ActionSource actionSource, final String channelId) {
        storyItem = item;
        trackingJson = data;
        boolean isHandled = false;

        // Clears any icon left by an earlier bind; only the chat branch sets one again.
        setIconReference(0);

        // Add-to-cart mode applies when the action source is named st_atc.
        final boolean isAddToCart = actionSource != null && "st_atc".equals(actionSource.getSourceName());
        if (item.isPremium()) {
            setButtonBackground(item.buttonStyle);

            if (item.featureType != null) {
                if (item.ctaType.equals("chat")) {
                    setIconReference(R.string.icon_profile_chat_filled);
                    // Label example: a price of 499.99 with ctaTitle Buy gives "Buy | Rs 499",
                    // because the cast to long drops any fraction; without a title the label is
                    // "Chat to buy | Rs 499". In add-to-cart mode any non-empty title becomes "Add
                    // to chat".
                    String text;
                    if (item.hasPrice()) {
                        if (!TextUtils.isEmpty(item.ctaTitle)) {
                            if (isAddToCart) {
                                text = "Add to chat";
                            } else {
                                text = item.ctaTitle + " | Rs " + ((long) item.getPrice());
                            }
                        } else {
                            text = "Chat to buy | Rs " + ((long) item.getPrice());
                        }
                    } else if (!TextUtils.isEmpty(item.ctaTitle)) {
                        if (isAddToCart) {
                            text = "Add to chat";
                        } else {
                            text = item.ctaTitle;
                        }
                    } else {
                        text = "Chat to buy";
                    }
                    setText(text);
                    setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            if (PremiumButton.this.onCompleteAction != null) {
                                PremiumButton.this.onCompleteAction.onComplete();
                            }
                            BreadcrumbLogger.log("PremiumButtonClick");
                            // Outside add-to-cart mode the click is tracked and a chat opens. In
                            // add-to-cart mode a click by the item's owner does nothing. For
                            // anyone else it posts an ADD_TO_CHAT event with a price enquiry
                            // message at position 0 and then closes the screen.
                            if (!isAddToCart) {
                                PremiumButton.this.trackClick(item.getStoryId(), item.featureType, PremiumButton.this.getText().toString(), channelId);
                                PremiumButton.this.sendChatEvent(item);
                            } else if (!LoginUser.getInstance().getUserId().equals(item.getOwnerId())) {
                                PremiumButton.this.trackClick(item.getStoryId(), item.featureType, PremiumButton.this.getText().toString(), channelId);
                                EventManager.getInstance().post(EventType.ADD_TO_CHAT, item.getOwnerId(), ChatUtils.buildPriceEnquiryMessage(item.getStoryId(), 0));
                                EventManager.getInstance().post(EventType.CLOSE_SCREEN);
                            }
                        }
                    });
                } else {
                    setupFeatureButton(item.featureType, this, item, channelId);
                }

            } else if (!TextUtils.isEmpty(item.buyUrl)) {
                this.setText(item.buyText);
                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (PremiumButton.this.onCompleteAction != null) {
                            PremiumButton.this.onCompleteAction.onComplete();
                        }
                        Map<String, String> params = new HashMap();
                        params.put("url", item.buyUrl);
                        params.put("story_id", item.getStoryId());
                        EventTracker.trackClickEvent("story_buy_click", params);
                        PremiumButton.this.trackBeacons(item.getBeaconList(), item.getStoryId());
                        // The buy URL goes through fireImpression, so tracking URLs are rebuilt
                        // with the story id before opening.
                        PremiumButton.this.fireImpression(item.buyUrl);
                    }
                });
            } else if (!TextUtils.isEmpty(item.phoneNumber)) {
                // The phone call is the last fallback, used when there is no feature type and no
                // buy URL.
                IconButton ibCall = this;
                ibCall.setText(item.callText);
                ibCall.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if (PremiumButton.this.onCompleteAction != null) {
                            PremiumButton.this.onCompleteAction.onComplete();
                        }
                        Map<String, String> params = new HashMap();
                        params.put("story_id", item.getStoryId());
                        EventTracker.trackClickEvent("story_call_click", params);
                        Intent intent = new Intent("android.intent.action.DIAL");
                        intent.setData(Uri.parse("tel:" + item.phoneNumber));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }
                });
            } else {
                // A premium item with no usable action returns false and leaves the button's text
                // and listener as they were.
                return isHandled;
            }
            isHandled = true;
        }
        return isHandled;
    }

    /**
     * A null style falls back to fixed default start, end and stroke colors. The gradient runs
     * from top-left to bottom-right with a 1dp stroke and 4dp corners. A malformed color string
     * makes Color.parseColor throw.
     */
    public void setButtonBackground(ArticleBlock options) {
        ArticleBlock options2;
        if (options == null) {
            options2 = new ArticleBlock("#fb3963", "#fb3963", "#FFFFFF");
        } else {
            options2 = options;
        }
        int colorTop = Color.parseColor(options2.getStartColor());
        int colorBottom = Color.parseColor(options2.getEndColor());
        int strokeColor = Color.parseColor(options2.getStrokeColor());

        int[] colors = new int[]{colorTop, colorBottom};

        GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        bg.setStroke(DimenUtils.dpToPx(1.0f), strokeColor);
        bg.setCornerRadius(DimenUtils.dpToPx(4.0f));
        PremiumButton.this.setBackground(bg);

        PremiumButton.this.setTypeFace(Typeface.DEFAULT_BOLD);
    }

    public void setOnCompleteAction(OnCompleteListener listener) {
        this.onCompleteAction = listener;
    }

    /**
     * Clamps to the range 0 through the media list size when a story is bound; for example, with 3
     * media items 5 becomes 3 and -2 becomes 0. With no story bound, the value is stored
     * unchanged.
     */
    public void setStoryPosition(int storyPosition2) {
        if (this.storyItem != null) {
            int tempStoryMediaSize = this.storyItem.getMediaList().size();

            if (storyPosition2 < 0) {
                storyPosition2 = 0;
            } else if (storyPosition2 > tempStoryMediaSize) {
                storyPosition2 = tempStoryMediaSize;
            }
        }
        this.storyPosition = storyPosition2;
    }
}
