package com.dorririx.core.ui;

/**
 * The earn-coins page: its url comes from the app config ("ecUrl"); none is set until the config
 * is loaded.
 */
public class EarnCoinContent {
    private final String url;

    public EarnCoinContent() {
        this(null);
    }

    public EarnCoinContent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
