/*
 * A Serializable value holder filled once by its constructor and read only through getters. It has
 * no setters and buttonText is final, so its contents cannot change after construction.
 */
package com.dorririx.model;

import java.io.Serializable;

public class CreateStoryBlockerDataModel implements Serializable {
    private String title;
    private String description;
    private String type;
    /**
     * The count is kept as a string, so it is never parsed or checked as a number here.
     */
    private String itemCount;
    private boolean showSkip;
    public final String buttonText;

    /**
     * The parameter order (title, itemCount, type, description) differs from the field order, so
     * callers must pass the arguments in exactly this sequence.
     */
    public CreateStoryBlockerDataModel(String title, String itemCount, String type, String description, boolean showSkip, String buttonText) {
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
