/*
 * Attaches a clickable span to a character range of a TextView's existing text, and makes sure the
 * view delivers taps to it. linkify is linkifyWithOptions with the underline removed, fake bold on
 * and the default link color. The span is an anonymous subclass of CustomURLSpan. Its click only
 * reports SUCCESS to the callback, and its draw state applies the chosen style on top of
 * URLSpan's. After the span is set, the text is written back to the view and a LinkMovementMethod
 * is installed if needed.
 */
package com.dorririx.core.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.utils.FragmentUtils;

/**
 * Different utils to create clickable links from text
 */
public class CustomLinkify {

    /**
     * Color 0 here selects the shared default link color resource.
     */
    public static final void linkify(TextView textView, String link, final int start, final int end, final BasicCallBack basicCallBack) {
        linkifyWithOptions(textView, link, start, end, basicCallBack, true, true, 0);

    }

    /**
     *  for minor customisation in linkify
     * @param removeUnderline-whether to remove the underline
     * @param isBoldComment-change text style
     * @param color-change color of the link, 0 for the default link color
     */
    public static final void linkifyWithOptions(TextView textView, String link, final int start, final int end, final BasicCallBack basicCallBack,
                                                boolean removeUnderline, boolean isBoldComment, int color ) {
        final SpannableString spannable;
        // valueOf keeps an existing SpannableString as it is and copies any other text, so spans
        // already on the view survive.
        spannable = SpannableString.valueOf(textView.getText());
        applyClickSpan(link, start, end, spannable, basicCallBack ,removeUnderline, isBoldComment, color);

        textView.setText(spannable);
        ensureLinkMovement(textView);
    }

    private static final void applyClickSpan(String link, final int start, final int end, final Spannable buffer, final BasicCallBack basicCallBack, boolean showUnderline, boolean isBoldComment, int color) {
        URLSpan clickable = new CustomURLSpan(link, showUnderline, isBoldComment, color) {
            @Override
            public void onClick(View widget) {
                if(basicCallBack != null) {
                    basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS,null);
                }
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link. start and end must
        // lie within the text, with start not after end, or setSpan throws.
        buffer.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final void ensureLinkMovement(TextView textView) {
        MovementMethod movementMethod = textView.getMovementMethod();
        // Without a LinkMovementMethod, taps never reach onClick. An existing LinkMovementMethod
        // is left alone, and nothing changes when linksClickable is off.
        if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))
                && textView.getLinksClickable()) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static class CustomURLSpan extends URLSpan {
        int color;
        boolean removeUnderline;
        boolean fakeBold;

        final int defaultLinkColor = ContextCompat.getColor(FragmentUtils.appContext, R.color.default_link_color);

        public CustomURLSpan(String url, boolean removeUnderline, boolean isBoldComment, int color) {
            super(url);
            this.removeUnderline = removeUnderline;
            this.color = color;
            this.fakeBold = isBoldComment;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);

            if(removeUnderline) {
                ds.setUnderlineText(false);
            }

            // A color value of exactly 0 therefore cannot be chosen; it falls back to the default.
            if(color != 0) {
                ds.setColor(color);
            } else {
                ds.setColor(defaultLinkColor);
            }

            if (fakeBold){
                ds.setFakeBoldText(true);
            }

        }

    }

}
