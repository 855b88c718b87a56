/*
 * Hamcrest equality matcher that compares the tested item with a stored expected value, treating
 * arrays by content rather than identity. Array elements go back through the same comparison, so
 * nested arrays are also compared deeply, including primitive arrays read through reflection.
 * Other objects use equals, and null matches only null.
 */
package app.matchers;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

import java.lang.reflect.Array;

public class IsEqualMatcher<T> extends BaseMatcher<T> {

    private final Object expectedValue;

    public IsEqualMatcher(T value) {
        this.expectedValue = value;
    }

    @Override
    public boolean matches(Object arg) {
        // The tested item is arg1 here, so its equals method decides for non-array items.
        return itemsMatch(arg, this.expectedValue);
    }


    private static boolean itemsMatch(Object arg1, Object arg2) {
        if (arg1 == null) {
            return arg2 == null;
        }
        // Contents are compared only when the tested item is an array; a non-array item falls to
        // equals even if the expected value is an array.
        if (arg2 != null && isArray(arg1)) {
            return isArray(arg2) && arraysEqual(arg1, arg2);
        } else {
            return arg1.equals(arg2);
        }
    }

    private static boolean arraysEqual(Object arg1, Object arg2) {
        // Length is checked first, so elementsMatch can index both arrays with the same range.
        return sameLength(arg1, arg2) && elementsMatch(arg1, arg2);
    }

    private static boolean sameLength(Object arg1, Object arg2) {
        return Array.getLength(arg1) == Array.getLength(arg2);
    }

    private static boolean elementsMatch(Object expectation, Object actual) {
        for (int i = 0; i < Array.getLength(expectation); i++) {
            // Each pair goes back through itemsMatch, so nulls and inner arrays follow the same
            // rules as the top level.
            if (!itemsMatch(Array.get(expectation, i), Array.get(actual, i)))
                return false;
        }
        return true;
    }

    private static boolean isArray(Object arg) {
        return arg.getClass().isArray();
    }

    @Override
    public void describeTo(Description description) {
        // Description shows the expected value in Hamcrest's value format.
        description.appendValue(this.expectedValue);
    }


    public static <T> Matcher<T> equalTo(T value) {
        return new IsEqualMatcher<>(value);
    }
}
