/*
 * Lays out a string inside a vertical LinearLayout by measuring words against a pixel width and
 * choosing text sizes so the text fills that width. setmText stores the text and calls rebuild,
 * which clears the children, groups words into lines with fitLine, and sizes each line with
 * fitTextSize, which also lowers the shared minFitSize. In variable-width mode each line becomes
 * its own TextView with its own size; otherwise one ellipsized, all-caps TextView shows the whole
 * text at a single size. The other setters only store values, so they must be called before
 * setmText to take effect.
 */
package com.dorririx.storyNavigation.views;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class AdjustableJustifyTextView extends LinearLayout {
    private Context context;
    private int textColor = Color.BLACK;
    /**
     * Typeface used both for measuring in fitLine and fitTextSize and for the created TextViews;
     * null keeps the platform default.
     */
    public void setmTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
    private Typeface typeface;
    private String text;
    /**
     * Starting size in pixels: it is set directly on Paint, and the sizes derived from it go to
     * setTextSize with COMPLEX_UNIT_PX. Lines are broken at this size before being scaled.
     */
    private int minTextSize = 14;
    private int maxWidth;
    private boolean variableWidth = true;
    /**
     * variableHeight and maxLines are read only when variableWidth is false.
     */
    private boolean variableHeight = false;
    private int maxLines = 2;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    /**
     * Set to true by init, which lets fitTextSize enlarge lines that already fit, not only shrink
     * lines that overflow.
     */
    private boolean smallSizeAdjustable;

    public AdjustableJustifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustableJustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void rebuild(){
        this.removeAllViews();

        // Children were already removed, so empty text or an unset width leaves the view empty.
        if(TextUtils.isEmpty(text) || maxWidth <= 0){
            return;
        }

        String[] words = text.split(" ");
        int startIndex = 0;
        // Reset so that minFitSize records the smallest size chosen during this rebuild only.
        minFitSize = 999;
        ArrayList<String> lines = new ArrayList<>();
        ArrayList<Integer> textSizes = new ArrayList<>();
        // fitLine returns the index of the first word not placed, or -1 when it took all remaining
        // words as one overlong line; either outcome can end the loop.
        do {
            startIndex = fitLine(words, maxWidth, startIndex, lines, textSizes);
        } while(startIndex < words.length && startIndex != -1);
        if(variableWidth) {
            for (int ii = 0; ii < lines.size(); ii++) {
                TextView lineView = new TextView(this.context);
                lineView.setTextColor(this.textColor);
                lineView.setGravity(Gravity.CENTER_HORIZONTAL);
                lineView.setIncludeFontPadding(false);
                lineView.setLineSpacing(DimenUtils.dpToPx(1), 1);
                lineView.setPadding(0, 0, 0, 0);
                lineView.setShadowLayer(4, 2, 2, ContextCompat.getColor(AppContext.get(), R.color.black_o_30));
                if(this.typeface != null){
                    lineView.setTypeface(typeface);
                }
                lineView.setText(lines.get(ii));
                // Each line keeps the size fitTextSize found for it, so short lines come out
                // larger than long ones.
                lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes.get(ii));
                LayoutParams lparam = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                );
                this.addView(lineView, lparam);
            }
        } else {
            // Single-view mode uses one size: the smallest size any line needed, but never below
            // minTextSize. For example, line sizes 22 and 18 with minTextSize 14 give 18.
            int adjustedSize = Math.max(minTextSize, minFitSize);
            TextPaint tp = new TextPaint();
            tp.setTextSize(adjustedSize);
            if(this.typeface != null){
                tp.setTypeface(typeface);
            }
            // When the height is fixed and already laid out, the size shrinks in proportion to the
            // overflow: a measured height of 120 in an 80 pixel view gives a ratio of 1.5, so size
            // 18 becomes 12.
            if(!variableHeight && this.getHeight() > 0){
                Rect size = measureText(tp, text);
                float ratio = (float) size.height() / (float)this.getHeight();
                if(ratio > 1.0f){
                    adjustedSize = (int) (adjustedSize / ratio);
                }
            }
            // The width is fixed to maxWidth here, unlike the wrap-content per-line views.
            LayoutParams lparam = new LayoutParams(maxWidth, LayoutParams.MATCH_PARENT);

            TextView lineView = new TextView(this.getContext());
            lineView.setText(this.text);
            lineView.setTextColor(textColor);
            lineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adjustedSize);
            lineView.setGravity(gravity);
            lineView.setIncludeFontPadding(false);
            lineView.setLineSpacing(DimenUtils.dpToPx(1), 1);
            lineView.setPadding(0, 0, 0, 0);
            lineView.setMaxLines(maxLines);
            lineView.setEllipsize(TextUtils.TruncateAt.END);
            lineView.setShadowLayer(4, 2, 2, ContextCompat.getColor(AppContext.get(), R.color.black_o_30));
            if(this.typeface != null){
                lineView.setTypeface(typeface);
            }
            lineView.setAllCaps(true);
            this.addView(lineView, lparam);

        }
    }

    /**
     * Shared by fitTextSize and rebuild; 999 is a high starting value, so the first Math.min takes
     * the real size.
     */
    int minFitSize = 999;

    /**
     * Appends one line and its size to the two lists at the same index and returns where the next
     * line starts. Words are measured at minTextSize, and a word is added only while the line
     * stays strictly narrower than maxWidth.
     */
    private int fitLine(String[] words, int maxWidth, int index, ArrayList<String> accumulator, ArrayList<Integer> accumulator2) {
        Rect textBounds = new Rect();
        Paint tp = new Paint();
        if(this.typeface != null){
            tp.setTypeface(typeface);
        }
        tp.setTextSize(minTextSize);
        String testString = "";
        int i = index;
        // Collect words while the line stays narrower than the maximum width
        for(i = index; i < words.length; i++){
            String candidate = testString.isEmpty() ? words[i] : testString + " " + words[i];
            tp.getTextBounds(candidate, 0, candidate.length(), textBounds);
            if(textBounds.width() >= maxWidth){
                break;
            }
            testString = candidate;
        }
        // The first word alone is already too wide, so the rest of the text becomes the line and -1
        // stops the caller's loop.
        if(testString.isEmpty()){
            i = -1;
            testString = TextUtils.join(" ", Arrays.copyOfRange(words, index, words.length));
        }
        testString = testString.trim();
        // The fitting width is maxWidth less 5dp and the horizontal padding, so the enlarged text
        // keeps a margin inside the view.
        int textSize =  fitTextSize(testString, maxWidth - DimenUtils.dpToPx(5) - (getPaddingLeft() + getPaddingRight()), minTextSize);
        if(accumulator != null && accumulator2 != null){
            accumulator.add(testString);
            accumulator2.add(textSize);
        }
        return i;
    }

    /**
     * Returns the largest pixel size at which the text stays narrower than maxWidth, starting from
     * a proportional guess, and folds the result into minFitSize. Example: a width of 200 at size
     * 14 with maxWidth 300 gives a guess of 14 * 300 / 200 = 21, then the loop steps by one from
     * there.
     */
    private int fitTextSize(String text, int maxWidth, int fontSize){
        Paint tp = new Paint();
        Rect textBounds = new Rect();
        if(this.typeface != null){
            tp.setTypeface(typeface);
        }
        tp.setTextSize(fontSize);
        tp.getTextBounds(text, 0, text.length(), textBounds);
        if (maxWidth <= textBounds.width() || smallSizeAdjustable) {
            int et = (int)((float) fontSize * maxWidth / textBounds.width());
            tp.setTextSize(et);
            tp.getTextBounds(text, 0, text.length(), textBounds);
            // goUp is true when the guess leaves room, so the loop grows the size; otherwise it
            // shrinks it.
            boolean goUp = maxWidth - textBounds.width() > 0;
            // Step the size by one until the fit changes, then keep the last size before the change
            while (true) {
                int nextSize = goUp ? et + 1 : et - 1;
                tp.setTextSize(nextSize);
                tp.getTextBounds(text, 0, text.length(), textBounds);
                // The loop also stops when the next size would fall below DimenUtils.toPixels(1),
                // so shrinking ends there.
                if (nextSize < DimenUtils.toPixels(1) || (goUp && maxWidth - textBounds.width() <= 0)
                        || (!goUp && maxWidth - textBounds.width() > 0)) {
                    minFitSize = Math.min(minFitSize, et);
                    return et;
                }
                et = nextSize;
            }
        } else {
            // Text that already fits keeps fontSize when enlarging is turned off.
            minFitSize = Math.min(minFitSize, fontSize);
            return fontSize;
        }
    }

    /**
     * Lays out the text at the view's current width with centred alignment and returns a rect
     * holding only the layout's width and height; null text gives null.
     */
    private Rect measureText(TextPaint textPaint, String text){
        if(text != null){
            StaticLayout layout = new StaticLayout(text, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER,1.0f ,0.0f, true);
            return new Rect(0, 0, layout.getWidth(), layout.getHeight());
        } else {
            return null;
        }
    }

    private void init(Context context){
        this.context = context;
        // Vertical orientation stacks the per-line TextViews of variable-width mode.
        this.setOrientation(VERTICAL);
        smallSizeAdjustable = true;
    }

    public String getText() {
        return text;
    }

    public void setmText(String text){
        this.text = text;
        rebuild();
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setmTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSmallSizeAdjustable(boolean smallSizeAdjustable) {
        this.smallSizeAdjustable = smallSizeAdjustable;
    }

    public void setVariableWidth(boolean variableWidth) {
        this.variableWidth = variableWidth;
    }

    /**
     * Pixel width used both for line breaking and as the fixed width of the single child in
     * non-variable-width mode.
     */
    public void setmMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setVariableHeight(boolean variableHeight) {
        this.variableHeight = variableHeight;
    }
}
