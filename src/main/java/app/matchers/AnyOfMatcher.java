/*
 * Hamcrest matcher that accepts an item when at least one wrapped matcher accepts it. The loop
 * lives in CompositeMatcher and stops at the first match. An empty iterable never matches, and the
 * description joins the parts with "or".
 */
package app.matchers;

import org.hamcrest.Description;
import org.hamcrest.Matcher;

import java.util.ArrayList;
import java.util.List;

public class AnyOfMatcher<T> extends CompositeMatcher<T> {

    public AnyOfMatcher(Iterable<Matcher<? super T>> matchers) {
        super(matchers);
    }

    @Override
    public void describeTo(Description description) {
        describeWithSeparator(description, "or");
    }

    @Override
    public boolean matches(Object o) {
        return matchesWithMode(o, true);
    }


    /**
     * The first matcher's exact type fixes T for the returned matcher.
     */
    public static <T> AnyOfMatcher<T> anyOf(Matcher<T> first, Matcher<? super T> second) {
        List<Matcher<? super T>> matchers = new ArrayList<>();
        matchers.add(first);
        matchers.add(second);
        return anyOf(matchers);
    }


    public static <T> AnyOfMatcher<T> anyOf(Iterable<Matcher<? super T>> matchers) {
        return new AnyOfMatcher<>(matchers);
    }
}
