/*
 * Holds a mutable float vector of any dimension in the public vals array, whose length is fixed
 * when the vector is constructed. Nearly every operation changes this instance in place and
 * returns it so that calls can be chained; cpy gives a separate copy when the original must stay
 * unchanged. Most loops run over this vector's own length, so an argument must have at least that
 * many components. The set methods and sub(float...) instead run over the argument's length.
 */
package com.dorririx.creation.graphics.animation.math;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.NumberUtils;

import java.io.Serializable;

/**
 * Vector represents a point in space
 */
public class Vector implements Serializable {
    private static final long serialVersionUID = 3840054589595372522L;
    /**
     * Uses exactly three components and ignores any instance, whatever dimension the vectors have.
     */
    public static float len(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * The array length is the dimension; the constructors size it and no method resizes it.
     */
    public float[] vals;

    public Vector (int size) {
        this.vals = new float[size];
    }

    /**
     * Sizes the array to the arguments, so calling with no arguments gives a zero-dimensional
     * vector.
     */
    public Vector (float... values){
        vals = new float[values.length];
        set(values);
    }

    /**
     * Allocates a new array, so later changes to either vector do not affect the other.
     */
    public Vector (Vector vector) {
        vals = new float[vector.vals.length];
        this.set(vector);
    }

    public Vector add(Vector value) {
        return add(value.vals);
    }

    /**
     * A shorter argument throws ArrayIndexOutOfBoundsException, and any extra components are
     * ignored.
     */
    public Vector add (float... values) {
        for (int i = 0; i < vals.length; i++)
            vals[i] += values[i];
        return this;
    }

    public Vector add (float value) {
        for (int i = 0; i < vals.length; i++)
            vals[i] += value;
        return this;
    }

    /**
     * Compares squared lengths so that a square root is only taken when scaling. For example,
     * (3,4) with max 2 has len2 25 and max2 4, so it scales by sqrt(4/25)=0.4 to (1.2,1.6), length
     * 2. A zero vector is returned unchanged because it has no direction to scale.
     */
    public Vector clamp (float min, float max) {
        final float len2 = len2();
        if (len2 == 0f) return this;
        float max2 = max * max;
        if (len2 > max2) return scl((float)Math.sqrt(max2 / len2));
        float min2 = min * min;
        if (len2 < min2) return scl((float)Math.sqrt(min2 / len2));
        return this;
    }

    public Vector cpy () {
        return new Vector(this);
    }

    public float dot (Vector value) {
        return dot(value.vals);
    }

    public float dot(float... values){
        float dp = 0f;
        for(int i =0; i < vals.length; i++){
            dp += values[i] * vals[i];
        }
        return dp;
    }

    public float dst (Vector vec) {
        return dst(vec.vals);
    }

    public float dst(float... values){
        return (float) Math.sqrt(dst2(values));
    }

    public float dst2 (Vector vec) {
        return dst2(vec.vals);
    }

    /**
     * Sums squared differences. For example, (1,2) to (4,6) gives 9+16=25, so dst returns 5.
     */
    public float dst2(float...values){
        float dst = 0f;
        for(int i=0; i < vals.length; i++){
            dst += (values[i] - vals[i]) * (values[i] - vals[i]);
        }

        return dst;
    }

    public boolean epsilonEquals (Vector other) {
        return epsilonEquals(other, 0.000001f);
    }

    /**
     * The epsilon is tested against the squared distance, so the tolerance on the plain distance
     * is sqrt(epsilon).
     */
    public boolean epsilonEquals (Vector other, float epsilon) {
        if (other == null) return false;
        if (this.dst2(other) < epsilon) return true;
        return false;
    }

    /**
     * Compares components over this vector's length and stops at the first mismatch.
     */
    public boolean equals (Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Vector other = (Vector)obj;
        boolean result = true;
        for(int i = 0; result && i < this.vals.length; i++){
            result = result && this.vals[i] == other.vals[i];
        }

        return result;
    }
    
    /**
     * A negative dot product means the angle between the vectors is over 90 degrees.
     */
    public boolean hasOppositeDirection (Vector vector) {
        return dot(vector) < 0.0f;
    }

    public boolean hasSameDirection (Vector vector) {
        return dot(vector) > 0.0f;
    }

     /**
      * Each step computes result + 31*result + bits, which equals 32*result plus the component's
      * bit pattern.
      */
     public int hashCode () {
        final int prime = 31;
        int result = 1;
        for(int i =0; i < this.vals.length; i++){
            result += prime * result + NumberUtils.floatToIntBits(this.vals[i]);
         }
        return result;
    }

    /**
     * Runs the same componentwise check as equals but skips the null and class checks, so a null
     * argument throws NullPointerException.
     */
    public boolean idt (Vector other) {
        boolean result = true;
        for(int i = 0; result && i < this.vals.length; i++){
            result = result && this.vals[i] == other.vals[i];
        }

        return result;
    }

    /**
     * The interpolator turns t into a blend factor between 0 and 1, and lerp then applies that
     * factor.
     */
    public Vector interpolate (Vector target, float t, Interpolation interpolator) {
        return lerp(target, interpolator.apply(0, 1f, t));
    }

    public boolean isUnit () {
        return isUnit(0.000000001f);
    }

    public boolean isZero () {
        boolean result = true;
        for(float val: this.vals) {
            result = result && val == 0;
        }

        return result;
    }

    public float len () {
        return (float) Math.sqrt(len2());
    }

    public float len2 () {
        float l2 = 0;
        for(int i = 0; i < vals.length; i++)
            l2 += vals[i] * vals[i];
        return l2;
    }

    /**
     * Alpha 0 leaves the vector unchanged and alpha 1 moves it onto the target. For example, 0
     * toward 10 with alpha 0.25 gives 2.5.
     */
    public Vector lerp (Vector target, float alpha) {
        for(int i =0; i< vals.length; i++)
            vals[i] += alpha * (target.vals[i] - vals[i]);
        return this;
    }

    public Vector limit (float limit) {
        return limit2(limit * limit);
    }

    /**
     * Only shrinks the vector; vectors already within the limit are left as they are.
     */
    public Vector limit2 (float limit2) {
        float len2 = len2();
        if (len2 > limit2) scl((float)Math.sqrt(limit2 / len2));
        return this;
    }

    public Vector mulAdd (Vector vector, float scalar) {
        for(int i=0; i< vals.length; i++){
            vals[i] += vector.vals[i] * scalar;
        }
        return this;
    }

    /**
     * Adds the componentwise product of the two vectors.
     */
    public Vector mulAdd (Vector vector, Vector mulVec) {
        for(int i =0; i < vals.length; i++) {
            vals[i] += vector.vals[i] * mulVec.vals[i];
        }
        return this;
    }

    /**
     * Skips a zero vector to avoid dividing by zero, and skips a vector whose squared length is
     * already exactly 1.
     */
    public Vector nor () {
        float len2 = len2();
        if (len2 == 0f || len2 == 1f) return this;
        return scl(1f / (float)Math.sqrt(len2));
    }

    public Vector scl (float value) {
        for(int i =0; i< vals.length; i++){
            vals[i] *= value;
        }
        return this;
    }

    public Vector scl (Vector value) {
        return scl(value.vals);
    }

    public Vector scl (float... values) {
        for (int i =0; i< vals.length; i++){
            vals[i] *= values[i];
        }
        return this;
    }

    public Vector set(float... values) {
        for(int i = 0; i< values.length; i++){
            vals[i] = values[i];
        }
        return this;
    }

    public Vector set(Vector value) {
        return set(value.vals);
    }

    /**
     * Each double is narrowed to float, so precision can be lost.
     */
    public Vector set (double... dVals) {
        for (int i = 0; i < dVals.length; i++) {
            vals[i] = (float) dVals[i];
        }

        return this;
    }

    public Vector set(int... iVals) {
        for (int i = 0; i < iVals.length; i++) {
            vals[i] = iVals[i];
        }
        return this;
    }

    public Vector setLength (float len) {
        return setLength2(len * len);
    }

    /**
     * A zero vector cannot be scaled to a length, so it is returned unchanged. Otherwise the scale
     * factor is sqrt(target/current).
     */
    public Vector setLength2 (float len2) {
        float oldLen2 = len2();
        return (oldLen2 == 0 || oldLen2 == len2) ? this : scl((float)Math.sqrt(len2 / len2()));
    }

    public Vector setZero () {
        for(int i=0; i< vals.length; i++)
            vals[i] = 0f;
        return this;
    }

    public Vector sub(float value) {
        for(int i =0; i< vals.length; i++){
            vals[i] -= value;
        }
        return this;
    }

    public Vector sub(Vector value) {
        return sub(value.vals);
    }

    /**
     * The loop runs over the argument's length, so a longer argument throws
     * ArrayIndexOutOfBoundsException.
     */
    public Vector sub(float... values){
        for (int i = 0; i < values.length; i++)
            vals[i] -= values[i];
        return this;
    }

    /**
     * Builds text such as "(1.0,2.0)", with commas and no spaces.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb = sb.append("(");
        for(int i =0; i< vals.length; i++){
            sb = sb.append(vals[i]);
            if(i < vals.length - 1){
                sb = sb.append(",");
            }
        }

        sb = sb.append(")");
        return sb.toString();
    }

    public boolean isUnit (float margin) {
        return Math.abs(len2() - 1f) < margin;
    }

    /**
     * Tests the squared length against the margin, whereas isZero() requires every component to be
     * exactly 0.
     */
    public boolean isZero (float margin) {
        return len2() < margin;
    }

}
