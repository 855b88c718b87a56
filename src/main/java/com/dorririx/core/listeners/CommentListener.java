package com.dorririx.core.listeners;

/**
 * Callbacks keyed by a string: AutoSuggestionEditText takes them as comment actions on a hash
 * text, UniversalRecyclerView's page loader as the stages of a page request on its url
 * (onReply: started, onLike: loaded, onShare: failed, onDelete: retried).
 */
public interface CommentListener {
    void onDelete(String text);

    void onShare(String text);

    void onReply(String text);

    void onLike(String text);
}
