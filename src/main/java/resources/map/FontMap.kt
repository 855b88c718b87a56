/*
 * Maps font names to font resource ids; unknown names return null from the map.
 */
package resources.map

object FontMap {
    val fonts: HashMap<String, Int> = HashMap<String, Int>().apply {
        put("sora", com.dorririx.common.R.font.sora)
        put("sora_semibold", com.dorririx.common.R.font.sora_semibold)
        put("sora_bold", com.dorririx.common.R.font.sora_bold)
        put("sora_extrabold", com.dorririx.common.R.font.sora_extrabold)
        // The "sora_black" key resolves to the regular sora font id, the same value as "sora".
        put("sora_black", com.dorririx.common.R.font.sora)
    }
}
