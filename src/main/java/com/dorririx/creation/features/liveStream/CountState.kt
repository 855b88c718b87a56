package com.dorririx.creation.features.liveStream

/** A shown count and whether it may grow: the icon badge's count (ImageTextLayoutView). */
class CountState {
    var enabled: Boolean = false
    var count: Int = 0
}
