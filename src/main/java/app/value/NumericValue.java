/*
 * Treats any object as a number by parsing its toString() with Double.parseDouble on every call. 7
 * gives 7.0, " 2.5 " gives 2.5 because surrounding whitespace is ignored, and null or "abc" give
 * null. compareTo orders the parsed values through ComparisonUtils.compareNullable.
 */
package app.value;

import util.comparison.ComparisonUtils;

public class NumericValue implements Comparable<NumericValue>,ValueSource<Double> {
    Object raw;

    public NumericValue(Object raw) {
        this.raw = raw;
    }

    @Override
    public Double resolve() {
        if(raw==null) return null;
        try{
            return Double.parseDouble(raw.toString());
        }catch (NumberFormatException ne){
            return null;
        }
    }

    @Override
    public int compareTo(NumericValue numericValue) {
        return ComparisonUtils.compareNullable(resolve(), numericValue.getValue());
    }

    @Override
    public Double getValue() {
        return resolve();
    }
}
