/*
 * Lays out text as a vertical stack of TextViews, one per line, each sized on its own. setmText
 * triggers rebuildViews, which splits the text on spaces and calls layoutLine until every word is
 * placed. layoutLine greedily packs words whose width at minTextSize stays under maxWidth.
 * fitTextSize then finds the pixel size at which that line fills the padded width, and
 * rebuildViews gives each line its own shadowed TextView at that size. The fittedSize field
 * records the smallest size chosen across lines.
 */
package com.dorririx.appComponent.storyNavigation.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorririx.common.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;

public class AdjustableJustifyTextView extends LinearLayout {

    private String text;
    private Context context;
    private int maxWidth;
    private Typeface typeface;
    private int textColor = Color.BLACK;
    private int minTextSize = 14;
    private final boolean justified = true;
    private final boolean noAutoSize = false;
    private int maxLines = 2;
    private int gravity = Gravity.CENTER;
    /**
     * Supplies the shadow colour applied to every line view.
     */
    private ResourceProvider colorProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();
    /**
     * Smallest size picked by fitTextSize during the last rebuild. rebuildViews resets it to 999
     * as a high start so each Math.min in fitTextSize can only lower it.
     */
    int fittedSize = 999;

    private boolean shrinkToFit;

    public AdjustableJustifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void rebuildViews() {
        removeAllViews();
        // Old children are removed first, so empty text or an unset width leaves the view empty.
        if(TextUtils.isEmpty(text) || maxWidth <= 0) return;

        String[] words = text.split(" ");
        fittedSize = 999;
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<Integer> sizes = new ArrayList<>();
        // Each layoutLine call returns the index of the first word not yet placed, or -1 once the
        // rest was forced onto one line. Example: for "a b c", where "a b" fits but "a b c" does
        // not, the first call returns 2 and the second places "c" and returns 3, ending the loop.
        int pushBackIdx = 0;
        do {
            pushBackIdx = layoutLine(words, this.maxWidth, pushBackIdx, lines, sizes);
        } while (pushBackIdx < words.length && pushBackIdx != -1);

        if (justified) {
            for (int i = 0; i < lines.size(); i++) {
                TextView tv = new TextView(context);
                tv.setTextColor(textColor);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setIncludeFontPadding(false);
                tv.setLineSpacing(DimensionUtils.dpToPx(1), 1);
                tv.setPadding(0, 0, 0, 0);
                tv.setShadowLayer(4, 2, 2, colorProvider.getColor(R.color.black_o_30));
                if (this.typeface != null) tv.setTypeface(this.typeface);
                tv.setText(lines.get(i));
                // Sizes come from fitTextSize in pixels, so COMPLEX_UNIT_PX applies them without
                // sp or dp scaling.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizes.get(i));
                this.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            int fontSize = Math.max(minTextSize, fittedSize);
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(fontSize);
            if (typeface != null) textPaint.setTypeface(typeface);

            if (!noAutoSize) {
                float finalY = measureText(textPaint, text).height();
                if (finalY > getHeight()) {
                    float aspectRatio = finalY / getHeight();
                    fontSize = (int) (fontSize / aspectRatio);
                }
            }

            LinearLayout.LayoutParams llp = new LayoutParams(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView tv = new TextView(getContext());
            tv.setText(this.text);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            tv.setGravity(gravity);
            tv.setIncludeFontPadding(false);
            tv.setLineSpacing(DimensionUtils.dpToPx(1), 1);
            tv.setPadding(0, 0, 0, 0);
            tv.setMaxLines(maxLines);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setShadowLayer(4, 2, 2, colorProvider.getColor(R.color.black_o_30));
            if (this.typeface != null) tv.setTypeface(this.typeface);
            tv.setAllCaps(true);
            addView(tv, llp);
        }
    }

    /**
     * Packing is measured at minTextSize against the full maxWidth, while the final size is fitted
     * to a narrower width. Both lists are appended in step, so lines and sizes stay index-aligned.
     */
    private int layoutLine(String[] words, int maxWidth, int startIndex, @Nullable ArrayList<String> linesList, @Nullable ArrayList<Integer> sizes) {
        int wordIdx = startIndex;
        String line = "";
        int pushBackIdx = startIndex;
        Rect bounds = new Rect();
        Paint paint = new Paint();
        if (typeface != null) paint.setTypeface(typeface);
        paint.setTextSize(minTextSize);

        while (wordIdx < words.length) {
            String nextWord = words[wordIdx];
            if (!line.isEmpty()) {
                nextWord = line + " " + nextWord;
            }

            // Measures the candidate line including the new word, using getTextBounds ink bounds
            // rather than advance width.
            paint.getTextBounds(nextWord, 0, nextWord.length(), bounds);

            // Strict comparison: a candidate exactly maxWidth wide is rejected and starts the next
            // line.
            if (bounds.width() < this.maxWidth) {
                line = nextWord;
                wordIdx++;
                pushBackIdx++;
            } else {
                break;
            }
        }

        // When the first word alone is too wide, the rest of the text becomes the line, not just
        // that word. The -1 then ends the loop in rebuildViews.
        if (line.isEmpty()) {
            line = TextUtils.join(" ", Arrays.copyOfRange(words, startIndex, words.length));
            pushBackIdx = -1;
        }

        line = line.trim();
        // Fits to maxWidth minus 5dp and horizontal padding, starting from minTextSize. Example:
        // with maxWidth 300px, 5dp = 15px at density 3 and no padding, the line is fitted to
        // 285px.
        int size = fitTextSize(line, maxWidth - DimensionUtils.dpToPx(5) - getPaddingLeft() - getPaddingRight(), minTextSize);


        // Null lists let a caller get the next index without recording a line; rebuildViews always
        // passes both.
        if (linesList != null && sizes != null) {
            linesList.add(line);
            sizes.add(size);
        }

        return pushBackIdx;
    }

    /**
     * Returns a pixel size for the line and lowers the fittedSize field to it. When shrinkToFit is
     * false and the line already fits at fallbackSize, that size is kept unchanged; otherwise the
     * size is estimated proportionally and then refined one pixel at a time.
     */
    private int fitTextSize(@NotNull String line, int maxWidth, int fallbackSize) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        if (typeface != null) paint.setTypeface(typeface);
        paint.setTextSize(fallbackSize);
        paint.getTextBounds(line, 0, line.length(), bounds);

        int fittedSize;
        if (maxWidth > bounds.width() && !shrinkToFit) {
            fittedSize = fallbackSize;
            return fittedSize;
        }

        // Width grows roughly linearly with size, so this scales to the target. Example: fallback
        // 14, measured width 200, maxWidth 285 gives 14 * 285 / 200 = 19.95, truncated to 19.
        fittedSize = (int) ((float) fallbackSize * maxWidth / bounds.width());
        paint.setTextSize(fittedSize);
        paint.getTextBounds(line, 0, line.length(), bounds);
        // If the estimate still leaves room, sizes climb; otherwise they drop.
        boolean grow = maxWidth - bounds.width() > 0;

        // Step by one pixel until the text stops fitting, then keep the last size tried before that
        while (true) {
            int nextSize;
            if (grow) {
                nextSize = fittedSize + 1;
            } else {
                nextSize = fittedSize - 1;
            }
            paint.setTextSize(nextSize);
            paint.getTextBounds(line, 0, line.length(), bounds);

            // The loop ends when the next size falls below 1sp in pixels, when growing and the
            // next size reaches maxWidth, or when shrinking and the next size fits. Example: if 19
            // and 20 fit and 21 does not, growing returns 20.
            if (nextSize < DimensionUtils.spToPx(1) || grow && maxWidth - bounds.width() <= 0 || !grow && maxWidth - bounds.width() > 0) {
                // Keeps the field at the smallest size across every line since rebuildViews reset
                // it.
                this.fittedSize = Math.min(this.fittedSize, fittedSize);
                return fittedSize;
            }
            fittedSize = nextSize;
        }
    }

    private Rect measureText(TextPaint textPaint, String text) {
        if (text != null) {
            StaticLayout staticLayout = new StaticLayout(text, textPaint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, true);
            return new Rect(0, 0, staticLayout.getWidth(), staticLayout.getHeight());
        }
        return null;
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        shrinkToFit = true;
    }

    public AdjustableJustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public String getText() {
        return text;
    }

    /**
     * Overrides LinearLayout's setGravity and only stores the value, so the container's own child
     * gravity is not changed by this call.
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * Pixel width, compared directly with getTextBounds widths in layoutLine.
     */
    public void setmMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * The only setter that rebuilds; the others just store values, so width, typeface, colour and
     * minimum size must be set before the text to take effect.
     */
    public void setmText(String text) {
        this.text = text;
        this.rebuildViews();
    }

    public void setmTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setmTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
