/*
 * Crops an image view's drawable through its image matrix, and can force the measured size to a
 * fixed aspect ratio. When a custom scale type is set, the view switches to matrix scaling.
 * setFrame then scales the drawable to cover the padded content area and shifts the visible window
 * by the focus fractions. After each measure pass, onMeasure hands off to ScaleParams, which keeps
 * one measured side and derives the other from its ratio, with an optional cap.
 */
package com.dorririx.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorririx.core.util.Logger;

public class ScaledImageView extends AppCompatImageView {
    /**
     * A value that is neither null nor empty turns on the matrix crop in setFrame; "bottomCrop"
     * and "topCrop" also pick a focus.
     */
    String customScaleType;
    private ScaleParams scaleParams;
    /**
     * Fractions of the part of the drawable that overflows the view: 0 keeps the left or top edge
     * in view, and 1 keeps the right or bottom edge (see setFrame).
     */
    float focusX = 0;
    float focusY = 0;

    public ScaledImageView(Context ctx, AttributeSet attrs){
        super(ctx, attrs);
        initScaleType();
    }
    private void initScaleType(){
        if(customScaleType != null) {
            setScaleType(ImageView.ScaleType.MATRIX);
            if(customScaleType.equals("bottomCrop")){
                setFocus(1 , 0);
            } else  if(customScaleType.equals("topCrop")){
                setFocus(0 , 0);
            }
        }
        // Built during construction, so onMeasure runs the ratio pass on every measure; while no
        // fixed side is set, that pass changes nothing.
        scaleParams = new ScaleParams(this);
    }

    public void setFocus(float focusX, float focusY){
        this.focusX = focusX;
        this.focusY = focusY;
    }

    /**
     * Runs after the superclass has measured, so ScaleParams reads that measured size and may
     * overwrite it with setMeasuredDimension.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(scaleParams != null){
            scaleParams.calculateAndResize();
        }
    }
    public static class ScaleParams {
        public enum Fixed {
            Height,
            Width
        }
        Fixed fixed ;
        double ratio = 0.0;
        int customMaxWidth = 0;
        int customMaxHeight = 0;
        ScaledImageView view ;
        public ScaleParams(ScaledImageView v) {
            view = v;
        }
        /**
         * Returns true only when it sets a new size. Example: with fixed Width, a measured width
         * of 300 and ratio 0.5, the height is 150, and customMaxHeight 120 caps it to 120, giving
         * 300x120. A cap of zero means no cap. A null fixed, a size of zero or less, or a ratio of
         * zero or less returns false.
         */
        public boolean calculateAndResize(){
            Logger.log("scaled-image-view", "calculateAndResize: fixed= " + this.fixed
            + "  : ratio = " + this.ratio + "  :customMaxWidth =" + this.customMaxWidth
            + "  :customMaxHeight =" + this.customMaxHeight);
            if(this.fixed == Fixed.Width){
                int width = view.getMeasuredWidth();
                if(width <=0 || ratio <=0){
                    return false;
                }
                int height = (int) (width * ratio);
                if(customMaxHeight != 0){
                    if(height > customMaxHeight){
                        height = customMaxHeight;
                    }
                }
                view.setMaxHeight(height);
                view.setMinimumHeight(height);
                view.setMeasuredDimension(width, height);
                return true;
            }else if(this.fixed == Fixed.Height){
                int height = view.getMeasuredHeight();
                if(height <=0 || ratio <=0){
                    return false;
                }
                int width = (int) (height * ratio);
                if(customMaxWidth != 0){
                    if(width > customMaxWidth){
                        width = customMaxWidth;
                    }
                }
                view.setMaxWidth(width);
                view.setMinimumWidth(width);
                view.setMeasuredDimension(width, height);
                return true;
            }
            return false;
        }
    }

    public void setCustomScaleType(String customScaleType) {
        this.customScaleType = customScaleType;
        setScaleType(ScaleType.MATRIX);
        if(this.customScaleType.equals("bottomCrop")){
            setFocus(0 , 1);
        } else if(this.customScaleType.equals("topCrop")){
            setFocus(0 , 0);
        }
    }
    /**
     * With no drawable the frame is set without touching the matrix, because the intrinsic size is
     * needed to build it.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {

        if(customScaleType != null && !customScaleType.equals("")) {

            if(getDrawable() == null) {
                return super.setFrame(l, t, r, b);

            }
            Matrix matrix = getImageMatrix();

            float scaleFactor, scaleFactorWidth, scaleFactorHeight;

            int viewWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int drawableWidth = 0;
            int drawableHeight = 0;

            if(getDrawable() != null) {
                drawableWidth = getDrawable().getIntrinsicWidth();
                drawableHeight = getDrawable().getIntrinsicHeight();
            }

            // Scale so the drawable covers the view, then crop around the focus point
            if(drawableWidth * viewHeight > drawableHeight * viewWidth) {
                scaleFactor = (float)viewHeight / (float)drawableHeight;
            } else {
                scaleFactor = (float)viewWidth / (float)drawableWidth;
            }


            scaleFactorWidth = scaleFactorHeight = scaleFactor;

            // The cross-multiplied test above picks the scale that makes the drawable cover the
            // view. Example: drawable 200x100 and view 100x100 give 20000 > 10000, so the scale is
            // 100/100 = 1. The visible window is then 100 wide, offX = focusX * (200 - 100) and
            // offY = 0, so focusX 1 shows the right half.
            float offX = focusX * (drawableWidth - (viewWidth) / scaleFactorWidth);
            float offY = focusY * (drawableHeight - (viewHeight) / scaleFactorHeight);

            RectF drawableRect = new RectF(offX, offY, offX + (viewWidth) / scaleFactorWidth, offY + (viewHeight) / scaleFactorHeight);
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);

            // Both window sides use the same scale, so FILL maps the window onto the view without
            // distorting the image.
            matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL);

            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }

}
