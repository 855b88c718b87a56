/*
 * Turns server JSON into button descriptions for UI screens. ButtonInfo holds the click action,
 * click URL and post data, and TextButtonInfo and IconButtonInfo extend it with text styling or an
 * icon name plus share text. Each enum maps its wire string to a constant through a static HashMap
 * filled when the enum loads, so an unknown or missing string gives null.
 */
package com.dorririx.core.ui;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts only as a namespace for the nested button types and enums; it holds no state itself.
 */
public class UiElements {


    public static class TextButtonInfo extends ButtonInfo {
        /**
         * Integer.MIN_VALUE marks no fill colour, which stays the case for outline buttons built
         * by the second constructor.
         */
        public int bkgColor = Integer.MIN_VALUE;
        public int bkgRadius;
        public int color;
        public String text;
        /**
         * Stays 0 for filled buttons; only the outline constructor sets a stroke width.
         */
        int bkgStokeWidth = 0;
        public TextStyle style;
        public String shareString;
        int verPadding;
        int horPadding;
        public int size;
        /**
         * Integer.MIN_VALUE marks no stroke, the state of every filled button.
         */
        int bkgStrokeColor = Integer.MIN_VALUE;


        /**
         * Filled-background variant, which leaves the stroke colour and width at their unset
         * defaults.
         */
        private TextButtonInfo(String text, int color, ButtonClickAction clickAction, String clickUrl, JSONObject postData, int hp,
                               int vp, int bkg, int rad, TextStyle style, int size, String shareString) {
            super(clickAction, clickUrl, postData);
            this.text = text;
            this.color = color;
            horPadding = hp;
            verPadding = vp;
            bkgColor = bkg;
            bkgRadius = rad;
            this.style = style;
            this.size = size;
            this.shareString = shareString;
        }

        /**
         * Outline variant, which leaves bkgColor at Integer.MIN_VALUE.
         */
        private TextButtonInfo(String text, int color, ButtonClickAction clickAction, String clickUrl, JSONObject postData, int hp,
                               int vp, int bkgStrokeColor, int bkgStokeWidth, int rad, TextStyle style, int size, String shareString) {
            super(clickAction, clickUrl, postData);
            this.text = text;
            this.color = color;
            horPadding = hp;
            verPadding = vp;
            this.bkgStrokeColor = bkgStrokeColor;
            this.bkgStokeWidth = bkgStokeWidth;
            bkgRadius = rad;
            this.style = style;
            this.size = size;
            this.shareString = shareString;
        }

        public static TextButtonInfo fromJSON(JSONObject json) {
            if (json != null) {
                String text = json.optString("btext");
                // Color.parseColor throws IllegalArgumentException on an unparseable string;
                // OR-ing 0xFF000000 forces full opacity, so "#80FF0000" becomes 0xFFFF0000.
                int color = Color.parseColor(json.optString("color", "#000000")) | 0xFF000000;
                // A missing clickaction passes null to fromVal, and HashMap.get(null) returns
                // null, so clickAction may be null.
                ButtonClickAction clickAction = ButtonClickAction.fromVal(json.optString("clickaction", null));
                String clickUrl = json.optString("clickurl");
                JSONObject postData = json.optJSONObject("postdata");
                // A missing style key yields an empty string, which matches no constant, so style
                // is then null.
                TextStyle style = TextStyle.fromName(json.optString("style"));
                // Defaults apply when keys are absent: 24 horizontal and 8 vertical padding,
                // radius 16 and size 14.
                int hp = json.optInt("hpad", 24);
                int vp = json.optInt("vpad", 8);
                int rad = json.optInt("bkgradius", 16);
                int size = json.optInt("size", 14);

                JSONObject intentData = json.optJSONObject("intentData");
                String shareString = (intentData != null) ? intentData.optString("content") : null;

                // Calling equals on the constant tolerates a null style; BIG_BOLD replaces any
                // size given in JSON with 30.
                if (TextStyle.BIG_BOLD.equals(style)) {
                    size = 30;
                }
                // Only the presence of stcolor is checked; the stroke colour passed on is the
                // constant 0xFF4A90E2 and the width defaults to 1.
                if (json.has("stcolor")) {
                    int stokeWidth = json.optInt("stwidth", 1);
                    return new TextButtonInfo(text, color, clickAction, clickUrl, postData, hp, vp, 0xFF4A90E2, stokeWidth, rad, style, size, shareString);

                } else {
                    int bkg = Color.parseColor(json.optString("bkgcolor", "#fe5e89")) | 0xFF000000;
                    return new TextButtonInfo(text, color, clickAction, clickUrl, postData, hp, vp, bkg, rad, style, size, shareString);
                }
            }
            // A null json yields null instead of a button.
            return null;
        }

        public enum TextStyle {
            BIG_BOLD("bigbold"),
            BOLD("bold"),
            ITALIC("italic"),
            NORMAL("normal");

            private static Map<String, TextStyle> nameToEnum = new HashMap<>();

            static {
                for (TextStyle e : values()) {
                    nameToEnum.put(e.getVal(), e);
                }
            }

            private final String val;

            TextStyle(String val) {
                this.val = val;
            }

            /**
             * Exact, case-sensitive match on the wire value; any other string or null returns
             * null.
             */
            public static TextStyle fromName(String val) {
                return nameToEnum.get(val);
            }

            public String getVal() {
                return val;
            }

        }
    }

    public static class IconButtonInfo extends ButtonInfo {
        public String name;
        public String shareString;

        private IconButtonInfo(ButtonClickAction clickAction, String clickUrl, JSONObject postData, int size, String name, int color, String shareString) {
            super(clickAction, clickUrl, postData);

            this.name = name;
            this.shareString = shareString;
        }

        /**
         * json must be non-null, since it is used without a check.
         */
        public static IconButtonInfo fromJSON(JSONObject json) {
            int size = json.optInt("size", Integer.MIN_VALUE);
            String name = json.optString("name", null);
            int color = json.optInt("color", Integer.MIN_VALUE);
            ButtonClickAction clickAction = ButtonClickAction.fromVal(json.optString("clickaction", null));
            String clickUrl = json.optString("clickurl");
            JSONObject postData = json.optJSONObject("postdata");

            JSONObject intentData = json.optJSONObject("intentData");
            // shareString is null when intentData is absent, and an empty string when intentData
            // lacks content.
            String shareString = (intentData != null) ? intentData.optString("content") : null;

            return new IconButtonInfo(clickAction, clickUrl, postData, size, name, color, shareString);
        }
    }

    public static class ButtonInfo {
        public ButtonClickAction clickAction;
        public String clickUrl;
        public JSONObject postData;

        public ButtonInfo(ButtonClickAction clickAction, String clickUrl, JSONObject postData) {
            this.clickAction = clickAction;
            this.clickUrl = clickUrl;
            this.postData = postData;
        }

        /**
         * A null json yields null; clickurl comes back as an empty string when absent.
         */
        public static ButtonInfo fromJSON(JSONObject json) {
            if (json != null) {
                ButtonClickAction clickAction = ButtonClickAction.fromVal(json.optString("clickaction", null));
                String clickUrl = json.optString("clickurl");
                JSONObject postData = json.optJSONObject("postdata");
                return new ButtonInfo(clickAction, clickUrl, postData);
            }
            return null;
        }
    }

    public enum ButtonClickAction {
        DISMISS_CONTAINER("DISMISS"),
        GET_REQUEST("GET"),
        POST_REQUEST("POST"),
        GET_REQUEST_DISMISS_CONTAINER("GET_DISMISS"),
        POST_REQUEST_DISMISS_CONTAINER("POST_DISMISS"),
        REDIRECT_CONTAINER("REDIRECT"),
        INTENT("INTENT");

        private static Map<String, ButtonClickAction> fromValMap = new HashMap<>();

        static {
            for (ButtonClickAction e : values()) {
                fromValMap.put(e.getVal(), e);
            }
        }

        private final String val;

        ButtonClickAction(String val) {
            this.val = val;
        }

        /**
         * Exact, case-sensitive match such as "GET_DISMISS"; null or unknown values return null.
         */
        public static ButtonClickAction fromVal(String val) {
            return fromValMap.get(val);
        }

        public String getVal() {
            return val;
        }
    }
}
