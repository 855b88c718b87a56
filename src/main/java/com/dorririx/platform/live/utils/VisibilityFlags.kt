package com.dorririx.platform.live.utils

/**
 * Which of a live stream's togglable views (OBSTogglableViews) the stream's overlay lets show:
 * all do until the overlay turns one off.
 */
class VisibilityFlags {
    var ama = true
    var comment = true
    var gift = true
    var like = true
    var pinnedAma = true
    var pitara = true
    var poll = true
    var reactionStream = true
    var share = true
    var suggestion = true
    var trustStrip = true
}
