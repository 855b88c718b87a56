/*
 * Matches strings whose end equals the stored substring and describes itself as "a string ending
 * with" that value; an empty substring matches every string.
 */
package app.matchers;

import org.hamcrest.Matcher;

/**
 * Tests if a string ends with another string.
 */
public class StringEndsWithMatcher  extends SubstringMatcher {

    public StringEndsWithMatcher(String substring) {
        super(substring);
    }

    @Override
    protected boolean matchesString(String item) {
        return item.endsWith(substring);
    }

    @Override
    protected String relationDescription() {
        return "ending with";
    }


    public static Matcher<String> endsWith(String endString) {
        return new StringEndsWithMatcher(endString);
    }
}
