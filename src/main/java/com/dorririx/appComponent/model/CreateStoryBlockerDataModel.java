/*
 * Serializable holder for a title, item count, type, description, skip flag and button text. All
 * six are set once in the constructor and read back through getters, since the class has no
 * setters.
 */
package com.dorririx.appComponent.model;

import java.io.Serializable;

public class CreateStoryBlockerDataModel implements Serializable {
    private String title;
    private String itemCount;
    private String type;
    private String description;
    private boolean showSkip;
    /**
     * buttonText is public final and also has a getter, so callers may read it either way; the
     * other fields are reachable only through getters.
     */
    public final String buttonText;

    public CreateStoryBlockerDataModel(
            String title,
            String itemCount,
            String type,
            String description,
            boolean showSkip,
            String buttonText
    ) {
        this.title = title;
        this.itemCount = itemCount;
        this.type = type;
        this.description = description;
        this.showSkip = showSkip;
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDescription() {
        return description;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean shouldShowSkip() {
        return showSkip;
    }
}
