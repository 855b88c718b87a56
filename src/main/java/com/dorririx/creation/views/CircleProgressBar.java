/*
 * Draws a circular progress ring: a full background circle, plus a clockwise arc that starts at
 * the top and sweeps by progress over the maximum, with optional prefix, text and suffix centred
 * inside. init reads the styling once from XML attributes and builds the three paints. onMeasure
 * forces a square size, onSizeChanged derives the radius from that size, and onDraw sizes the ring
 * from the radius. setProgress and setBackgroundColor update state and request a redraw.
 */
package com.dorririx.creation.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorririx.creation.R;

public class CircleProgressBar extends View {

    private int backgroundColor;
    private int progressColor;

    /**
     * Reused on every onDraw call, so drawing allocates no new rectangle.
     */
    private RectF arcBounds = new RectF();

    private float strokeWidth;
    private float backgroundWidth;
    private boolean roundedCorners;
    private Paint progressPaint;
    private Paint backgroundPaint;
    /**
     * The value at which the arc closes into a full circle; read from XML, with a default of 100.
     */
    private float maxValue;
    /**
     * Current value; setProgress stores it without checking it against maxValue.
     */
    float progress = 0;
    int defStyle;
    /**
     * Half of the smaller view side, set in onSizeChanged; it stays zero until the first size
     * change.
     */
    private float radius;
    private Paint textPaint;
    private  int progressTextColor = Color.BLACK;

    /**
     * The size of the progress text in pixels.
     */
    private float barTextSize = 18;

    /**
     * The text drawn in the centre of the circle.
     */
    private String progressText = "";

    /**
     * Text appended after the progress text.
     */
    private String suffix = "";

    /**
     * Text placed before the progress text.
     */
    private String prefix = "";

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.defStyle = defStyle;

        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Values come from the XML tag first, then from the style passed as defStyle; the array
        // must be recycled once the reads below are done.
        final TypedArray defaultAttributes = context.obtainStyledAttributes(
                attrs, R.styleable.CircleProgressBar, defStyle, 0);

        progressColor = defaultAttributes.getColor(R.styleable.CircleProgressBar_progressColor,
                Color.BLUE);
        backgroundColor = defaultAttributes.getColor(R.styleable.CircleProgressBar_backgroundColor,
                Color.GRAY);
        strokeWidth = defaultAttributes.getDimension(R.styleable.CircleProgressBar_strokeWidthDimension, 10);
        backgroundWidth = defaultAttributes.getDimension(R.styleable.CircleProgressBar_backgroundWidth, 10);
        roundedCorners = defaultAttributes.getBoolean(R.styleable.CircleProgressBar_roundedCorners, false);
        maxValue = defaultAttributes.getFloat(R.styleable.CircleProgressBar_maxValue, 100);
        progressTextColor = defaultAttributes.getColor(R.styleable.CircleProgressBar_progressTextColor, Color.BLACK);
        barTextSize = defaultAttributes.getDimension(R.styleable.CircleProgressBar_barTextSize, 18);
        // getString returns null when the attribute is absent; onDraw turns an empty or null
        // prefix or suffix into an empty string.
        suffix = defaultAttributes.getString(R.styleable.CircleProgressBar_suffix);
        prefix = defaultAttributes.getString(R.styleable.CircleProgressBar_prefix);
        progressText = defaultAttributes.getString(R.styleable.CircleProgressBar_progressText);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The style is overwritten with STROKE two lines later, so the arc is drawn as an outline
        // strokeWidth wide.
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // ROUND caps give the progress arc rounded ends; BUTT ends it exactly at the swept angle.
        if (roundedCorners) {
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            progressPaint.setStrokeCap(Paint.Cap.BUTT);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);

        defaultAttributes.recycle();
        textPaint = new TextPaint();
        textPaint.setColor(progressTextColor);
        // Keeps only the low 24 RGB bits, so the parsed colour is fully opaque: 0x80FF0000 becomes
        // "#FF0000".
        final String colorString = String.format("#%06X", (0xFFFFFF & progressTextColor));
        textPaint.setColor(Color.parseColor(colorString));
        textPaint.setTextSize(barTextSize);
        textPaint.setAntiAlias(true);
    }

    public float getMaxValue() {
        return maxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insets the ring by a third of the radius on each side: in a 300 px view the radius is
        // 150, the margin is 50, and the ring spans 50 to 250.
        final float margin = radius / 3;

        arcBounds.set(margin, margin, radius * 2 - margin,
                radius * 2 - margin);

        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        // Angle 270 is the top of the circle and positive sweeps run clockwise, so progress 25 out
        // of 100 sweeps 90 degrees, ending at the right side.
        canvas.drawArc(arcBounds, 270, (progress / getMaxValue()) * 360, false, progressPaint);
        if(TextUtils.isEmpty(suffix)){
            suffix = "";
        }
        if(TextUtils.isEmpty(prefix)){
            prefix = "";
        }
        final String text = prefix + progressText + suffix;
        // The combined string is drawn only when progressText itself is non-empty, so a prefix or
        // suffix on its own shows nothing.
        if(!TextUtils.isEmpty(progressText)){
            // ascent is negative, so this sum is minus the text's visual height, and subtracting
            // it below moves the baseline down to centre the text vertically; because the view is
            // square, width is used for both axes.
            float textHeight = textPaint.descent() + textPaint.ascent();
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2.0f, (getWidth() - textHeight) / 2.0f, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An unbounded side copies the other one, so a width of EXACTLY 400 with an UNSPECIFIED
        // height gives 400 by 400; the smaller side then sets both dimensions, keeping the view
        // square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = height;
        }

        width = Math.min(width, height);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        radius = Math.min(w, h) / 2.0f;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    /**
     * Stores the value as given and schedules onDraw, which turns it into the sweep angle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
