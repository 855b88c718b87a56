/*
 * A string map that builds a PNG URL for one resolution key from the "imgPre" entry, the
 * resolution and that resolution's own value.
 */
package com.dorririx.common.constants

class ImageURLni : HashMap<String, String?>() {
    fun getImageUrl(resolution: String) = Companion.buildImageUrl(this, resolution)
    companion object {
        // Builds "<imgPre>_<resolution><value>.png" when the resolution is present
        fun buildImageUrl(map: Map<String, String?>?, resolution: String): String? = map?.let {
            // Stays null when the map is null or the resolution is missing or maps to null; if
            // "imgPre" is absent, toString puts the text "null" at the front.
            var url: String? = null
            map[resolution]?.let {
                url = map["imgPre"].toString() + "_" + resolution + map[resolution] + ".png"
            }
            url
        }
    }
}
