/*
 * Shows a suggestion card with a title, up to three suggested users and one button that follows
 * all of them in a single request. bindData fills the card from a JSON heading, caches the child
 * views in a ViewHolder kept as the view's tag, and installs a FollowClickListener carrying the
 * collected user ids. That listener sends the request, and FollowResponseListener updates the
 * button when the reply arrives. The requestInFlight flag is shared across the three classes to
 * ignore repeat taps: a tap sets it, and bindData, a failure, or the delayed reset after success
 * clears it.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import reporting.CrashReportingManager;
import resource.ResourceProvider;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedHashTagUserSuggestionUnitView extends LinearLayout {

    /**
     * Set by FollowClickListener when a request starts. Cleared by bindData, by
     * FollowResponseListener.onFailure, and by the delayed reset after a success.
     */
    boolean requestInFlight = false;
    /**
     * Id of the heading last bound. Kept so that binding the same heading again leaves the card,
     * and any request shown on it, untouched.
     */
    String lastUserId;

    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private CrashReportingManager errorReporter = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).getCrashReporter();

    public FeedHashTagUserSuggestionUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.suggested_user, this, true);
    }

    public void bindData(JSONObject heading, final BasicCallBack callBack) {
        if (heading == null) return;
        String userId = heading.optString("id", "");
        // A repeat bind only returns early when the stored id is non-empty and equal. Binding "a"
        // then "a" skips the second bind, but an empty stored id never matches, so a heading
        // without an id rebinds every time.
        if (!TextUtils.isEmpty(lastUserId) && lastUserId.equals(userId)) return;
        lastUserId = userId;
        String title = heading.optString("t", "");
        ViewHolder holder;
        // Child views are looked up only on the first bind. Later binds reuse the holder stored in
        // the tag.
        if (getTag() == null) {
            holder = new ViewHolder();
            holder.titleView = findViewById(R.id.su_title);
            holder.user1View = (SugegstedUserItemView) findViewById(R.id.su_sui_1);
            holder.user2View = (SugegstedUserItemView) findViewById(R.id.su_sui_2);
            holder.user3View = (SugegstedUserItemView) findViewById(R.id.su_sui_3);
            holder.actionButton = findViewById(R.id.fug_btn);
            holder.actionButtonText = (TextView) findViewById(R.id.fug_btn_txt);
            holder.actionLoader = findViewById(R.id.fug_btn_loader);
            setTag(holder);
        } else {
            holder = (ViewHolder) getTag();
        }

        holder.titleView.setText(title);
        // Each rebind puts the button back into its idle look and allows a new tap. This happens
        // even if a request from an earlier bind has not answered yet.
        requestInFlight = false;
        holder.actionButtonText.setVisibility(View.VISIBLE);
        holder.actionLoader.setVisibility(View.GONE);

        JSONArray users = heading.optJSONArray("ua");
        final JSONArray userIds = new JSONArray();
        // All three slots are hidden first, so a list of one user shows only the first slot. Slots
        // filled by a previous bind do not stay visible.
        holder.user1View.setVisibility(View.GONE);
        holder.user2View.setVisibility(View.GONE);
        holder.user3View.setVisibility(View.GONE);
        // Stops at three entries or at the array's end. Given five users, only the first three are
        // shown and sent. A missing "ua" array runs zero times, leaving every slot hidden and
        // userIds empty.
        for (int i = 0; null != users && i < users.length() && i < 3; i++) {
            JSONObject user = users.optJSONObject(i);
            // Ids are collected in display order, so the request covers exactly the users shown on
            // the card.
            userIds.put(user.optString("id"));
            if (0 == i) {
                holder.user1View.setVisibility(View.VISIBLE);
                holder.user1View.bindUser(user);
            } else if (1 == i) {
                holder.user2View.setVisibility(View.VISIBLE);
                holder.user2View.bindUser(user);
            } else if (2 == i) {
                holder.user3View.setVisibility(View.VISIBLE);
                holder.user3View.bindUser(user);
            }
        }
        // A fresh listener is installed on every bind, so a tap always sends this bind's ids and
        // reports to this bind's callback.
        holder.actionButton.setOnClickListener(new FollowClickListener(this, holder, userIds, callBack));
    }

    // Clears the in-flight flag and notifies the caller 1.5 s later
    void scheduleCallbackReset(final BasicCallBack callBack) {
        final String userId = lastUserId;
        // The no-argument Handler posts to the looper of the thread that calls this method, so the
        // reset and the callback run on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback gets lastUserId as it was when the delay started, even if the card
                // was rebound meanwhile.
                requestInFlight = false;
                if (callBack != null) {
                    callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, userId);
                }
            }
        }, 1500);
    }

    /**
     * Holds the card's child views so bindData can reach them without calling findViewById again.
     */
    static class ViewHolder {
        TextView titleView;
        SugegstedUserItemView user1View;
        SugegstedUserItemView user2View;
        SugegstedUserItemView user3View;
        FrameLayout actionButton;
        TextView actionButtonText;
        DorririxProgressBar actionLoader;
    }

    /**
     * These static accessors let the listener classes in this package reach the view's private
     * resource provider and crash reporter.
     */
    static ResourceProvider getResourceProvider(FeedHashTagUserSuggestionUnitView suggestionUnitView) {
        return suggestionUnitView.resourceProvider;
    }

    static CrashReportingManager getErrorReporter(FeedHashTagUserSuggestionUnitView suggestionUnitView) {
        return suggestionUnitView.errorReporter;
    }
}
