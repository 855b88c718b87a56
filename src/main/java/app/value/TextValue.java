/*
 * Treats any object as text through toString(), lowercased with the default locale unless
 * preserveCase is set, so "AbC" becomes "abc"; null stays null. compareTo uses each side's own
 * flag, so two instances with different flags compare one lowercased string against one left as
 * given.
 */
package app.value;

import util.comparison.ComparisonUtils;

public class TextValue implements Comparable<TextValue>, ValueSource<String> {
    private Object raw;
    private boolean preserveCase;


    public TextValue(Object raw,boolean preserveCase) {
        this.raw = raw;
        this.preserveCase = preserveCase;
    }

    @Override
    public String resolve() {
        if(raw==null) return null;
        return preserveCase?
                raw.toString(): raw.toString().toLowerCase();

    }

    @Override
    public int compareTo(TextValue textValue) {
        return ComparisonUtils.compareNullable(resolve(), textValue.getValue());
    }

    @Override
    public String getValue() {
        return resolve();
    }
}
