/*
 * Wraps a share destination and derives its id, display name and SharedEntity type from the
 * runtime type of the wrapped object: StoryModel, UserProfile or String.
 */
package app.story2;

import com.dorririx.common.user.UserProfile;
import com.dorririx.core.models.SharedEntity;

public class ShareTarget {
    private String name;
    private String id;
    private Object target;
    public SharedEntity entityType;

    /**
     * A String target sets only the name and leaves id null. Any other type, including null,
     * leaves id, name and entityType all null.
     */
    public ShareTarget(Object target) {
        this.target = target;
        if (this.target instanceof StoryModel) {
            final StoryModel item = (StoryModel) ShareTarget.this.target;
            this.id = item.getUserId();
            this.name = item.getAvatarUrl();
            entityType = SharedEntity.STORY;
        } else if (this.target instanceof UserProfile) {
            final UserProfile userProfile = (UserProfile) ShareTarget.this.target;
            this.id = userProfile.getLabel();
            this.name = userProfile.getFormattedUrl();
            entityType = SharedEntity.PROFILE;
        } else if (this.target instanceof String) {
            this.name = (String) ShareTarget.this.target;
            entityType = SharedEntity.OTHER;
        }
    }

    public String getId() {
        return id;
    }

    public Object getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }
}
