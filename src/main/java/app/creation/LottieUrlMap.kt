/*
 * Holds a fixed lookup from short asset keys to remote URLs, mostly Lottie animation JSON files
 * plus a few MP3 sound clips. Callers read the public urls map by key, and a key absent from the
 * map yields null from get, so callers must handle a missing asset. Each LottieUrlMap instance
 * builds its own copy of the map, and nothing here downloads or caches the files themselves.
 */
package app.creation

/**
 * The class takes no constructor arguments, so every instance starts with the same entries.
 */
class LottieUrlMap {
    /**
     * This is a mutable HashMap, so entries can be added or replaced at runtime, and iteration
     * order does not follow the order written here. The _red and _big suffixes mark variants of
     * one base animation, and sticky_fire and add_to_zing point to files whose names differ from
     * their keys. Values ending in .mp3 are audio; the rest are JSON.
     */
    val urls = hashMapOf(
            "trust_strip" to "https://assets.example/creation/trust_strip.json",
            "timer" to "https://assets.example/creation/timer.json",
            "social_strip_name_city" to "https://assets.example/creation/social_strip_name_city.json",
            "rb_winner" to "https://assets.example/creation/rb_winner.json",
            "rb_winner_cell_glitter" to "https://assets.example/creation/rb_winner_cell_glitter.json",
            "rb_intro" to "https://assets.example/creation/rb_intro.json",
            "pinned_product" to "https://assets.example/creation/pinned_product.json",
            "paywall_sparkling_anim" to "https://assets.example/creation/paywall_sparkling_anim.json",
            "glaze" to "https://assets.example/creation/glaze.json",
            "follow_widget_glitter" to "https://assets.example/creation/follow_widget_glitter.json",
            "deal_of_the_hour" to "https://assets.example/creation/deal_of_the_hour.json",
            "bottom_bar_nudge" to "https://assets.example/creation/bottom_bar_nudge.json",
            "anim_upcoming_preview" to "https://assets.example/creation/anim_upcoming_preview.json",
            "anim_selfie_button_tooltip" to "https://assets.example/creation/anim_selfie_button_tooltip.json",
            "anim_pitara_open_state" to "https://assets.example/creation/anim_pitara_open_state.json",
            "anim_pitara_open_state_red" to "https://assets.example/creation/anim_pitara_open_state_red.json",
            "anim_pitara_entry_state" to "https://assets.example/creation/anim_pitara_entry_state.json",
            "anim_pitara_complete_state" to "https://assets.example/creation/anim_pitara_complete_state.json",
            "anim_pitara_complete_state_red" to "https://assets.example/creation/anim_pitara_complete_state_red.json",
            "anim_pitara_complete_state_big" to "https://assets.example/creation/anim_pitara_complete_state_big.json",
            "anim_pitara_active_state" to "https://assets.example/creation/anim_pitara_active_state.json",
            "anim_pitara_active_state_red" to "https://assets.example/creation/anim_pitara_active_state_red.json",
            "anim_pitara_active_state_big" to "https://assets.example/creation/anim_pitara_active_state_big.json",
            "anim_hand_bounce" to "https://assets.example/creation/anim_hand_bounce.json",
            "anim_billboard_button_tooltip" to "https://assets.example/creation/anim_billboard_button_tooltip.json",
            "calling" to "https://assets.example/creation/calling.json",
            "live_circle_animation" to "https://assets.example/creation/live_circle_animation.json",

            //audio
            "rb_intro_lottie_music" to "https://assets.example/creation/rb_intro_lottie_music.mp3",
            "rb_item_show_music" to "https://assets.example/creation/rb_item_show_music.mp3",
            "rb_vote_done_music" to "https://assets.example/creation/rb_vote_done_music.mp3",
            "rb_winner_lottie_music" to "https://assets.example/creation/rb_winner_lottie_music.mp3",

            //sticky elements
            "sticky_fire" to "https://assets.example/creation/fire_lottie.json",
            "sticky_spark" to "https://assets.example/creation/spark.json",
            "sticky_ting" to "https://assets.example/creation/ting.json",

            "add_to_zing" to "https://assets.example/creation/add_to_zing_bright.json"
    )

    companion object
}
