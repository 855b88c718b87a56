/*
 * Maps short string keys to remote asset URLs. Most keys point to .json animation files, and four
 * rb_ keys point to .mp3 audio. The map is filled when an instance is created, and callers read a
 * URL by key; nothing here downloads or caches the files.
 */
package com.dorririx.common.extentions

import android.util.ArrayMap

/**
 * Each instance builds its own copy of the same fixed entries, so creating several instances
 * repeats the work.
 */
class AnimationUrls {
    /**
     * ArrayMap finds keys by binary search over sorted hash arrays, which trades speed on large
     * maps for less memory on a small fixed set like this one. get returns null for a key not
     * listed here, and putting an existing key again replaces its URL.
     */
    val urlMap = ArrayMap<String, String>().apply {
        put("trust_strip", "https://img36.cdn.example/creation/trust_strip.json")
        put("timer", "https://img36.cdn.example/creation/timer.json")
        put(
            "social_strip_name_city",
            "https://img36.cdn.example/creation/social_strip_name_city.json"
        )
        put("rb_winner", "https://img36.cdn.example/creation/rb_winner.json")
        put(
            "rb_winner_cell_glitter",
            "https://img36.cdn.example/creation/rb_winner_cell_glitter.json"
        )
        put("rb_intro", "https://img36.cdn.example/creation/rb_intro.json")
        put("pinned_product", "https://img36.cdn.example/creation/pinned_product.json")
        put(
            "paywall_sparkling_anim",
            "https://img36.cdn.example/creation/paywall_sparkling_anim.json"
        )
        put("glaze", "https://img36.cdn.example/creation/glaze.json")
        put(
            "follow_widget_glitter",
            "https://img36.cdn.example/creation/follow_widget_glitter.json"
        )
        put("deal_of_the_hour", "https://img36.cdn.example/creation/deal_of_the_hour.json")
        put("bottom_bar_nudge", "https://img36.cdn.example/creation/bottom_bar_nudge.json")
        put("anim_upcoming_preview", "https://img36.cdn.example/creation/anim_upcoming_preview.json")
        put(
            "anim_selfie_button_tooltip",
            "https://img36.cdn.example/creation/anim_selfie_button_tooltip.json"
        )
        put("anim_pitara_open_state", "https://img36.cdn.example/creation/anim_pitara_open_state.json")
        put("anim_pitara_open_state_red", "https://img36.cdn.example/creation/anim_pitara_open_state_red.json")
        put("anim_pitara_entry_state", "https://img36.cdn.example/creation/anim_pitara_entry_state.json")
        put("anim_pitara_complete_state", "https://img36.cdn.example/creation/anim_pitara_complete_state.json")
        put("anim_pitara_complete_state_red", "https://img36.cdn.example/creation/anim_pitara_complete_state_red.json")
        put("anim_pitara_complete_state_big", "https://img36.cdn.example/creation/anim_pitara_complete_state_big.json")
        put("anim_pitara_active_state", "https://img36.cdn.example/creation/anim_pitara_active_state.json")
        put("anim_pitara_active_state_red", "https://img36.cdn.example/creation/anim_pitara_active_state_red.json")
        put("anim_pitara_active_state_big", "https://img36.cdn.example/creation/anim_pitara_active_state_big.json")
        put("anim_hand_bounce", "https://img36.cdn.example/creation/anim_hand_bounce.json")
        put("anim_billboard_button_tooltip", "https://img36.cdn.example/creation/anim_billboard_button_tooltip.json")
        put("calling", "https://img36.cdn.example/creation/calling.json")
        put("live_circle_animation", "https://img36.cdn.example/creation/live_circle_animation.json")
        // Audio entries share the map with the animations; only the _music suffix and the .mp3
        // extension tell them apart.
        put(
            "rb_intro_lottie_music",
            "https://img36.cdn.example/creation/rb_intro_lottie_music.mp3"
        )
        put(
            "rb_item_show_music",
            "https://img36.cdn.example/creation/rb_item_show_music.mp3"
        )
        put(
            "rb_vote_done_music",
            "https://img36.cdn.example/creation/rb_vote_done_music.mp3"
        )
        put(
            "rb_winner_lottie_music",
            "https://img36.cdn.example/creation/rb_winner_lottie_music.mp3"
        )

        // From here the key no longer matches the file name: sticky_fire resolves to
        // fire_lottie.json and add_to_zing to add_to_zing_bright.json.
        put("sticky_fire", "https://img36.cdn.example/creation/fire_lottie.json")
        put("sticky_spark", "https://img36.cdn.example/creation/spark.json")
        put("sticky_ting", "https://img36.cdn.example/creation/ting.json")
        put("add_to_zing", "https://img36.cdn.example/creation/add_to_zing_bright.json")
    }

    companion object
}
