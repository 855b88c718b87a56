/*
 * Binds a row of profile action buttons (create, notifications, chat, call, share). A "seq" list
 * of action names decides which buttons show, and dividers appear only next to visible buttons.
 * For the id "offline_action_card" the list is fixed to create, notifications and share for the
 * signed-in user. Any other id loads its profile JSON from the event cache, which also supplies
 * the phone number, the user to share and the chat label. While the row is attached to a window,
 * the holder observes notification-count events and shows the count, capped at 99, on the main
 * thread.
 */
package com.dorririx.profileImpl.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import activity.ActivityResolver;

import app.adapter.BaseListAdapter;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;

import app.story2.MediaRef;
import app.story2.ShareTarget;
import app.story2.UserSession;

import callbacks.EventCallbacks;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.core.dialog.CustomShareDialog;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.views.NotificationCountUnitView;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.fragment.ProfileShareFragment;

import eventlog.EventCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActionsViewHolder extends RecyclerVH<JSONObject> implements View.OnClickListener, EventManager.EventObserver {

    private View createLayout;
    private View notifLayout;
    private View chatLayout;
    private View callLayout;
    private View shareLayout;
    private TextView chatText;
    private View seperator1;
    private View seperator2;
    private View seperator3;
    private View seperator4;
    private NotificationCountUnitView notificationCountView;
    /**
     * Cached profile JSON of the bound id; dialPhone reads its "call" number.
     */
    private JSONObject profileJson;
    private JSONObject chatJson;
    /**
     * Id of the last bound row, used to skip rebinding the same id.
     */
    private String currentId;
    /**
     * The user whose profile is shared; while empty, the share button does nothing. It comes from
     * "pID", or for the offline card from the signed-in user's id.
     */
    private String shareUserId = "";
    public ProfileActionsViewHolder(View itemView) {
        super(itemView);
        createLayout = itemView.findViewById(R.id.create_layout);
        notifLayout = itemView.findViewById(R.id.notif_layout);
        chatLayout = itemView.findViewById(R.id.chat_layout);
        callLayout = itemView.findViewById(R.id.call_layout);
        shareLayout = itemView.findViewById(R.id.share_layout);
        chatText = itemView.findViewById(R.id.chat_text);
        seperator1 = itemView.findViewById(R.id.seperator_1);
        seperator2 = itemView.findViewById(R.id.seperator_2);
        seperator3 = itemView.findViewById(R.id.seperator_3);
        seperator4 = itemView.findViewById(R.id.seperator_4);
        notificationCountView = itemView.findViewById(R.id.notification_count);

        // Observers are added on attach and removed on detach, so only rows on screen get count
        // events. Attaching also refreshes the badge from the session counter, because counts
        // posted while detached were not received.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                EventManager.getInstance().addObserver(ProfileActionsViewHolder.this, AnalyticsEvent.NOTIFICATION_COUNT);
                EventManager.getInstance().addObserver(ProfileActionsViewHolder.this, AnalyticsEvent.NOTIFICATION_REFRESH);
                setNotificationCount(UserSession.getInstance().counter);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                EventManager.getInstance().removeObserver(ProfileActionsViewHolder.this, AnalyticsEvent.NOTIFICATION_COUNT);
                EventManager.getInstance().removeObserver(ProfileActionsViewHolder.this, AnalyticsEvent.NOTIFICATION_REFRESH);
            }
        });
    }

    /**
     * Passed to the share fragment as its result callback. It posts a profile-changed event
     * whenever a user is signed in afterwards, whatever the success code.
     */
    private static void onLoginResult(BasicCallBack.CallBackSuccessCode successCode, Object object) {
        if (UserSession.getInstance().getCurrentUser() != null) {
            EventManager.getInstance().postEvent(AnalyticsEvent.USER_PROFILE_CHANGED);
        }
    }

    private void dialPhone() {
        // With a "call" entry, the dialer opens prefilled with that number; without one, an alert
        // asks for a phone number.
        if (profileJson.has("call")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            String ph = profileJson.optString("call");
            intent.setData(Uri.parse("tel:" + ph));
            ActivityResolver.findActivity(mContext).startActivity(intent);
        } else {
            DorririxDialog.showAlert(ActivityResolver.findActivity(mContext),
                    "Please enter your contact information to help buyers reach out to you easily"
                    , "Provide phone number", "Go to settings", "Cancel", false, new EventCallbacks() {
                        @Override
                        public void notifyFirst(Object... args) {

                        }

                        @Override
                        public void notifySecond(Object... args) {

                        }
                    });
        }
    }

    private void openAccountSettings() {
        ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
                .getProfileNavigator().openChannel(ActivityResolver.findActivity(mContext), null);
    }

    /**
     * Shows and wires one button for each known action name; an unknown name changes no button but
     * still reruns the divider checks. Each check turns a divider on when its button and any later
     * button in the fixed order create, notif, chat, call, share are visible. Dividers are only
     * ever turned on here, so fill must hide them before the loop.
     */
    private void applyAction(String action) {
        switch (action) {
            case "create":
                createLayout.setVisibility(View.VISIBLE);
                createLayout.setOnClickListener(this);
                break;
            case "notif":
                notifLayout.setVisibility(View.VISIBLE);
                notifLayout.setOnClickListener(this);
                break;
            case "chat":
                chatLayout.setVisibility(View.VISIBLE);
                chatLayout.setOnClickListener(this);
                break;
            case "call":
                callLayout.setVisibility(View.VISIBLE);
                callLayout.setOnClickListener(this);
                break;
            case "share":
                shareLayout.setVisibility(View.VISIBLE);
                shareLayout.setOnClickListener(this);
                break;
        }

        // The checks run after every action, so the call for the last action sets every divider
        // needed. For example, seq ["notif","share"]: applying share shows the second divider
        // because notif and a later button are visible; the first stays hidden because create is
        // gone.
        if (createLayout.getVisibility() == View.VISIBLE) {
            if (notifLayout.getVisibility() == View.VISIBLE ||
                    chatLayout.getVisibility() == View.VISIBLE ||
                    callLayout.getVisibility() == View.VISIBLE
                    || shareLayout.getVisibility() == View.VISIBLE) {
                seperator1.setVisibility(View.VISIBLE);
            }
        }

        if (notifLayout.getVisibility() == View.VISIBLE) {
            if (chatLayout.getVisibility() == View.VISIBLE || callLayout.getVisibility() == View.VISIBLE|| shareLayout.getVisibility() == View.VISIBLE) {
                seperator2.setVisibility(View.VISIBLE);
            }
        }

        if (chatLayout.getVisibility() == View.VISIBLE) {
            if (callLayout.getVisibility() == View.VISIBLE || shareLayout.getVisibility() == View.VISIBLE) {
                seperator3.setVisibility(View.VISIBLE);
            }
        }

        if (callLayout.getVisibility() == View.VISIBLE) {
            if (shareLayout.getVisibility() == View.VISIBLE) {
                seperator4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Counts above 99 show as 99. The view update is posted to the main thread, so callers on any
     * thread can use this method.
     */
    private void setNotificationCount(int c) {
        final int count = c > 99 ? 99 : c;
        BackgroundExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                notificationCountView.setCount(count);
            }
        });
    }

    private void showShareDialog(String headline, MediaRef mediaRef) {
        // The dialog shows only when a profile loads for shareUserId, and that profile becomes the
        // share target.
        if (UserProfile.loadUser(shareUserId) != null) {
            CustomShareDialog shareDialog = new CustomShareDialog(mContext);
            ShareOptions[] opts = {ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM, ShareOptions.INSTA_FEED, ShareOptions.INSTA_STORY, ShareOptions.DOWNLOAD};
            shareDialog.fill(opts,
                    new ShareTarget(UserProfile.loadUser(shareUserId)),
                    headline,
                    mediaRef
                    , getClass().getName(),
                    0L);

            shareDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.create_layout) {
            openAccountSettings();
        } else if (view.getId() == R.id.chat_layout) {
            // Chat has no action in this card.
        } else if (view.getId() == R.id.call_layout) {
            dialPhone();
        } else if (view.getId() == R.id.share_layout) {
            // Sharing needs a user id. The headline starts as the id and is replaced by the
            // profile's headline when a profile loads and its headline is non-empty.
            if (!TextUtils.isEmpty(shareUserId)) {
                String headline = shareUserId;
                UserProfile user = UserProfile.loadUser(shareUserId);
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getHeadline())) {
                        headline = user.getHeadline();
                    }
                }

                // The MediaRef marks the shared item as a profile, with the user id as its
                // subtitle.
                MediaRef mediaRef = new MediaRef("u", "profile");
                mediaRef.setSubtitle(shareUserId);
                mediaRef.setTitle("u");
                // Another user's profile opens the share dialog. The signed-in user's own profile
                // opens the share fragment instead, with onLoginResult as its callback.
                if (!UserSession.isSameUser(UserProfile.loadUser(shareUserId)))
                    showShareDialog(headline, mediaRef);
                else {
                    ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
                            .getProfileNavigator().openFragment(mContext, ProfileShareFragment.newInstance(null, ProfileActionsViewHolder::onLoginResult, null), true, true);
                }
            }

        }
    }

    @Override
    public boolean didReceivedEvent(int eventCode, Object... args) {
        // Only count events update the badge, and their first argument must be an Integer or the
        // cast fails; refresh events are observed but not acted on here.
        if (eventCode == AnalyticsEvent.NOTIFICATION_COUNT) {
            int count = (int) args[0];
            setNotificationCount(count);
        }
        return false;
    }

    @Override
    public void fill(JSONObject data, @NonNull BaseListAdapter listener) {
        if (data == null)
            return;
        String userId = data.optString("id");
        // The same id as last time returns early. currentId is set before the empty check, so an
        // empty id is remembered too.
        if (userId.equals(currentId))
            return;
        currentId = userId;
        if (TextUtils.isEmpty(userId))
            return;
        JSONArray seq = new JSONArray();
        // The offline card needs no cache lookup: its sequence is built here and the chat label is
        // set to the inbox string.
        if (currentId.equals("offline_action_card")) {
            shareUserId = UserManager.getInstance().getId();
            seq.put("create");
            seq.put("notif");
            seq.put("share");
            chatText.setText(resourceProvider.getString(com.dorririx.common.R.string.inbox));
        } else {
            // Other ids need both a cached profile and its "seq" array; without either, the row
            // keeps its previous buttons.
            data = EventCache.getInstance().getJson(userId);
            if (data == null) {
                return;
            }
            profileJson = data;
            seq = data.optJSONArray("seq");
            if (seq == null)
                return;

            // "pID" and "chat" are optional; when they are absent, shareUserId and the chat text
            // keep their values from an earlier bind.
            if(data.has("pID")) {
                shareUserId = data.optString("pID");
            }

            if (data.has("chat")) {
                chatJson = data.optJSONObject("chat");
                if (chatJson != null) {
                    if (!TextUtils.isEmpty(chatJson.optString("text"))) {
                        chatText.setText(chatJson.optString("text"));
                    }
                }

            }

        }

        // Every button and divider is hidden before the sequence is applied, since applyAction
        // only turns views on.
        createLayout.setVisibility(View.GONE);
        notifLayout.setVisibility(View.GONE);
        chatLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        seperator1.setVisibility(View.GONE);
        seperator2.setVisibility(View.GONE);
        seperator3.setVisibility(View.GONE);
        seperator4.setVisibility(View.GONE);


        for (int i = 0; i < seq.length(); i++) {

            // Each entry is cast to String. A JSONException while reading an entry is logged and
            // the loop goes on with the rest.
            try {
                applyAction((String) seq.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each bind that reaches this point refreshes the badge from the session counter.
        setNotificationCount(UserSession.getInstance().counter);
    }
}
