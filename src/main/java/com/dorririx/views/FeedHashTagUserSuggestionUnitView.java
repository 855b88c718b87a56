/*
 * Suggested-users card bound from JSON: a title, up to three user views and a follow button that
 * follows every shown user in one request. bind skips work when the item id matches the one
 * already shown. It keeps child lookups in a ViewHolder stored as the view tag and installs a
 * FollowClickListener holding the shown user ids. The loading flag is shared with that listener
 * and its response listener, so only one follow request runs at a time. notifyAfterDelay ends the
 * success path by clearing the flag and reporting the id after 1.5 seconds.
 */
package com.dorririx.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.views.DorririxProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedHashTagUserSuggestionUnitView extends LinearLayout {
    String currentId;
    /**
     * Shared with the follow listeners. It is set on tap and blocks further requests until a
     * failure, the delayed notify after success, or a bind to another item clears it.
     */
    boolean loading = false;

    public void bind(JSONObject data, BasicCallBack basicCallBack) {
        if (data != null) {
            String id = data.optString("id", "");
            // Rebinding the same id does nothing, so a tapped button's loader or done state
            // survives list refreshes; an empty current id always rebinds.
            if (TextUtils.isEmpty(this.currentId) || !this.currentId.equals(id)) {
                this.currentId = id;
                String title = data.optString("t", "");
                ViewHolder viewHolder;
                // The first bind looks up the children once and stores them in the tag; later
                // binds reuse that holder.
                if (getTag() == null) {
                    viewHolder = new ViewHolder();
                    viewHolder.titleView = (TextView) findViewById(R.id.su_title);
                    viewHolder.userView1 = (SugegstedUserItemView) findViewById(R.id.su_sui_1);
                    viewHolder.userView2 = (SugegstedUserItemView) findViewById(R.id.su_sui_2);
                    viewHolder.userView3 = (SugegstedUserItemView) findViewById(R.id.su_sui_3);
                    viewHolder.followButton = (FrameLayout) findViewById(R.id.fug_btn);
                    viewHolder.followButtonText = (TextView) findViewById(R.id.fug_btn_txt);
                    viewHolder.followLoader = (DorririxProgressBar) findViewById(R.id.fug_btn_loader);
                    setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) getTag();
                }
                viewHolder.titleView.setText(title);
                // Resetting here means a request still in flight for the previous item no longer
                // blocks taps, although its response still updates this same holder's views.
                this.loading = false;
                viewHolder.followButtonText.setVisibility(0);
                viewHolder.followLoader.setVisibility(8);
                JSONArray users = data.optJSONArray("ua");
                // userIds gets one entry per shown user, in display order, and becomes the follow
                // request's user list.
                JSONArray userIds = new JSONArray();
                viewHolder.userView1.setVisibility(8);
                viewHolder.userView2.setVisibility(8);
                viewHolder.userView3.setVisibility(8);
                int i = 0;
                // Users beyond the third are ignored: five users give three visible views and
                // three ids, while a missing ua array leaves all three views hidden and the id
                // list empty.
                while (users != null && i < users.length() && i < 3) {
                    JSONObject user = users.optJSONObject(i);
                    userIds.put(user.optString("id"));
                    if (i == 0) {
                        viewHolder.userView1.setVisibility(0);
                        viewHolder.userView1.bind(user);
                    } else if (i == 1) {
                        viewHolder.userView2.setVisibility(0);
                        viewHolder.userView2.bind(user);
                    } else if (i == 2) {
                        viewHolder.userView3.setVisibility(0);
                        viewHolder.userView3.bind(user);
                    }
                    i++;
                }
                // A new listener is made on each bind so that the ids and the callback match the
                // current item.
                viewHolder.followButton.setOnClickListener(new FollowClickListener(this, viewHolder, userIds, basicCallBack));
            }
        }
    }

    public FeedHashTagUserSuggestionUnitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.suggested_user, this, true);
    }

    /**
     * Handler() takes the calling thread's Looper, so call this on a looper thread. The currentId
     * reported is the one at call time, not the one 1500 ms later.
     */
    void notifyAfterDelay(final BasicCallBack basicCallBack) {
        final String id = this.currentId;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FeedHashTagUserSuggestionUnitView.this.loading = false;
                if (basicCallBack != null) {
                    basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, id);
                }
            }
        }, 1500L);
    }
    /**
     * Child views are looked up once and reused across binds; FollowClickListener and
     * FollowResponseListener update the button through this holder.
     */
    static class ViewHolder {
        FrameLayout followButton;
        TextView followButtonText;
        DorririxProgressBar followLoader;
        TextView titleView;
        SugegstedUserItemView userView1;
        SugegstedUserItemView userView2;
        SugegstedUserItemView userView3;
    }
}
