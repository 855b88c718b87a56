/*
 * Set of distinct string tags backed by a HashSet.
 */
package app.story2;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class UniqueTagSet {
    @NonNull
    private Set<String> tags = new HashSet<>();

    public UniqueTagSet() {
        tags = new HashSet<>();
    }

    /**
     * Returns false for a tag that is already present, just as removeTag returns false for one
     * that is absent.
     */
    public boolean addTag(String tag){
        return tags.add(tag);
    }

    public boolean removeTag(String tag){
       return tags.remove(tag);
    }

    public boolean hasTag(String tag){
        return tags.contains(tag);
    }
}
