/*
 * Maps string keys to resource ids so code can resolve an image or animation by its name. A lookup
 * with an unknown key returns null rather than throwing.
 */
package resources.map

object DrawableMap {
    /**
     * Public mutable HashMap built once on first access to the object; any caller can add or
     * replace entries.
     */
    val drawables: HashMap<String, Int> = HashMap<String, Int>().apply {
        put("ic_gif_placeholder", com.dorririx.common.R.drawable.ic_gif_placeholder)
        put("ic_sticky_gif_delete", com.dorririx.common.R.drawable.ic_sticky_gif_delete)
        put("ic_sticky_mine_above_three", com.dorririx.common.R.drawable.ic_sticky_mine_above_three)
        put("ic_sticky_mine_below_four", com.dorririx.common.R.drawable.ic_sticky_mine_below_four)
        put("ic_count_zing_reacted", com.dorririx.common.R.drawable.ic_count_zing_reacted)
        put("ic_count_zing_non_reacted", com.dorririx.common.R.drawable.ic_count_zing_non_reacted)
        put("ic_zingy_level_two", com.dorririx.common.R.drawable.ic_zingy_level_two)
        put("ic_vibe_crown", com.dorririx.common.R.drawable.ic_vibe_crown)
        put("ic_dummy_avatar", com.dorririx.common.R.drawable.ic_dummy_avatar)
        put("activity_board_tile", com.dorririx.common.R.drawable.activity_board_tile)
        // This id comes from R.raw, not R.drawable, so values in this map are not all drawable
        // ids.
        put("dorririx_circular_loader", com.dorririx.common.R.raw.dorririx_circular_loader)
    }
}
