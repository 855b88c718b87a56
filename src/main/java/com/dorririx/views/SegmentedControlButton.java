/*
 * Draws a radio button as a segment with a top-to-bottom gradient fill, centred text and a
 * hairline border. onSizeChanged stores the horizontal centre, which onDraw uses as the text x
 * position. The checked state draws gradientRed with text colour 0xffffffff, and the unchecked
 * state draws gradientBlack with 0xffcccccc. super.onDraw is not called, so this drawing replaces
 * the default radio button drawing.
 */
package com.dorririx.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {

    /**
     * X in the middle of the control
     */
    private float centerX;

    /*
    Constructor
     */
    public SegmentedControlButton(Context context) {
        super(context);
    }

    /*
    Constructor
     */
    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     */
    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {

        String textVal = getText().toString();
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        float textLength = textPaint.measureText(textVal);
        float textHeight = textPaint.measureText("x");
        textPaint.setTextSize(getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        float x = canvas.getWidth();

        textPaint.measureText(textVal);
        // ARGB colours with full alpha. For TOP_BOTTOM, index 0 is the top colour and index 1 the
        // bottom.
        int gradientRed[] = {0xffdcdcdc, 0xff111111};
        int gradientBlack[] = {0xffa5a5a5, 0xff000000};

        /** set the gradient */
        if (isChecked()) {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientRed);
            gd.setBounds(0, 0, getWidth(), getHeight());
            gd.draw(canvas);
            textPaint.setColor(0xffffffff);
        } else {
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientBlack);
            gd.setBounds(0, 0, getWidth(), getHeight());
            gd.draw(canvas);
            textPaint.setColor(0xffcccccc);

        }



        float textStartX = (getWidth()/2 - textLength);

        // The baseline sits below the vertical middle by textHeight. For example, a button 48 px
        // tall with textHeight 6 draws its text at y = 30.
        float textStartY = (getHeight()/2 + textHeight);


        /** draw the text */
        canvas.drawText(textVal, centerX, textStartY, textPaint);

         /* border */
        Paint paint = new Paint();
        // STROKE style with the default width draws a hairline outline around the full bounds.
        paint.setColor(0xff000000);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int prevW, int prevH) {
        super.onSizeChanged(w, h, prevW, prevH);
        // Kept here so onDraw does not recompute it. With Align.CENTER, text drawn at this x is
        // horizontally centred: width 200 gives x = 100.
        centerX = 0.5f * w;
    }
}
