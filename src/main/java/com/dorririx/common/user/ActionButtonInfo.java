package com.dorririx.common.user;

/**
 * One premium feature button of a user profile, as the "preFeat" entries of the user JSON give
 * it (see UserProfile.applyJson).
 */
public class ActionButtonInfo {

    private final String name;
    private final int rbc;
    private final String title;
    private final String desc;
    private final boolean active;
    private final String url;
    private final String buttonText;
    private final String promoTitle;
    private final String promoDesc;
    private final String promoUrl;
    private final String promoButtonText;
    private final String invalidText;

    public ActionButtonInfo(String name, int rbc, String title, String desc, boolean active, String url,
                            String buttonText, String promoTitle, String promoDesc, String promoUrl,
                            String promoButtonText, String invalidText) {
        this.name = name;
        this.rbc = rbc;
        this.title = title;
        this.desc = desc;
        this.active = active;
        this.url = url;
        this.buttonText = buttonText;
        this.promoTitle = promoTitle;
        this.promoDesc = promoDesc;
        this.promoUrl = promoUrl;
        this.promoButtonText = promoButtonText;
        this.invalidText = invalidText;
    }

    public boolean isActive() {
        return active;
    }
}
