/*
 * Shares content as plain text through the system chooser and reports each share. The static share
 * method sends the given text right away. An instance is bound to a Comment with bindTarget; on
 * click, shareItem builds the text once and posts a share record to "activity/share" on a
 * background thread. It then opens the chooser without waiting for that request. The icon's size
 * and colour come from styled attributes or from setIconColor.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.util.UrlUtils;
import com.dorririx.model.Comment;

import app.analytics.events.AnalyticsLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUnitView extends FrameLayout {
    Context context;
    String targetId;
    String sourceType;
    TextView iconView;
    String shareText;
	public ShareUnitView(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
		LayoutInflater inflater =  (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.share_unit_view, this, true);
    	iconView = (TextView) findViewById(com.dorririx.ads.R.id.share_icon);

        // Recycling in finally releases the TypedArray even if reading an attribute throws. When
        // iconSize is absent, its default of 0 goes to setTextSize; when iconColor is absent, the
        // colour falls back to white.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareUnitView, 0, 0);
        try {
            int sz = a.getInteger(R.styleable.ShareUnitView_iconSize, 0);
            iconView.setTextSize(sz);
            int clr = a.getColor(R.styleable.ShareUnitView_iconColor, getResources().getColor(com.dorririx.ads.R.color.white));
            iconView.setTextColor(clr);
        } finally {
            a.recycle();
        }
    }

    /**
     * Needs no bound view: it logs analytics for the given channel, then sends a text/plain
     * ACTION_SEND through a chooser. FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context
     * that is not an Activity.
     */
    public static void share(String shareText, String shareVia) {
        AnalyticsLogger.logShareClick(shareVia);
        AnalyticsLogger.logShare(shareVia,shareText, "unknown",-1);
        ErrorLogger.log ("Share Cliked");
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
        Intent chooser = Intent.createChooser(shareIntent, "Share Via:");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(chooser);
    }

    /**
     * Resetting shareText to null makes the next click rebuild it for this comment; the stored
     * context is also swapped for AppContext.getContext(). A null comment gives the sourceType
     * "unknown".
     */
    public void bindTarget(final Comment comment){
        context = AppContext.getContext();
        shareText = null;
        if(comment != null){
            sourceType = comment.getSourceType();
        }else{
            sourceType = "unknown";
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(comment);
            }
        });
    }
    /**
     * shareText is built only while it is null, so once set it is reused on later clicks of
     * this view until bindTarget is called again.
     */
    public void shareItem(Comment comment) {
        AnalyticsLogger.logShareClick(sourceType);
        // These calls log shareText before this method builds it, so the first click after
        // bindTarget logs null.
        AnalyticsLogger.logShare(sourceType,shareText, "unknown",-1);
        ErrorLogger.log ("Share Cliked");
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      final String shareString = "s_ext=true";
        // The comment's URL gets s_ext=true appended; shareText becomes the comment's share text,
        // one space, then that URL.
        String url = comment != null ? UrlUtils.appendQueryParam(comment.getUrl(), shareString) : null;
        if(shareText == null && comment != null){
           shareText = comment.getShareText() + " " + url;
        }
            // The server record is chosen in this order. A comment sends its own type and id.
            // Otherwise sourceType "profile_page" sends ty "u" and "collection" sends ty "coll",
            // both with targetId. Anything else sends "unknown" for both fields. Each branch adds
            // dst "android".
            if (comment != null) {
                final JSONObject params = new JSONObject();
                try {
                    params.put("ty", comment.getType());
                    params.put("id", comment.getId());
                    params.put("dst", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Running on AsyncTask's thread pool keeps the request off the main thread and
                // lets it run alongside other tasks; its result is ignored.
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params1) {
                        NetworkUtils.sendRequest("activity/share", 2, params);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else  if (!TextUtils.isEmpty(sourceType) && sourceType.equals("profile_page")) {
                final JSONObject params = new JSONObject();
                try {
                    params.put("ty","u");
                    params.put("id",targetId);
                    params.put("dst", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params1) {
                        NetworkUtils.sendRequest("activity/share", 2, params);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else  if (!TextUtils.isEmpty(sourceType) && sourceType.equals("collection")) {
                 final JSONObject params = new JSONObject();
                try {
                    params.put("ty", "coll");
                    params.put("dst", "android");
                    params.put("id", targetId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params1) {
                        NetworkUtils.sendRequest("activity/share", 2, params);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                final JSONObject params = new JSONObject();
                try {
                    params.put("ty", "unknown");
                    params.put("dst", "android");
                    params.put("id", "unknown");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new AsyncTask() {
                    @Override
                    protected Object doInBackground(Object[] params1) {
                        NetworkUtils.sendRequest("activity/share", 2, params);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }

        	// With a null comment and shareText still null, EXTRA_TEXT carries null.
        	shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            if(shareText != null){
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
            }else if(comment != null){
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, comment.getShareText() + " " + url);
            }
            Intent chooser = Intent.createChooser(shareIntent, "Share Via:");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
    }

    /**
     * Any exception from setTextColor is swallowed, which leaves the colour as it was.
     */
    public void setIconColor(int color){
		try{
			iconView.setTextColor(color);
		}catch(Exception e){
			
		}
	}
}
