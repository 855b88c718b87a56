/*
 * An EditText that watches for a tag under the cursor (a word starting with @ or #) and shows a
 * popup list of suggestions beside it. Each selection change runs checkMentionAt, which finds the
 * tag holding the cursor and fills the popup's UniversalRecyclerView. With zero or one typed
 * character it uses the cached user lists; otherwise it loads a search query. It also wires a
 * click handler that swaps the tag for the chosen name and linkifies it. Placement is shared
 * state: updateCursorPosition records the cursor line's window y, showPopup picks above or below
 * from it, and a layout listener on the list later resizes the popup to fit its rows.
 */
package com.dorririx.core.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.core.R;
import com.dorririx.core.listeners.CommentListener;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.database.SuggestionCacheLoader;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.fragment.InputMethodUtils;
import app.listener.BackPressListener;
import app.listener.EventListenerBase;
import resource.ResourceProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSuggestionEditText extends AppCompatEditText implements CommentListener{

    private PopupWindow popupWindow;
    private View popupView;
    private RelativeLayout popupParentLayout;
    private RelativeLayout topLayout;
    /**
     * True while the cursor sits inside a tag; onReply and onLike only show the popup when this is
     * set.
     */
    private boolean matchActive;
    /**
     * Start offset of the tag under the cursor, at its @ or # sign; matchEnd is the offset just
     * past its last character.
     */
    private int matchStart;
    private int matchEnd;
    private int popupOffsetX;
    private int popupOffsetY;
    /**
     * Window y of the top of the cursor's line, less the vertical scroll; lastCursorY keeps the
     * previous value so a vertical cursor move can be detected.
     */
    private int cursorY;
    private int lastCursorY;
    private String entityId;
    private int popupHeight;
    private boolean suppressSelection;
    /**
     * Whether the last placement put the popup above the cursor line; the layout listener uses it
     * to choose the y passed to update.
     */
    private boolean popupAboveCursor;
    private boolean attached;
    private Layout cachedLayout;
    private Rect visibleFrame;
    /**
     * Suggestions picked from the list that were flagged "isLocal", appended in pick order;
     * duplicates are kept.
     */
    private JSONArray localContacts;

    /**
     * Pixel gap used as the popup's horizontal offset and as the space between the cursor line and
     * the popup.
     */
    private final int spacing = DisplayUtils.dpToPxCeil(8);
    /**
     * Estimated height of five rows, set by getTotalHeightofListView only when the list has at
     * least five items; it is the cap on the popup's height.
     */
    private int fourthItemHeight;
    /**
     * Reused buffer for getLocationInWindow, so no array is allocated per call.
     */
    private int[] location;
    private ArrayList<JSONObject> suggestions = new ArrayList<>();
    private ResourceProvider colorProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();

    private UniversalRecyclerView suggestionList;
    private BackPressListener backPressListener;


    public AutoSuggestionEditText (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.matchActive = false;
        this.popupHeight = 0;
        this.suppressSelection = false;
        this.popupAboveCursor = false;
        this.localContacts = new JSONArray();
        this.visibleFrame = new Rect();
        this.location = new int[2];
        // Runs last because it inflates the popup, and the suggestion list must exist before
        // listeners are attached to it.
        setupListeners();
    }

    @Override
    public void onDelete(String hashText) {
    }


    /**
     * Closes the popup if it is showing.
     */
    @Override
    public void onShare(String hashText) {
        if(this.popupWindow != null && this.popupWindow.isShowing()){
            this.popupWindow.dismiss();
        }
    }

    /**
     * Called through the request listener that setupListeners registers on the suggestion list; it
     * re-measures the cursor and shows the popup only while a tag is active and the view is
     * attached to a window.
     */
    @Override
    public void onReply(String hashText) {
        if (matchActive) {
            if (attached) {
                updateCursorPosition();
                showPopup();
            }
        }
    }

    @Override
    public void onLike(String hashText) {
        if (matchActive) {
            if (attached) {
                updateCursorPosition();
                showPopup();
            }
        }
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Returns the remembered local contacts whose "h" value, matched as literal text, is found in the
     * current text. An entry that fails to read as JSON is skipped.
     */
    public JSONArray getLocalContactsJSONArray() {
        JSONArray array = new JSONArray();
        // The current text and the quoted pattern are rebuilt for each entry. Quoting makes
        // characters such as '.' in a name match only themselves.
        for (int i = 0; i < localContacts.length(); i++) {
            try {
                JSONObject object = (JSONObject) localContacts.get(i);
                String text = this.getText().toString();
                Pattern pattern = Pattern.compile(Pattern.quote(object.optString("h")));
                Matcher matcher = pattern.matcher(text);
                if(matcher.find()){
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Clears matchActive first, so if no tag contains selStart, the code at the end dismisses any
     * open popup.
     */
    private void checkMentionAt(int selStart) {
        matchActive = false;
        String getText = getText().toString();

        // The group has an empty alternative, so a lone "@" or "#" also counts as a tag and
        // finalText is then empty.
        final Pattern pattern = Pattern.compile("(@|#)(\\w|-|_|)+", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(getText);
        while (matcher.find()) {
            // The cursor must be after the sign and no further than the tag's end. For "hi @jo"
            // the tag spans 3 to 6, so offsets 4, 5 and 6 match and offset 3, before the @, does
            // not.
            if (matcher.start() + 1 <= selStart
                    && selStart <= matcher.end()) {
                matchActive = true;
                matchStart = matcher.start();
                matchEnd = matcher.end();
                matchEnd = matcher.end();
                matchStart = matcher.start();
                matchEnd = matcher.end();
                // The listener is replaced on each match, so a click always uses this tag's
                // matchStart and matchEnd.
                suggestionList.getAdapter().setEventListener("clk", new EventListenerBase() {
                    @Override
                    public void notifySecond(Object... objects) {
                        boolean isValid = false;
                        // Raised during the edits below so the selection changes they cause return
                        // early in onSelectionChanged instead of re-running the tag search.
                        suppressSelection = true;
                        String selName = "";
                        if (objects[0] instanceof String) {
                            selName = (String) objects[0];
                            isValid = true;

                        }
                        if (objects[0] instanceof JSONObject) {
                            JSONObject object = (JSONObject) objects[0];
                            // A suggestion flagged "isLocal" is remembered so
                            // getLocalContactsJSONArray can report it while its "h" text is still
                            // present.
                            if (object.optBoolean("isLocal")) {
                                localContacts.put(object);
                            }
                            selName = object.optString("h");
                            isValid = true;
                        }
                        if (isValid) {
                            // Replace the typed tag with the chosen suggestion, keeping the text around it
                            int end = getText().length();
                            SpannableString startPart = new SpannableString(getText().subSequence(0, matchStart));
                            SpannableString endPart = new SpannableString(getText().subSequence(matchEnd, end));
                            setText("");

                            // setText("") has already emptied the field, so the prefix is only
                            // restored when the tag did not start at offset 0.
                            if(matchStart - 0 > 0) {
                            setText(startPart);
                        }
                            append(selName + " ");
                            if(end - matchEnd > 0) {
                                append(endPart);
                            }
                            String str = getText().toString();
                            // Every literal occurrence of the chosen name in the whole text is
                            // linkified, not just the inserted one.
                            Pattern pattern = Pattern.compile(Pattern.quote(selName));
                            Matcher matcher2 = pattern.matcher(str);
                            while (matcher2.find()) {
                                int start = matcher2.start();
                                int end2 = matcher2.end();
                                CustomLinkify.linkify(AutoSuggestionEditText.this, "", start, end2, null);
                            }
                            // Puts the cursor after the inserted name and its trailing space. For
                            // "hi @jo" with the chosen name "@john", matchStart 3 gives 3 + 5 + 1
                            // = 9, the end of "hi @john ".
                            setSelection(matchStart + selName.length() + 1);
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        suppressSelection = false;
                        super.notifySecond(objects);
                    }
                });
                String curText = matcher.group();

                // The text after the sign, e.g. "jo" for "@jo".
                final String finalText = curText.substring(1, curText.length());
                if (curText.startsWith("@")) {
                    // With zero or one typed character the cached list is shown at once. Longer
                    // text goes to a search request, and the popup is then shown from onReply or
                    // onLike.
                    if (finalText.length() == 0 || finalText.length() == 1) {
                        suggestionList.loadUrlWithItems("", UserManager.getInstance().getUserLists().userSuggestions);
                        updateCursorPosition();
                        showPopup();
                    } else {
                        suggestions.clear();
                        suggestions.trimToSize();

                        String suggestionURL = "v4/search/suggestor/user?q=" + finalText;
                        if (!TextUtils.isEmpty(entityId)) {
                            // When an entity id is set, it is added to the query as "seid".
                            suggestionURL += "&seid=" + entityId;
                        }

                        if (suggestions.size() == 0) {
                            suggestionList.loadUrl(suggestionURL);
                        } else {
                            suggestionList.loadUrlWithItems(suggestionURL, suggestions);
                        }
                    }
                } else if (curText.startsWith("#")) {
                    if (finalText.length() == 0 || finalText.length() == 1) {
                        suggestionList.loadUrlWithItems("", UserManager.getInstance().getUserLists().hashtagSuggestions);
                        updateCursorPosition();
                        showPopup();
                    } else {
                        String suggestionURL = "v4/search/suggestor/hashtext?q=" + finalText;
                        suggestionList.loadUrl(suggestionURL);
                    }
                }
                // Only the first tag holding the cursor is handled.
                break;
            }
        }
        // Closes the popup when the cursor is no longer inside any tag.
        if (popupWindow != null && popupWindow.isShowing() && matchActive == false) {
            popupWindow.dismiss();
        }
    }

    private float dpToPx(int size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
    }

    /**
     * Computes the top of the cursor's line in window coordinates. The ascent is negative, so
     * baseline 40 with ascent -30 gives 10; with the view at window y 200 and no scroll, cursorY
     * becomes 210. If getLayout returns null before the first layout, the exception is caught and
     * cursorY keeps its old value.
     */
    private void updateCursorPosition() {
        try {
            cachedLayout = getLayout();
            int selectionStart = getSelectionStart();
            int line = cachedLayout.getLineForOffset(selectionStart);
            int baseline = cachedLayout.getLineBaseline(line);
            int ascent = cachedLayout.getLineAscent(line);
            cursorY = baseline + ascent;

            getLocationInWindow(location);
            cursorY += location[1] - computeVerticalScrollOffset();

            // A cursor that moved to another line closes the popup, because its position was
            // computed for the old line.
            if (popupWindow != null && popupWindow.isShowing() && lastCursorY != cursorY) {
                popupWindow.dismiss();
            }
            lastCursorY = cursorY;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        // One-shot listener: once the first layout exists, it caches the layout and the visible
        // window frame, then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cachedLayout = getLayout();
                updateVisibleFrame();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        SuggestionCacheLoader.loadSuggestions();
        initPopup();
        // Must follow initPopup, which creates suggestionList.
        setupLayoutListener();
        suggestionList.setRequestListener(this);
    }

    private void showPopup() {
        getLocationInWindow(location);
        // Room above the cursor line is cursorY minus one line height. The room below is the
        // visible frame's height minus cursorY and one line height.
        int popupStart = cursorY - getLineHeight();
        int availableSpaceBelow = visibleFrame.height() - cursorY - getLineHeight();
        int totalListHeight = getTotalHeightofListView();

        // Show above the cursor when the list fits there, otherwise below it
        if (popupStart > totalListHeight) {
            popupHeight = popupStart;
            popupOffsetY = spacing;
            popupAboveCursor = true;

            popupWindow.setHeight(popupStart);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Above the cursor, the popup spans from the top of the window down to the cursor
            // line. Aligning the content to the bottom keeps the rows next to the line being
            // typed.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            popupParentLayout.setLayoutParams(layoutParams);

            popupWindow.showAtLocation(getRootView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, popupOffsetX, popupOffsetY);
        } else if (cachedLayout != null) {
            popupAboveCursor = false;
            popupHeight = availableSpaceBelow;
            int selectionStart = getSelectionStart();
            int line = cachedLayout.getLineForOffset(selectionStart);
            int baseline = cachedLayout.getLineDescent(line);

            // Below the cursor, the popup starts one line height plus the line's descent and the
            // spacing below the line's top.
            popupOffsetY = cursorY + getLineHeight() + baseline + spacing;

            popupWindow.setHeight(availableSpaceBelow);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            popupParentLayout.setLayoutParams(layoutParams);

            popupWindow.showAtLocation(getRootView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, popupOffsetX, popupOffsetY);
        }
    }

    private void initPopup() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.suggestion_list_popup, null, false);
        suggestionList = (UniversalRecyclerView) popupView.findViewById(R.id.slp_universal_list_view);
        topLayout = (RelativeLayout) popupView.findViewById(R.id.top_layout);
        // Calls this class's getBackground override, which builds a new white drawable rather than
        // returning the view's own background.
        topLayout.setBackground(getBackground());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        suggestionList.setLayoutManager(linearLayoutManager1);
        popupParentLayout = (RelativeLayout) popupView.findViewById(R.id.slp_parent_layout);
        ImageView closeButton = (ImageView) popupView.findViewById(R.id.slp_close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        // Shown with showAtLocation on the root view and resized by the layout listener; the close
        // button and the back key both dismiss it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setElevation(10);
    }

    private void updateVisibleFrame() {
        // Records the part of the window not covered by system bars or the keyboard; its height
        // bounds the space below the cursor. Any popup placed with the old frame is closed.
        getRootView().getWindowVisibleDisplayFrame(visibleFrame);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // Estimated height of up to five 30dp rows with 2dp gaps; also records the height at the fifth row
    private int getTotalHeightofListView() {
        int totalHeight = 0;
        // A single item yields 0, which the layout listener treats as nothing to show and
        // dismisses the popup.
        if (suggestionList.getAdapter().getItemCount() == 1) {
            totalHeight = 0;
        } else {
            int limit = suggestionList.getAdapter().getItemCount() > 5 ? 5 : suggestionList.getAdapter().getItemCount();
            for (int i = 0; i < limit; i++) {
                totalHeight += dpToPx(30);
                if (i == 4) {
                    // At density 3 this is 5 × 90 + 4 × 6 = 474 px. With fewer than five items the
                    // previous value is kept.
                    fourthItemHeight = totalHeight + (int) (dpToPx(2) * 4);
                }
            }
            // For three items at density 3: 3 × 90 + 3 × 6 = 288 px.
            totalHeight += dpToPx(2) * limit;
        }
        return totalHeight;
    }

    void setupLayoutListener() {
        popupOffsetX = spacing;
        // Runs after the list lays out new rows. It repeats showPopup's above-or-below choice,
        // then resizes the popup that is already showing.
        suggestionList.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int totalListHeight = getTotalHeightofListView();
                getLocationInWindow(location);
                int popupStart = cursorY - getLineHeight();
                int availableSpaceBelow = visibleFrame.height() - cursorY - getLineHeight();


                if (popupStart > totalListHeight) {
                    popupHeight = popupStart;
                    popupOffsetY = spacing;
                    popupAboveCursor = true;
                } else if (cachedLayout != null) {
                    popupHeight = availableSpaceBelow;
                    popupAboveCursor = false;
                    int selectionStart = getSelectionStart();
                    int line = cachedLayout.getLineForOffset(selectionStart);
                    int baseline = cachedLayout.getLineDescent(line);
                    popupOffsetY = cursorY + getLineHeight() + baseline + spacing;
                }

                if (totalListHeight == 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    // When the chosen side has room for the full five-row height, the popup is
                    // capped at that height or shrunk to the list. Above the cursor, y is cursorY
                    // minus the height, so the bottom edge meets the cursor line.
                    if (popupHeight >= fourthItemHeight) {
                        if (totalListHeight >= fourthItemHeight) {
                            if (popupAboveCursor) {
                                popupWindow.update(popupOffsetX, cursorY - fourthItemHeight, ViewGroup.LayoutParams.WRAP_CONTENT, fourthItemHeight);
                            } else {
                                popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, fourthItemHeight);
                            }
                        } else if (totalListHeight < fourthItemHeight) {
                            if (popupAboveCursor) {
                                popupWindow.update(popupOffsetX, cursorY - totalListHeight, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                            } else {
                                popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                            }
                        }
                    } else if (popupHeight < fourthItemHeight) {
                        if (totalListHeight >= fourthItemHeight) {
                            if (popupAboveCursor) {
                                if (popupHeight >= totalListHeight) {
                                    popupWindow.update(popupOffsetX, cursorY - totalListHeight, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                                } else {
                                    popupWindow.update(popupOffsetX, 0, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
                                }
                            } else {
                                if (popupHeight >= totalListHeight) {
                                    popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                                } else {
                                    popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
                                }
                            }
                        }
                        if (totalListHeight < fourthItemHeight) {
                            if (popupAboveCursor) {
                                if (popupHeight >= totalListHeight) {
                                    popupWindow.update(popupOffsetX, cursorY - totalListHeight, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                                } else {
                                    popupWindow.update(popupOffsetX, 0, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
                                }
                            } else {
                                if (popupHeight >= totalListHeight) {
                                    popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, totalListHeight);
                                } else {
                                    popupWindow.update(popupOffsetX, popupOffsetY, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is its own window, so it is closed before the view leaves its window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Back closes an open popup first. Otherwise, when the keyboard is visible and a listener
        // is set, the press is handed to that listener; both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
                return true;
            }else if(InputMethodUtils.isKeyboardVisible(this) && backPressListener != null){
                backPressListener.onBackPressed();
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Clearing matchActive during the click handler's edits stops onReply and onLike from
        // reopening the popup mid-edit.
        if (suppressSelection) {
            matchActive = false;
            return;
        }
        if (!suppressSelection) {
            checkMentionAt(selStart);
        }
    }

    @Override
    public GradientDrawable getBackground() {
        GradientDrawable mBackgroundDrawable = new GradientDrawable();
        mBackgroundDrawable.setColor(this.colorProvider.getColor(com.dorririx.common.R.color.white));
        mBackgroundDrawable.setCornerRadius(DisplayUtils.dpToPxCeil(0f));
        mBackgroundDrawable.setStroke(DisplayUtils.dpToPxCeil(1f), this.colorProvider.getColor(com.dorririx.common.R.color.white));
        return mBackgroundDrawable;
    }
}
