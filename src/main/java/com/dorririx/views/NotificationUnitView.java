/*
 * Renders one notification row. bindNotification stores the item, sets a read or unread background
 * and click tracking, and for single items chooses between a loaded image and fixed icons. It then
 * hands off to updateLayoutForType, which sets the final visibility of the image, badge, round
 * icon and follow unit from the item's count and type. setSubImage fills whichever icon it is
 * given with a glyph and color picked by type. The constructor looks up the child views once, and
 * bindNotification resets them before each bind because a row can be rebound to a different item;
 * the type and layout methods read the stored notificationObject, so bindNotification must run
 * first.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Callback;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.NotificationItem;
import com.dorririx.util.LinkHandler;
import com.dorririx.util.Utilities;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.core.events.EventTracker;

public class NotificationUnitView extends RelativeLayout {

    TextView notificationText;
    ImageView notificationImage;

    private final IconUnitView subImage;
    private final FollowUnitView followUnit;


    IconUnitView roundIcon;
    /**
     * Item from the last bindNotification call, or null before any bind or after binding null;
     * setSubImage and updateLayoutForType read this field rather than their argument.
     */
    NotificationItem notificationObject;
    TextView timeAgoText;

    public NotificationUnitView(final Context context, AttributeSet attrs)   {
        super(context, attrs);
        // Grey background for the whole view; bindNotification later colors the inner
        // custom_notification layout separately.
        this.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.global_bg_grey));
        // Inflates with attachToRoot true, so the findViewById lookups below search the inflated
        // children of this view.
        LayoutInflater.from(context).inflate(com.dorririx.android.R.layout.notification_unit_view_new, this, true);
        this.notificationText = (TextView)this.findViewById(com.dorririx.android.R.id.notification_text);
        this.notificationImage = (ImageView)this.findViewById(com.dorririx.android.R.id.notification_image);
        this.subImage = (IconUnitView) this.findViewById(com.dorririx.android.R.id.sub_image);
        this.followUnit = (FollowUnitView) this.findViewById(com.dorririx.android.R.id.profile_follow_unit);
        // The badge starts hidden; only updateLayoutForType shows it, for single non-reward items.
        this.subImage.setVisibility(GONE);
        this.roundIcon = (IconUnitView)this.findViewById(com.dorririx.android.R.id.round_icon_notification);
        this.rupeeIcon = (IconUnitView)this.findViewById(com.dorririx.android.R.id.rupee_icon_notification);
        this.walletIcon = (IconUnitView)this.findViewById(com.dorririx.android.R.id.wallet_icon_notification);
        this.timeAgoText = (TextView)this.findViewById(com.dorririx.android.R.id.timeAgo);


        // Clears text and image so the view shows nothing until it is bound.
        this.notificationText.setText("");
        this.notificationImage.setImageBitmap(null);
        this.notificationObject = null;

    }

    /**
     * Declared here but assigned in the constructor; bindNotification hides both before each bind,
     * and only the single-item path can show one again.
     */
    IconUnitView rupeeIcon;
    IconUnitView walletIcon;

    /**
     * Type matching is case-insensitive and needs notificationObject and its type to be non-null.
     * Example: a follow with count 3 gets the multi-follow glyph in green, and with count 1 the
     * single-follow glyph. Reward, referral reward and wallet all share the rupee glyph and color.
     * For any other type it hides subImage, whichever icon was passed in.
     */
    private void setSubImage(IconUnitView iconUnit){
        String type = this.notificationObject.getType();

        if(type.equalsIgnoreCase(LinkHandler.TYPE_COMMENT) || type.equalsIgnoreCase(LinkHandler.TYPE_COMMENT_REPLY) || type.equalsIgnoreCase(LinkHandler.TYPE_MENTION) || type.equalsIgnoreCase(LinkHandler.TYPE_TAG)){
            iconUnit.setText(this.getResources().getString(R.string.icon_comment_notif));
            iconUnit.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow_notif_comment));
        }else if(type.equalsIgnoreCase(LinkHandler.TYPE_FOLLOW)){
            if(this.notificationObject.getCount() == 1 ) {
                iconUnit.setText(this.getResources().getString(R.string.icon_follow_single_notif));

            }else{
                iconUnit.setText(this.getResources().getString(R.string.icon_follow_multi_notif));
            }
            iconUnit.setTextColor(ContextCompat.getColor(getContext(),R.color.green_notif_follow));
        }else if(type.equalsIgnoreCase(LinkHandler.TYPE_LIKE)){
            iconUnit.setText(this.getResources().getString(R.string.icon_like_notif));
            iconUnit.setTextColor(ContextCompat.getColor(getContext(),R.color.pink_notif_like));
        }else if(type.equalsIgnoreCase(LinkHandler.TYPE_REFERRAL_REWARD) || type.equalsIgnoreCase(LinkHandler.TYPE_REWARD) ){
            iconUnit.setText(this.getResources().getString(R.string.icon_rupee_notif));
            iconUnit.setTextColor(ContextCompat.getColor(getContext(),R.color.green_notif_rupee));
        }else if(type.equalsIgnoreCase(LinkHandler.TYPE_WALLET)){
            iconUnit.setText(this.getResources().getString(R.string.icon_rupee_notif));
            iconUnit.setTextColor(ContextCompat.getColor(getContext(),R.color.green_notif_rupee));
        }else if(type.equalsIgnoreCase(LinkHandler.TYPE_REPOST)){
            iconUnit.setText(this.getResources().getString(R.string.icon_repost_notif));
            iconUnit.setTextColor(ContextCompat.getColor(getContext(),R.color.orange_soft));
        }else{
            this.subImage.setVisibility(GONE);
        }
    }

    /**
     * Stores the item before the null check, so getNotificationObject reflects a null bind; on
     * null nothing else is touched and the views keep their previous content.
     */
    public void bindNotification(final NotificationItem notification){
        this.notificationObject = notification;
        if(notification == null) {
            return;
        }
        final RelativeLayout layout = (RelativeLayout) this.findViewById(com.dorririx.android.R.id.custom_notification);
        // This color is always replaced below by white for read items or the unread color.
        layout.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.feed_background_color));
        // A click logs a notif_opened event with the item's type and a fixed where value, then
        // opens the item's link for its type.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject map = new JSONObject();
                try {
                    map.put("id",  notification.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> paramsm = new HashMap<String, String>();
                paramsm.put("ty", notification.getType());
                paramsm.put("where", "blips");
                EventTracker.trackEvent("notif_opened", paramsm);
                LinkHandler.openLink(notification.getLink(), notification.getType());
            }
        });
        if(notification.isRead()) {
            layout.setBackgroundColor(Color.WHITE);
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(AppContext.getContext(), R.color.outer_green_color_o_05));
        }

        // Resets image and icons because the view may still show the previous item's state.
        notificationImage.setImageBitmap(null);
        this.subImage.setVisibility(View.GONE);
        rupeeIcon.setVisibility(View.GONE);
        walletIcon.setVisibility(View.GONE);

        final String imageUrl = notification.getImageUrl();

        // Counts 1 and -1 take the single-item path here; any other count leaves the image and
        // icons as just reset and relies on updateLayoutForType.
        if(notification.getCount() == 1 || notification.getCount() == -1){

            notificationImage.setVisibility(View.VISIBLE);

            // An empty image URL or a wallet item shows a fixed icon instead of loading one: the
            // wallet icon for wallets, the round icon otherwise.
            if("".equals(imageUrl) || notification.getType().equals(LinkHandler.TYPE_WALLET)){
                notificationImage.setVisibility(View.GONE);
                rupeeIcon.setVisibility(View.GONE);
                roundIcon.setVisibility(View.GONE);
                walletIcon.setVisibility(View.GONE);
                if(notification.getType().equals(LinkHandler.TYPE_WALLET)) {
                    walletIcon.setVisibility(View.VISIBLE);
                }else{
                    rupeeIcon.setVisibility(GONE);
                    roundIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // On load failure the launcher icon is shown in place of the image; success needs
                // no extra work.
                ImageUtilKt.loadImage(this.notificationImage, imageUrl, new Callback() {
                    @Override
                    public void onFailure(Object... args) {
                        NotificationUnitView.this.notificationImage.setImageDrawable(ContextCompat.getDrawable(NotificationUnitView.this.getContext(), R.mipmap.ic_launcher));
                    }

                    @Override
                    public void onSuccess(Object... args) {

                    }
                });
                notificationImage.setVisibility(View.VISIBLE);
                rupeeIcon.setVisibility(GONE);
                roundIcon.setVisibility(GONE);
                walletIcon.setVisibility(GONE);
            }


        }

        // Runs after the image choice above and can override those visibilities; for example,
        // count 1 of type like ends with image and badge visible and the round icon hidden.
        updateLayoutForType(notification);
        String notifText = notification.getText();
        // Left-to-right mark keeps the text direction stable for mixed-script content.
        this.notificationText.setText("\u200E"+notifText);
        // Date treats the timestamp as milliseconds since the epoch, and the result is shown as
        // relative time.
        String timeAgoString = Utilities.getTimeAgo(new Date(notification.getTimestamp()));
        this.timeAgoText.setText(timeAgoString);
    }


    /**
     * Branches on the stored item's count and type, not on the parameter. A count above 1 shows
     * the round icon with an aggregate glyph. Count 1 of a non-reward type shows the image plus
     * the badge. Reward and referral reward with any other count use the round icon. Everything
     * else, such as count -1 or 0 of a non-reward type, shows the plain image with no badge.
     */
    public void updateLayoutForType(NotificationItem notification){
        if(this.notificationObject.getCount() > 1) {
            this.subImage.setVisibility(View.GONE);
            this.notificationImage.setVisibility(View.GONE);
            this.roundIcon.setVisibility(View.VISIBLE);
            this.followUnit.setVisibility(View.GONE);

            this.setSubImage(this.roundIcon);

        } else if(this.notificationObject.getCount() == 1  && !this.notificationObject.getType().equalsIgnoreCase(LinkHandler.TYPE_REWARD) && !this.notificationObject.getType().equalsIgnoreCase(LinkHandler.TYPE_REFERRAL_REWARD)){
            this.subImage.setVisibility(View.VISIBLE);
            this.notificationImage.setVisibility(View.VISIBLE);
            this.roundIcon.setVisibility(View.GONE);
            // Only follow items bind the follow unit, using the profile parsed from the item's
            // profile data, and its result callback ignores the outcome; other types hide it.
            if(this.notificationObject.getType().equals(LinkHandler.TYPE_FOLLOW)) {
                final ProfileModel profile = ProfileModel.fromData(this.notificationObject.getProfileData());

                final BasicCallBack callback = new BasicCallBack() {
                    @Override
                    public void onResult(CallBackSuccessCode returnCode, Object data) {
                    }
                };
                this.followUnit.bind(profile, callback, false, null, null, null);
            } else {
                this.followUnit.setVisibility(View.GONE);
            }
            this.setSubImage(this.subImage);
        } else if(this.notificationObject.getType().equalsIgnoreCase(LinkHandler.TYPE_REWARD) || this.notificationObject.getType().equalsIgnoreCase(LinkHandler.TYPE_REFERRAL_REWARD)) {
            this.subImage.setVisibility(View.GONE);
            this.notificationImage.setVisibility(View.GONE);
            this.roundIcon.setVisibility(View.VISIBLE);
            this.followUnit.setVisibility(View.GONE);

            this.setSubImage(this.roundIcon);
        } else {
            this.subImage.setVisibility(View.GONE);
            this.notificationImage.setVisibility(View.VISIBLE);
            this.roundIcon.setVisibility(View.GONE);
            this.followUnit.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the item from the last bind, or null.
     */
    public NotificationItem getNotificationObject(){
        return this.notificationObject;
    }
}
