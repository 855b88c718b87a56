/*
 * Hamcrest matcher that accepts an item only when every wrapped matcher accepts it. It checks the
 * matchers in iteration order and stops at the first that rejects. On failure it writes that
 * matcher's description and its own mismatch text into the given description, so the report names
 * the one failing condition. An empty iterable matches everything.
 */
package app.matchers;

import org.hamcrest.Description;
import org.hamcrest.DiagnosingMatcher;
import org.hamcrest.Matcher;

import java.util.ArrayList;
import java.util.List;

public class AllOfMatcher<T> extends DiagnosingMatcher<T> {
    private final Iterable<Matcher<? super T>> matchers;

    public AllOfMatcher(Iterable<Matcher<? super T>> matchers) {
        this.matchers = matchers;
    }

    @Override
    public boolean matches(Object item, Description mismatchDescription) {
        for (Matcher<? super T> matcher : matchers) {
            if (!matcher.matches(item)) {
                // Only the first rejecting matcher is reported, followed by its own explanation of
                // why the item failed.
                mismatchDescription.appendDescriptionOf(matcher).appendText(" ");
                matcher.describeMismatch(item, mismatchDescription);
                return false;
            }
        }
        return true;
    }

    @Override
    public void describeTo(Description description) {
        // Renders as "(a and b)" for two matchers.
        description.appendList("(", " and ", ")", matchers);
    }

    /**
     * Fixed two-element convenience form of the iterable overload.
     */
    public static <T> Matcher<T> allOf(Matcher<? super T> first, Matcher<? super T> second) {
        List<Matcher<? super T>> matchers = new ArrayList<>(2);
        matchers.add(first);
        matchers.add(second);
        return allOf(matchers);
    }

    public static <T> Matcher<T> allOf(Iterable<Matcher<? super T>> matchers) {
        return new AllOfMatcher<>(matchers);
    }
}
