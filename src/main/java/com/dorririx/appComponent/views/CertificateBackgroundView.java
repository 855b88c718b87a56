/*
 * Paints a certificate-style backdrop: a white fill over the whole view, a red_pink-to-tomato
 * gradient bar across the top 58%, then two gradient-stroked frames inset from the edges. The
 * constructor prepares the paints, colors, insets and reusable rects. onDraw sizes everything from
 * the current width and height, so the drawing follows the view's size on each pass. Later draws
 * cover earlier ones, so the order of the drawRect calls decides what stays visible.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.common.R;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import resource.ResourceProvider;

public class CertificateBackgroundView extends View {

    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private Paint upperPaint;
    private LinearGradient upperGradient;
    private LinearGradient fullGradient;
    private int upperStartColor;
    private int upperEndColor;
    private int fullStartColor;
    private int fullEndColor;
    private Rect upperRect;
    private Rect fullRect;
    private Rect borderRect;
    private int outerInset;
    private int innerInset;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private int viewHeight = 0;
    private int viewWidth = 0;

    public CertificateBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CertificateBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        upperPaint = new Paint();
        upperPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        upperStartColor = resourceProvider.getColor(R.color.red_pink);
        upperEndColor = resourceProvider.getColor(R.color.tomato);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(1f));
        fullStartColor = resourceProvider.getColor(R.color.white);
        fullEndColor = resourceProvider.getColor(R.color.red_pink);

        upperRect = new Rect();
        fullRect = new Rect();
        borderRect = new Rect();
        outerInset = DimensionUtils.dpToPx(8f);
        innerInset = DimensionUtils.dpToPx(12f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewHeight = getHeight();
        viewWidth = getWidth();
        // The bar is 58% of the height, truncated: a 500px-tall view gets a 290px bar.
        int upperBarHeight = (int) (viewHeight * 0.58f);
        // The border gradient is rebuilt on each draw once the height is positive, and built once
        // while the height is still zero so the shader is never left unset.
        if (viewHeight > 0 || fullGradient == null) {
            fullGradient = new LinearGradient(0, 0, 0, viewHeight,
                    fullStartColor, fullEndColor, Shader.TileMode.MIRROR);
            // The border paint takes its color from this white-to-red_pink gradient, which runs
            // down the full height.
            borderPaint.setShader(fullGradient);
        }
        if (viewWidth > 0 || upperGradient == null) {
            upperGradient = new LinearGradient(0, 0, 0, upperBarHeight,
                    upperStartColor, upperEndColor, Shader.TileMode.MIRROR);
            upperPaint.setShader(upperGradient);
        }
        upperRect.set(0, 0, viewWidth, upperBarHeight);
        fullRect.set(0, 0, viewWidth, viewHeight);
        // The outer frame sits outerInset in from every edge; at a 16px inset, a 400x500 view gets
        // a frame from 16,16 to 384,484.
        borderRect.set(outerInset, outerInset, viewWidth - outerInset, viewHeight - outerInset);
        canvas.drawRect(fullRect, backgroundPaint);
        canvas.drawRect(upperRect, upperPaint);
        canvas.drawRect(borderRect, borderPaint);
        // borderRect is reused for the inner frame only after the outer one has been drawn, so
        // both frames appear.
        borderRect.set(innerInset, innerInset, viewWidth - innerInset, viewHeight - innerInset);
        canvas.drawRect(borderRect, borderPaint);
    }
}
