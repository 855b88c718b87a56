/*
 * Two scaling choices for a view: best fit or crop.
 */
package com.dorririx.lib_vibe_common_api.abstraction

enum class ViewScaleType {
    BEST_FIT,
    CROP
}
