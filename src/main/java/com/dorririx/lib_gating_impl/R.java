package com.dorririx.lib_gating_impl;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131099694;
        public static int red_brick = 2131100748;
    }

    public static final class id {
        private id() {
        }

        public static int appbar = 2131368512;
        public static int bottom_bar = 2131368513;
        public static int featureSwitch = 2131368514;
        public static int feature_edit = 2131368515;
        public static int feature_value = 2131368516;
        public static int features_list = 2131368517;
        public static int jiraKey = 2131368518;
        public static int localSwitch = 2131368519;
        public static int local_status = 2131368520;
        public static int remoteSwitch = 2131368521;
        public static int reset_values = 2131368522;
        public static int restart_app = 2131368523;
        public static int server_status = 2131368524;
        public static int title = 2131363030;
        public static int toolbar = 2131368525;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_feature_control_panel = 2131565120;
        public static int layout_edit_feature_value = 2131565121;
        public static int list_item_feature_header = 2131565122;
        public static int list_item_local_feature = 2131565123;
        public static int list_item_remote_boolean_feature = 2131565124;
        public static int list_item_remote_string_feature = 2131565125;
    }

    public static final class string {
        private string() {
        }

        public static int newton_cancel = 2131958336;
        public static int newton_cancelled = 2131958337;
        public static int newton_change_value = 2131958338;
        public static int newton_edit_value = 2131958339;
        public static int newton_local_features = 2131958340;
        public static int newton_remote_features = 2131958341;
        public static int newton_value_changed = 2131958342;
    }
}
