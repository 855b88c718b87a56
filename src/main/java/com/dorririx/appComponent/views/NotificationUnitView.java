/*
 * Renders one notification row. setNotification stores the model, wires a click that logs an
 * analytics event and opens the model's link, and tints the row by read state. It then chooses
 * between a loaded image and the wallet or round icon, and hands off to updateVisibility.
 * updateVisibility uses count and type to pick which of the image, round icon, sub-image and
 * follow control show, then styles the chosen icon through setSubImage. Both of those read the
 * notification field rather than their parameters, so setNotification must first run with a
 * non-null model.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import callbacks.ActionCallback;
import com.dorririx.appComponent.model.NotificationModel;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.common.R;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUnitView extends RelativeLayout {
    /**
     * Set by setNotification before its null check, so passing null clears it; null until then.
     */
    NotificationModel notification;
    TextView notificationText;
    ImageView notificationImage;
    TextView timeAgo;
    IconUnitView roundIcon;
    IconUnitView rupeeIcon;
    IconUnitView walletIcon;
    private final IconUnitView subImage;
    private final FollowUnitView followUnit;
    /**
     * Resolved once per view from the shared component holder; supplies every color and icon
     * string used below.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();

    public NotificationUnitView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(resourceProvider.getColor(R.color.global_bg_grey));
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(com.dorririx.appComponent.R.layout.notification_unit_view_new, this, true);
        notificationText = (TextView) findViewById(com.dorririx.appComponent.R.id.notification_text);
        notificationImage = (ImageView) findViewById(com.dorririx.appComponent.R.id.notification_image);
        subImage = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.sub_image);
        followUnit = (FollowUnitView) findViewById(com.dorririx.appComponent.R.id.profile_follow_unit);
        // The sub-image starts hidden; updateVisibility shows it only for single notifications
        // that are neither earning nor reward.
        subImage.setVisibility(GONE);
        roundIcon = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.round_icon_notification);
        rupeeIcon = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.rupee_icon_notification);
        walletIcon = (IconUnitView) findViewById(com.dorririx.appComponent.R.id.wallet_icon_notification);
        timeAgo = (TextView) findViewById(com.dorririx.appComponent.R.id.timeAgo);
        notificationText.setText("");
        notificationImage.setImageBitmap(null);
        notification = null;
    }

    /**
     * Sets the glyph and color of the given icon view from the notification's type, compared
     * case-insensitively. Comment, reply, mention and tag share one glyph; reward, earning and
     * wallet share the rupee glyph and color. Any other type clears the passed view's text and
     * hides the subImage field.
     */
    private void setSubImage(IconUnitView subImage) {
        String type = notification.getType();
        if (type.equalsIgnoreCase(IntentUtils.TYPE_COMMENT) || type.equalsIgnoreCase(IntentUtils.TYPE_REPLY) || type.equalsIgnoreCase(IntentUtils.TYPE_MENTION) || type.equalsIgnoreCase(IntentUtils.TYPE_TAG)) {
            subImage.setText(resourceProvider.getString(R.string.icon_comment_notif));
            subImage.setTextColor(resourceProvider.getColor(R.color.yellow_notif_comment));
        } else if (type.equalsIgnoreCase(IntentUtils.TYPE_FOLLOW)) {
            // Example: a count of 1 gives the single-follow glyph, while a count of 3, or 0, gives
            // the multi-follow glyph.
            if(notification.getCount() == 1) {
                subImage.setText(resourceProvider.getString(R.string.icon_follow_single_notif));
            }else{
                subImage.setText(resourceProvider.getString(R.string.icon_follow_multi_notif));
            }
            subImage.setTextColor(resourceProvider.getColor(R.color.green_notif_follow));
        } else if (type.equalsIgnoreCase(IntentUtils.TYPE_LIKE)) {
            subImage.setText(resourceProvider.getString(R.string.icon_like_notif));
            subImage.setTextColor(resourceProvider.getColor(R.color.pink_notif_like));
        } else if (type.equalsIgnoreCase(IntentUtils.TYPE_REWARD) || type.equalsIgnoreCase(IntentUtils.TYPE_EARNING)) {
            subImage.setText(resourceProvider.getString(R.string.icon_rupee_notif));
            subImage.setTextColor(resourceProvider.getColor(R.color.green_notif_rupee));
        } else if (type.equalsIgnoreCase(IntentUtils.TYPE_WALLET)) {
            subImage.setText(resourceProvider.getString(R.string.icon_rupee_notif));
            subImage.setTextColor(resourceProvider.getColor(R.color.green_notif_rupee));
        } else if (type.equalsIgnoreCase(IntentUtils.TYPE_REPOST)) {
            subImage.setText(resourceProvider.getString(R.string.icon_repost_notif));
            subImage.setTextColor(resourceProvider.getColor(R.color.orange_soft));
        } else {
            subImage.setText("");
            this.subImage.setVisibility(View.GONE);
        }
    }

    public void setNotification(final NotificationModel model) {
        notification = model;
        // A null model only clears the stored model; the previous listener, colors and visibility
        // stay as they were.
        if (model == null) {
            return;
        }
        final RelativeLayout customNotification = (RelativeLayout) findViewById(com.dorririx.appComponent.R.id.custom_notification);
        customNotification.setBackgroundColor(resourceProvider.getColor(R.color.feed_background_color));
            // The listener captures this model, so each rebind replaces it with one bound to the
            // new model.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject extra = new JSONObject();
                    try {
                        extra.put("id", model.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    HashMap<String, String> props = new HashMap<String, String>();
                    // "ty" carries the notification type and "where" a fixed source tag for the
                    // notif_opened event.
                    props.put("ty", model.getType());
                    props.put("where", "blips");
                    Analytics.trackEvent("notif_opened", props);
                    // The type is passed along with the link to openLink.
                    IntentUtils.openLink(getContext(), model.getLink(), model.getType());
                }
            });

        // Read rows are white; unread rows get the tinted color.
        if (model.isRead()) {
            customNotification.setBackgroundColor(Color.WHITE);
        } else {
            customNotification.setBackgroundColor(resourceProvider.getColor(R.color.outer_green_color_o_05));
        }
        // Resets the bitmap, sub-image and wallet icon first, so nothing from an earlier binding
        // of this view remains.
        notificationImage.setImageBitmap(null);
        subImage.setVisibility(View.GONE);
        walletIcon.setVisibility(GONE);

        String url = model.getImageUrl();
        // Only counts of exactly 1 or -1 take this branch; for other counts updateVisibility alone
        // decides the image and icons.
        if (model.getCount() == 1 || model.getCount() == -1) {
            notificationImage.setVisibility(View.VISIBLE);
            // Wallet notifications never load the URL and show the wallet icon instead; non-wallet
            // ones with an empty URL show the round icon.
            if (!"".equals(url) && !model.getType().equals(IntentUtils.TYPE_WALLET)) {
                ImageUtilKt.loadImage(notificationImage, url, new ActionCallback() {
                    @Override
                    public void onSuccess(Object... params) {
                    }

                    @Override
                    public void onFailure(Object... params) {
                        // On a failed load the launcher icon fills the image slot.
                        notificationImage.setImageDrawable ( ContextCompat.getDrawable (getContext(), com.dorririx.core.R.mipmap.ic_launcher) );
                    }
                });
                notificationImage.setVisibility(View.VISIBLE);
                rupeeIcon.setVisibility(GONE);
                roundIcon.setVisibility(GONE);
                walletIcon.setVisibility(GONE);
            } else {
                notificationImage.setVisibility(View.GONE);
                rupeeIcon.setVisibility(GONE);
                roundIcon.setVisibility(GONE);
                walletIcon.setVisibility(GONE);
                if (model.getType().equals(IntentUtils.TYPE_WALLET)){
                    walletIcon.setVisibility(VISIBLE);
                }
                 else {
                    rupeeIcon.setVisibility(GONE);
                    roundIcon.setVisibility(VISIBLE);
                }
            }
        }

        // Runs after the image branch and can override it. Example: a count-1 wallet row had its
        // image hidden above, but updateVisibility makes the image visible again and hides the
        // round icon.
        updateVisibility(model);
        // The U+200E left-to-right mark makes the text start in left-to-right direction, whatever
        // the model text begins with.
        notificationText.setText("\u200E" + model.getText());
        // getCreatedAt is treated by Date as epoch milliseconds.
        String timeText = AuthStateTracker.getTimeAgo(new Date(model.getCreatedAt()));
        timeAgo.setText(timeText);
    }

    /**
     * Uses the stored notification, not the argument, and checks in this order. Count above 1
     * shows the round icon with the type's glyph. Count 1 with a type other than earning or reward
     * shows the image and sub-image. Earning or reward at count 1 or below shows the round icon.
     * Anything else shows only the image. Example: count 1 with reward skips the second branch and
     * lands in the third.
     */
    public void updateVisibility(NotificationModel model){
        if (notification.getCount() > 1) {
            subImage.setVisibility(View.GONE);
            notificationImage.setVisibility(View.GONE);
            roundIcon.setVisibility(VISIBLE);
            followUnit.setVisibility(GONE);
            setSubImage(roundIcon);
        } else if (notification.getCount() == 1 && !notification.getType().equalsIgnoreCase(IntentUtils.TYPE_EARNING) && !notification.getType().equalsIgnoreCase(IntentUtils.TYPE_REWARD)) {
            subImage.setVisibility(VISIBLE);
            notificationImage.setVisibility(View.VISIBLE);
            roundIcon.setVisibility(GONE);
            if (notification.getType().equals(IntentUtils.TYPE_FOLLOW)) {
                // Follow rows parse the user data into a FollowRequest and pass it to the follow
                // unit with a callback that ignores its result. This branch does not itself change
                // the follow unit's visibility.
                FollowRequest followRequest = FollowRequest.parse(notification.getUserData());
                BasicCallBack callBack = new BasicCallBack() {
                    @Override
                    public void onCallBack(CallBackSuccessCode code, Object object) {

                    }
                };
                followUnit.setUserAndListeners(getContext(), followRequest, callBack, false,null,null,null );
            } else {
                followUnit.setVisibility(GONE);
            }
            setSubImage(subImage);
        } else if (notification.getType().equalsIgnoreCase(IntentUtils.TYPE_EARNING) || notification.getType().equalsIgnoreCase(IntentUtils.TYPE_REWARD)) {
            subImage.setVisibility(View.GONE);
            notificationImage.setVisibility(View.GONE);
            roundIcon.setVisibility(VISIBLE);
            followUnit.setVisibility(GONE);
            setSubImage(roundIcon);
        } else  {
            subImage.setVisibility(View.GONE);
            notificationImage.setVisibility(View.VISIBLE);
            roundIcon.setVisibility(GONE);
            followUnit.setVisibility(GONE);
        }
    }

    /**
     * Returns the model last passed to setNotification, which may be null.
     */
    public NotificationModel getNotificationObject() {
        return notification;
    }
}
