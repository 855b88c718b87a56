/*
 * Base for matchers that combine several Hamcrest matchers through one shared loop and one
 * description format.
 */
package app.matchers;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

abstract class CompositeMatcher<T> extends BaseMatcher<T> {

    private final Iterable<Matcher<? super T>> matchers;

    public CompositeMatcher(Iterable<Matcher<? super T>> matchers) {
        this.matchers = matchers;
    }

    /**
     * Returns targetMode as soon as any matcher's result equals it, otherwise its negation; with
     * true this is any-of, e.g. results false then true return true after two checks.
     */
    protected boolean matchesWithMode(Object item, boolean targetMode) {
        for(Matcher<? super T> matcher : matchers) {
            if (matcher.matches(item) == targetMode) return targetMode;
        }
        return !targetMode;
    }

    public void describeWithSeparator(Description description, String separator) {
        description.appendList("(", " " + separator + " ", ")", matchers);
    }
}
