/*
 * Decorator matcher that leaves matching and mismatch text to an inner matcher and only prefixes
 * its description with "is". isValue wraps an equality matcher, so isValue(3) describes itself as
 * "is <3>" and matches exactly what equalTo(3) matches.
 */
package app.matchers;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;

public class IsMatcher<T> extends BaseMatcher<T> {

    private final Matcher<T> matcher;

    public IsMatcher(Matcher<T> matcher) {
        this.matcher = matcher;
    }

    @Override
    public void describeMismatch(Object item, Description mismatchDescription) {
        matcher.describeMismatch(item, mismatchDescription);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("is ").appendDescriptionOf(matcher);
    }

    @Override
    public boolean matches(Object target) {
        return matcher.matches(target);
    }


    public static <T> Matcher<T> isMatcher(Matcher<T> matcher) {
        return new IsMatcher<>(matcher);
    }

    public static <T> Matcher<T> isValue(T equalArg) {
        return isMatcher(IsEqualMatcher.equalTo(equalArg));
    }
}
