/*
 * Shared state for feed entries: author identity, counters, reply threading and media fields,
 * mostly read through getters and written directly by subclasses.
 */
package app.story2;

import com.dorririx.common.user.UserProfile;

import java.util.List;

public class BaseFeedItem {

    protected String nickname;

    protected String userId;
    protected UserProfile author;
    /**
     * Public and mutable, unlike most fields here, which are protected.
     */
    public boolean verified;
    protected String avatarUrl;

    public int sortIndex;

    /**
     * Defaults to false until a subclass or a same-package class sets it.
     */
    protected boolean hidden = false;

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the thumbnailUrl field declared further down, which is null until a subclass sets
     * it.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getShortLink() {
        return shortLink;
    }

    /**
     * Starts at zero explicitly, while likeCount, shareCount and replyCount get the int default of
     * zero.
     */
    protected int viewCount = 0;

    public String caption;

    protected int likeCount;
    public int rank;
    protected boolean liked;
    protected int shareCount;

    protected int replyCount;
    protected boolean pinned;
    protected String parentId;
    protected String replyTo;
    protected String shortLink;

    /**
     * Nested replies are FeedComment instances; this stays null until assigned, so callers must
     * handle a missing list.
     */
    protected List<FeedComment> replies;

    protected String createdAt;
    protected String updatedAt;
    protected String bio;

    protected String mediaType;
    protected String authorName;

    protected String thumbnailUrl;

    protected String tweetText;

    protected String type;

    @Deprecated
    protected int legacyLevel;

    @Deprecated
    protected boolean legacyFlag;

    /**
     * Subclasses and classes in the same package set the fields without setters directly.
     */
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
