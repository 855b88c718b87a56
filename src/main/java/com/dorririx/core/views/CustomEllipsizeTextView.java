/*
 * A text view that shortens long text to its line limit, ending with a clickable " ..." + postfix
 * link, and can expand to the full text with a " ...less" link that collapses it again.
 * setOriginalText is the entry point: it stores the full text and calls setPostText. When a layout
 * exists, setPostText estimates the line count and cuts the text; otherwise it posts a retry.
 * Afterwards, hashtags or mentions found in LocalDatabase and web URLs become link spans over the
 * current text, so links are rebuilt after every setText.
 */
package com.dorririx.core.views;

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

import com.dorririx.core.R;
import com.dorririx.core.database.local.LocalDatabase;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.logging.tracking.events.AnalyticsTracker;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Navigator;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEllipsizeTextView extends AppCompatTextView {

  /**
   * When no more-click listener is set, the "more" link opens this target through Navigator.
   */
  private String url;
  private int moreColor = Color.rgb(199, 199, 199);
  private BasicCallBack moreClickListener;
  /**
   * Reset by setOriginalText; only the first posted retry after that calls setPostText again.
   */
  private boolean postTextRunning = false;
  /**
   * When true, setPostText returns at once, with no truncation and no links.
   */
  private boolean showFullText = false;
  private boolean makeBold = false;
  /**
   * The full text; truncation and expansion always rebuild from it rather than from the displayed
   * text.
   */
  private String originalText;
  private int linkColor = Color.rgb(66, 104, 178);
  private boolean addTags = true;
  private boolean addLinks = true;
  private String postfix;

  /**
   * Runs when "...less" is clicked: it returns to 3 lines and repeats truncation from the full
   * text.
   */
  BasicCallBack collapseCallback = new BasicCallBack() {
    @Override
    public void onResult(CallBackSuccessCode successCode, Object object) {
      setMaxLines(3);
      setOriginalText(originalText);
    }
  };

  public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Platform ellipsizing is turned off because setPostText does its own truncation.
    setEllipsize(null);
    final TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomEllipsizeTextView, 0, 0);
    try {
      // If the attribute is missing, R.string.text_more is used; if the lookup throws, postfix
      // stays null.
      postfix = context.getString(styledAttrs.getResourceId(R.styleable.CustomEllipsizeTextView_postfix, R.string.text_more));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      styledAttrs.recycle();
    }
  }

  private void linkifyUrls() {
    if (!addLinks) {
      return;
    }
    // Match offsets come from the text currently shown, so this must run after the last setText.
    Matcher m = Patterns.WEB_URL.matcher(getText());
    while (m.find()) {
      final int st = m.start();
      final int en = m.end();
      final String link = getText().toString().substring(st, en);
      CustomLinkify.addLink(this, link, st, en, new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode successCode, Object object) {
          openUrl(link);
        }
      }, true, makeBold, linkColor);
    }
  }

  private void linkifyHashtags() {
    if (!addTags) {
      return;
    }
    // Matches # or @ followed by Latin letters, digits, Devanagari characters, underscores or
    // hyphens; lookups use the lowercased tag.
    Pattern p = Pattern.compile("([#@][a-zA-Z0-9\\u0900-\\u097F_-]+)");
    Matcher m = p.matcher(getText());
    while (m.find()) {
      final String ht = m.group(1);
      final int st = m.start();
      final int en = m.end();
      // Tags missing from LocalDatabase stay plain text; later tags are still checked.
      if (LocalDatabase.getInstance().findTag(ht.toLowerCase()) == null){
        continue;
      }
      final String target = DimenUtils.getTagLink(ht);
      if (TextUtils.isEmpty(target)) {
        continue;
      }
      CustomLinkify.addLink(this, target, st, en, new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode successCode, Object object) {
          Map<String, String> map = new HashMap<>();
          map.put("tag", ht);
          // The click is logged with the tag before the app navigates to the tag's target.
          AnalyticsTracker.logEvent("story_hashtag_click", map);
          Navigator.getInstance().open(target, null);
        }
      }, true, makeBold, linkColor);
    }
  }

  /**
   * Counts line breaks, so "a\nb" gives 1; split drops trailing empty parts, so a trailing newline
   * adds nothing.
   */
  private int countLines(String text) {
    String newLine = "\r\n|\r|\n";
    String[] newlineInText = text.split(newLine);
    return newlineInText.length - 1;
  }

  /**
   * Estimates lines as the one-line pixel width over the available width, rounded up, plus
   * explicit breaks. A 1000 px width in 400 px gives ceil(2.5) = 3, and one newline makes 4.
   */
  private int measureLineCount(String text) {
    Rect bounds = new Rect();
    Paint paint = new Paint();
    paint.setTextSize(getTextSize());
    paint.getTextBounds(text, 0, text.length(), bounds);
    int maxWidth = getMaxWidth();
    if (maxWidth == -1) {
      maxWidth = DimensionUtils.getScreenWidth();
    }
    maxWidth -= getPaddingLeft() + getPaddingRight();
    return (int) Math.ceil((float) bounds.width() / maxWidth) + countLines(text);
  }

  /**
   * Same width test as measureLineCount, used to check whether a single line overflows.
   */
  private boolean isWiderThanView(String text) {
    Rect bounds = new Rect();
    Paint paint = new Paint();
    paint.setTextSize(getTextSize());
    paint.getTextBounds(text, 0, text.length(), bounds);
    int maxWidth = getMaxWidth();
    if (maxWidth == -1) {
      maxWidth = DimensionUtils.getScreenWidth();
    }
    maxWidth -= getPaddingLeft() + getPaddingRight();
    return bounds.width() > maxWidth;
  }

  /**
   * " ...less" is 8 characters long, so the collapse link covers exactly the last 8 characters of
   * the new text.
   */
  public void showExpanded() {
    setMaxLines(Integer.MAX_VALUE);
    String text = originalText + " ...less";
    setText(text);
    linkifyHashtags();
    linkifyUrls();
    CustomLinkify.addLink(this, url, getText().length() - 8, getText().length(), collapseCallback, true, true, moreColor);
  }

  public void openUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    if (!url.startsWith("http")) {
      url = "http://" + url;
    }
    Context context = AppContextHolder.getContext();
    if (context != null) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // NEW_TASK is needed because the app context, not an activity, starts the browser.
      browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        context.startActivity(browserIntent);
      } catch (Exception e) {
        // no activity can open the link
      }
    }
  }

  public void setAddLinks(boolean addLinks) {
    this.addLinks = addLinks;
  }

  public void setAddTags(boolean addTags) {
    this.addTags = addTags;
  }

  public void setColor(int color) {
    this.linkColor = color;
  }

  public void setMakeBold(boolean makeBold) {
    this.makeBold = makeBold;
  }

  public void setMoreClick(BasicCallBack moreClickListener) {
    this.moreClickListener = moreClickListener;
  }

  public void setMoreColor(int moreColor) {
    this.moreColor = moreColor;
  }

  public void setOriginalText(String originalText) {
    // Clearing the guard lets this new text get one posted retry if no layout exists yet.
    this.postTextRunning = false;
    this.originalText = originalText;
    setText(originalText);
    setPostText(originalText);
  }

  /**
   * The text argument is used only for the empty check and the line estimate; cutting works on the
   * displayed text from getText.
   */
  public void setPostText(final CharSequence text) {
    try {
      // With postfix "more" this is " ...more", 8 characters.
      String sfx = " ..." + postfix;
      if (TextUtils.isEmpty(text) || showFullText) {
        return;
      }
      int maxLines = getMaxLines();
      Layout layout = getLayout();
      if (layout != null) {
        String replacement;
        int lines = measureLineCount(text.toString());
        // Text within the limit is restored to the full original, which undoes any earlier
        // truncation.
        if (lines > maxLines) {
          int end;
          // With one line, the cut starts at the first line's end. If the kept text plus the
          // suffix would overflow, suffix-length characters are removed to make room; otherwise
          // only one character is dropped.
          if(maxLines == 1){
            end = layout.getLineEnd(maxLines - 1);
            String currText = getText().toString().substring(0, end).trim();
            boolean isFull = isWiderThanView(currText + sfx);
            end = isFull ? end - sfx.length() : end - 1;
            replacement = getText().toString().substring(0, end).trim() + sfx;
          }else{
            // The suffix-length cut is used only if it stays past the previous line's end, so the
            // suffix stays on the last line. For example, an end of 120, a previous end of 90 and
            // a suffix of 8 give 112; otherwise one character is dropped, and an end of 0 is
            // raised to 1.
            end = layout.getLineEnd(maxLines - 1);
            int end2 = layout.getLineEnd(maxLines - 2);
            if ((end - sfx.length()) > end2) {
              end = end - sfx.length();
            } else {
              end = end - 1;
              end = end > 0 ? end : end + 1;
            }
            replacement = getText().toString().substring(0, end) + sfx;
          }

          replacement = replacement.trim();
          setText(replacement);
          if (moreClickListener == null) {
            // With no listener set, "more" opens url through Navigator, and that listener is kept
            // for later calls.
            moreClickListener = new BasicCallBack() {
              @Override
              public void onResult(CallBackSuccessCode successCode, Object object) {
                Navigator.getInstance().open(url, null);
              }
            };
          }
          // The more-link covers the trailing suffix characters of the text just set.
          CustomLinkify.addLink(this, url, getText().length() - sfx.length(), getText().length(), moreClickListener, true, true, moreColor);
        } else {
          setText(originalText);
        }
      } else {
        // no layout yet: retry once after the view is laid out
        post(new Runnable() {
          @Override
          public void run() {
            if (!postTextRunning) {
              postTextRunning = true;
              setPostText(originalText);
            }
          }
        });
      }
      // Links are added on every path except the early return, including when only a retry was
      // posted.
      linkifyHashtags();
      linkifyUrls();
    } catch (Exception e) {
      // Failures during truncation are logged and swallowed, leaving whatever text was last set.
      ErrorLogger.logException(e);
    }
  }

  public void setPostfix(String postfix) {
    this.postfix = postfix;
  }

  public void setShowFullText(boolean showFullText) {
    this.showFullText = showFullText;
  }

  @Override
  public void setText(CharSequence text, TextView.BufferType type) {
    super.setText(text, type);
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
