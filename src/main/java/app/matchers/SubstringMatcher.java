/*
 * Base for string matchers in which a subclass supplies the test and the relation wording.
 * TypeSafeMatcher rejects null and non-String items before matchesSafely runs, so subclasses
 * always get a real String.
 */
package app.matchers;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeMatcher;

public abstract class SubstringMatcher extends TypeSafeMatcher<String> {

    protected final String substring;

    protected SubstringMatcher(String substring) {
        this.substring = substring;
    }

    @Override
    public boolean matchesSafely(String item) {
        return matchesString(item);
    }

    protected abstract boolean matchesString(String item);

    protected abstract String relationDescription();

    @Override
    public void describeMismatchSafely(String item, Description mismatchDescription) {
        // Mismatch text quotes the tested string, e.g. was "abc".
        mismatchDescription.appendText("was \"").appendText(item).appendText("\"");
    }

    @Override
    public void describeTo(Description description) {
        // Produces text such as: a string ending with "xyz".
        description.appendText("a string ")
                .appendText(relationDescription())
                .appendText(" ")
                .appendValue(substring);
    }
}
