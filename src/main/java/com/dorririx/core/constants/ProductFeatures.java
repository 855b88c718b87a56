package com.dorririx.core.constants;

/**
 * The product buttons a premium feature shows (ActionButtonUserConfig maps each config to its
 * set). displayName equals the constant name.
 */
public enum ProductFeatures {

    CHAT_N_BUY("CHAT_N_BUY"),
    ASK_PRICE("ASK_PRICE"),
    CHAT_TO_BOOK("CHAT_TO_BOOK"),
    VISIT_BLOG("VISIT_BLOG"),
    KNOW_MORE_BLOG("KNOW_MORE_BLOG"),
    SHOP_NOW("SHOP_NOW"),
    BOOK_NOW("BOOK_NOW"),
    KNOW_MORE_SELL("KNOW_MORE_SELL"),
    LINK("LINK");

    private final String displayName;

    ProductFeatures(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
