/*
 * Shows a text cut to the view's maximum line count, followed by a clickable " ..." + postfix
 * tail, and can expand it again with a " ...less" tail that collapses it back. setOriginalText
 * stores the full text in originalText, displays it, and then calls setPostText. setPostText needs
 * a Layout to find line ends; if there is none yet, it posts itself to run again after layout, and
 * the postPending flag limits that retry. After cutting the text, web URLs and any #/@ tags known
 * to ContactCache become styled click spans through CustomLinkify. Expanding and collapsing always
 * rebuild from originalText, never from the shortened text on screen.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorririx.appComponent.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.tracker.DorririxTrackerWrapper;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.di.CoreComponent;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.DeeplinkRouter;
import com.dorririx.core.util.HashtagUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import reporting.CrashReportingManager;
import resource.ResourceProvider;
import tagcache.ContactCache;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEllipsizeTextView extends AppCompatTextView {
    /**
     * Label placed after " ..." in the tail; read from the postfix style attribute, falling back
     * to the text_more string resource.
     */
    private String postfix;
    private int moreColor = Color.rgb(199, 199, 199);
    /**
     * Target the default tail click opens through DeeplinkRouter; also passed as the link of the
     * more/less spans.
     */
    private String url;

    /**
     * Untouched full text; the delayed retry, the collapse callback and showLess all rebuild from
     * it.
     */
    private String originalText;

    private BasicCallBack moreClick;
    /**
     * Set by the posted retry so it runs setPostText only once; only setOriginalText clears it.
     */
    private boolean postPending = false;
    /**
     * When true, setPostText returns before cutting or linking, so the text is left as it is.
     */
    private boolean showFullText = false;
    private boolean makeBold = false;
    private int linkColor = Color.rgb(66, 104, 178);

    public void setAddLinks(boolean addLinks) {
        this.addLinks = addLinks;
    }

    /**
     * Gates linkifyWebUrls; hashtag linking is gated separately by addHashtags.
     */
    private boolean addLinks = true;
    private boolean addHashtags = true;
    private ResourceProvider resources;
    private CrashReportingManager logger;

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // logger receives every exception caught inside setPostText.
        resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        logger = ((CoreComponent) CoreComponentHolder.INSTANCE.getProvider().invoke()).getCrashReporter();
        // The platform ellipsis is switched off because setPostText cuts the text by hand.
        setEllipsize(null);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEllipsizeTextView, 0, 0);
        try {
            // If the lookup throws, the exception is only printed and postfix stays unset; the
            // TypedArray is recycled in either case.
            postfix = resources.getString(typedArray.getResourceId(R.styleable.CustomEllipsizeTextView_postfix, com.dorririx.common.R.string.text_more));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    private void linkifyWebUrls() {
        if (!addLinks) return;
        // Matches run over the currently displayed text, so after a cut only URLs in the visible
        // part become links; each click goes through openUrl.
        Matcher m = Patterns.WEB_URL.matcher(getText());
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            final String link = getText().toString().substring(start, end);

            CustomLinkify.linkifyWithStyle(this, link, start, end, new BasicCallBack() {
                @Override
                public void onCallBack(CallBackSuccessCode callBackSuccessCode, Object callBackObject) {
                    openUrl(link);
                }
            }, true, makeBold, linkColor);
        }
    }

    private void linkifyHashtags() {
        if (!addHashtags) return;

        // A tag is # or @ followed by ASCII letters, digits, Devanagari characters
        // (U+0900–U+097F), underscore or hyphen, so "#a-b_c" matches as a whole.
        Pattern p = Pattern.compile("([#@][a-zA-Z0-9\\u0900-\\u097F_-]+)");
        Matcher m = p.matcher(getText());
        while (m.find()) {
            final String tag = m.group(1);
            int start = m.start();
            int end = m.end();
            // Tags that are not known are skipped
            if (ContactCache.getTagMap().get(tag.toLowerCase()) == null) continue;
            // The cache lookup uses the lowercased tag, but the URL is built from the tag as
            // written; tags that have no URL are left as plain text.
            final String hashtag = HashtagUtils.getHashtagUrl(tag);
            if (TextUtils.isEmpty(hashtag)) continue;

            // A click logs story_hashtag_click with the tag, then routes the hashtag URL through
            // DeeplinkRouter.
            CustomLinkify.linkifyWithStyle(this, hashtag, start, end, new BasicCallBack() {
                @Override
                public void onCallBack(CallBackSuccessCode callBackSuccessCode, Object callBackObject) {
                    Map<String, String> dataMap = new HashMap<>();
                    dataMap.put("tag", tag);
                    DorririxTrackerWrapper.INSTANCE.logEvent("story_hashtag_click", dataMap);
                    DeeplinkRouter.getInstance().open(getContext(), hashtag, null);
                }
            }, true, makeBold, linkColor);
        }
    }

    private int countNewlines(String str) {
        // "a\nb" splits into 2 pieces, giving 1; String.split drops trailing empty pieces, so
        // "a\n" gives 0.
        String[] lines = str.split("\r\n|\r|\n");
        return lines.length - 1;
    }

    /**
     * Measures the text as one line at the current text size, divides by the usable width, rounds
     * up and adds explicit newlines. Example: 900px over 400px gives ceil(2.25) = 3, and one
     * newline makes 4. Real word wrapping is not modelled.
     */
    private int estimateLineCount(String text) {
        Rect textBounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // When getMaxWidth is -1 or Integer.MAX_VALUE, the screen width is used instead.
        int availableWidth = getMaxWidth();
        // -1 means no width in pixels and Integer.MAX_VALUE means no max width, so the screen
        // width is used instead.
        if (availableWidth == -1 || availableWidth == Integer.MAX_VALUE) {
            availableWidth = DimensionUtils.getScreenWidth();
        }
        availableWidth -= getPaddingLeft() + getPaddingRight();

        return (int) Math.ceil((float) textBounds.width() / availableWidth)
                + countNewlines(text);
    }

    /**
     * Uses the same measuring and width rules as estimateLineCount, but only reports whether the
     * string is too wide for a single line.
     */
    private boolean exceedsWidth(String text) {
        Rect textBounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(getTextSize());
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int availableWidth = getMaxWidth();
        if (availableWidth == -1 || availableWidth == Integer.MAX_VALUE) {
            availableWidth = DimensionUtils.getScreenWidth();
        }
        availableWidth -= getPaddingLeft() + getPaddingRight();

        return textBounds.width() > availableWidth;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setMoreClick(BasicCallBack moreClick) {
        this.moreClick = moreClick;
    }

    // Cuts the text to the max line count and appends the clickable postfix
    public void setPostText(CharSequence text) {
        try {
            // With postfix "more" the tail is " ...more", 8 characters; that length is used both
            // to shorten the cut and to place the span at the end.
            String morePostfix = " ..." + postfix;

            if (TextUtils.isEmpty(text) || showFullText) {
                return;
            }
            // Line ends are read from the text currently set, which setOriginalText makes the full
            // text before calling here.
            final int maxLines = getMaxLines();
            Layout layout = getLayout();
            if (layout != null) {
                // Cutting happens only when the estimate is above maxLines; otherwise originalText
                // is restored.
                int totalLines = estimateLineCount(text.toString());
                if (totalLines > maxLines) {

                    if (maxLines == 1) {
                        // One line: the cut starts at the end of the first line. If that line plus
                        // the tail is too wide, the tail's length is removed; otherwise one
                        // character is. Example: line end 40 with an 8-char tail that doesn't fit
                        // gives a cut at 32.
                        int endIdx = layout.getLineEnd(maxLines - 1);
                        boolean exceedsEnd = exceedsWidth(getText().toString().substring(0, endIdx).trim() + morePostfix);
                        if (exceedsEnd) {
                            endIdx -= morePostfix.length();
                        } else endIdx -= 1;
                        String modText = getText().toString().substring(0, endIdx);
                        modText = modText.trim() + morePostfix;
                        setText(modText.trim());
                    } else {
                        int endIdx = layout.getLineEnd(maxLines - 1);
                        int oneLess = layout.getLineEnd(maxLines - 2);

                        // The last allowed line is shortened by the tail length only if the cut
                        // stays past the end of the line before it; otherwise one character is
                        // dropped. Example: ends at 120 and 80 with tail 8 give a cut at 112; ends
                        // at 85 and 80 give 84.
                        if (endIdx - morePostfix.length() > oneLess) {
                            endIdx -= morePostfix.length();
                        } else {
                            if (endIdx - 1 > 0) {
                                endIdx -= 1;
                            }
                        }

                        String modText = getText().toString().substring(0, endIdx);
                        modText = modText + morePostfix;
                        setText(modText.trim());
                    }
                    // The default click, opening url, is kept in the field and reused by later
                    // calls.
                    if (moreClick == null) {
                        moreClick = new BasicCallBack() {
                            @Override
                            public void onCallBack(CallBackSuccessCode callBackSuccessCode, Object callBackObject) {
                                DeeplinkRouter.getInstance().open(getContext(), url, null);
                                return;
                            }
                        };
                    }

                    // The span covers the last morePostfix.length() characters, which are the
                    // tail, drawn bold in moreColor.
                    CustomLinkify.linkifyWithStyle(this, url, getText().length() - morePostfix.length(), getText().length(), moreClick, true, true, moreColor);
                } else {
                    setText(originalText);
                }
            } else {
                // No layout yet: retry once after the view is laid out
                post(new Runnable() {
                    @Override
                    public void run() {
                        // postPending stays true until setOriginalText clears it, so later posted
                        // runnables do nothing.
                        if (!postPending) {
                            postPending = true;
                            setPostText(originalText);
                        }
                        return;
                    }
                });
            }
            // Linking also runs on the uncut text when there is no layout yet.
            linkifyHashtags();
            linkifyWebUrls();
        } catch (Exception e) {
            // A failure while cutting or linking is only reported, and the view keeps the text it
            // had.
            logger.logException(e);
        }

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public void setMakeBold(boolean makeBold) {
        this.makeBold = makeBold;
    }

    /**
     * Order matters: the full text must be set before setPostText so that the layout's line ends
     * describe it.
     */
    public void setOriginalText(String originalText) {
        postPending = false;
        this.originalText = originalText;
        setText(originalText);
        setPostText(originalText);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMoreColor(int moreColor) {
        this.moreColor = moreColor;
    }

    public void setColor(int color) {
        linkColor = color;
    }

    public void setShowFullText(boolean approved) {
        showFullText = approved;
    }

    /**
     * Collapses to 3 lines and runs the cutting again from originalText.
     */
    BasicCallBack lessClickCallback = new BasicCallBack() {
        @Override
        public void onCallBack(CallBackSuccessCode callBackSuccessCode, Object callBackObject) {
            setMaxLines(3);
            setOriginalText(originalText);
        }
    };

    /**
     * Shows the full text with unlimited lines and " ...less" appended, links it again, and makes
     * that tail call lessClickCallback.
     */
    public void showLess() {
        setMaxLines(Integer.MAX_VALUE);
        setText(originalText + " ...less");
        linkifyHashtags();
        linkifyWebUrls();
        // 8 is the length of " ...less"
        CustomLinkify.linkifyWithStyle(this, url, getText().length() - 8, getText().length(), lessClickCallback, true, true, moreColor);
    }

    public void openUrl(String address) {
        if (TextUtils.isEmpty(address)) return;
        String url = address.startsWith("http") ? address : "http://" + address;
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }
}
