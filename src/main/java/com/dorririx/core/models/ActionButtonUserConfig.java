/*
 * Maps each action-button configuration to the product features it offers, through a map filled
 * once in the static initializer. Each constant's display name is identical to its constant name.
 */
package com.dorririx.core.models;

import com.dorririx.core.constants.ProductFeatures;

import java.util.HashMap;

public enum ActionButtonUserConfig {

    CHAT_N_BUY("CHAT_N_BUY"),
    ZERO_CNB("ZERO_CNB"),
    LINK_WEBBLOG("LINK_WEBBLOG"),
    SELLBOOK_DIRECT("SELLBOOK_DIRECT"),
    ZERO_SBD("ZERO_SBD");

    String displayName;

    /**
     * getProductFeature returns the stored arrays themselves, so a caller that writes into one
     * changes it for every later caller.
     */
    private static HashMap<ActionButtonUserConfig, ProductFeatures[]> hashMap = new HashMap<>();

    ActionButtonUserConfig(String displayName) {
        this.displayName = displayName;
    }

    static {
        hashMap.put(CHAT_N_BUY, new ProductFeatures[]{ProductFeatures.CHAT_N_BUY, ProductFeatures.ASK_PRICE});
        // ZERO_CNB and ZERO_SBD list the same features as CHAT_N_BUY and SELLBOOK_DIRECT, each in
        // its own array instance.
        hashMap.put(ZERO_CNB, new ProductFeatures[]{ProductFeatures.CHAT_N_BUY, ProductFeatures.ASK_PRICE});
        hashMap.put(LINK_WEBBLOG, new ProductFeatures[]{ProductFeatures.VISIT_BLOG, ProductFeatures.KNOW_MORE_BLOG});
        hashMap.put(SELLBOOK_DIRECT, new ProductFeatures[]{ProductFeatures.SHOP_NOW, ProductFeatures.BOOK_NOW, ProductFeatures.KNOW_MORE_SELL});
        hashMap.put(ZERO_SBD, new ProductFeatures[]{ProductFeatures.SHOP_NOW, ProductFeatures.BOOK_NOW, ProductFeatures.KNOW_MORE_SELL});
    }

    /**
     * Every constant has an entry, so only a null argument makes HashMap.get return null.
     */
    public static ProductFeatures[] getProductFeature(ActionButtonUserConfig actionButtonUserConfig){
        return hashMap.get(actionButtonUserConfig);
    }


    public String getDisplayName() {
        return displayName;
    }

}
