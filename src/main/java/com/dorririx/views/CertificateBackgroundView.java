/*
 * Paints a certificate-style background: a white fill, a vertical colour gradient over the top 58%
 * of the height, and two nested rectangular borders stroked with a white-to-pink gradient. The
 * constructor sets up the paints, colours and insets once. `onDraw` reads the current size each
 * time, rebuilds the gradients and rect bounds from it, then draws the layers in order.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.util.DimenUtils;

public class CertificateBackgroundView extends View {

    private Paint backgroundPaint, fillPaint;
    private Paint strokePaint;
    /**
     * Border insets in pixels, converted from 12dp and 8dp.
     */
    private int strokeInset, innerInset;
    private int strokeStartColor, strokeEndColor;
    private int fillStartColor, fillEndColor;
    private Rect outerRect, fullRect, innerRect;
    /**
     * Refreshed from getHeight and getWidth at the start of every draw.
     */
    private int viewHeight = 0, viewWidth = 0;
    private LinearGradient strokeGradient, fillGradient;

    public CertificateBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertificateBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillStartColor = ContextCompat.getColor(getContext(), R.color.red_pink);
        fillEndColor = ContextCompat.getColor(getContext(), R.color.tomato);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DimenUtils.dpToPx(1));
        strokeStartColor = ContextCompat.getColor(getContext(), R.color.white);
        strokeEndColor = ContextCompat.getColor(getContext(), R.color.red_pink);

        outerRect = new Rect();
        fullRect = new Rect();
        innerRect = new Rect();

        innerInset = DimenUtils.dpToPx(8);
        strokeInset = DimenUtils.dpToPx(12);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        viewHeight = getHeight();
        viewWidth = getWidth();
        // The gradient band covers the top 58% of the view
        int bannerHeight = (int) (viewHeight * 0.58f);

        // The shader is rebuilt on every draw once the height is positive, so it always spans the
        // current height from top to bottom.
        if (viewHeight > 0 || strokeGradient == null) {
            strokeGradient = new LinearGradient(0, 0, 0, viewHeight, strokeStartColor, strokeEndColor, Shader.TileMode.MIRROR);
            strokePaint.setShader(strokeGradient);
        }

        if (viewWidth > 0 || fillGradient == null) {
            // The band gradient ends at bannerHeight, and the filled rect stops there too, so the
            // MIRROR tiling beyond it is never drawn.
            fillGradient = new LinearGradient(0, 0, 0, bannerHeight, fillStartColor, fillEndColor, Shader.TileMode.MIRROR);
            fillPaint.setShader(fillGradient);
        }

        // For a 400 by 500 view, bannerHeight is 290, so the band is (0, 0, 400, 290) and the
        // white fill is (0, 0, 400, 500).
        outerRect.set(0, 0, viewWidth, bannerHeight);
        fullRect.set(0, 0, viewWidth, viewHeight);
        innerRect.set(innerInset, innerInset, viewWidth - innerInset, viewHeight - innerInset);

        // Order matters: the white base first, then the band over it, then both borders on top so
        // the band does not cover them.
        canvas.drawRect(fullRect, backgroundPaint);
        canvas.drawRect(outerRect, fillPaint);
        canvas.drawRect(innerRect, strokePaint);

        // innerRect is reused for the second border to avoid allocating during draw; with a 36px
        // inset on 400 by 500 it becomes (36, 36, 364, 464).
        innerRect.set(strokeInset, strokeInset, viewWidth - strokeInset, viewHeight - strokeInset);
        canvas.drawRect(innerRect, strokePaint);
    }
}
