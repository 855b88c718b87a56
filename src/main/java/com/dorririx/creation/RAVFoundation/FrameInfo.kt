package com.dorririx.creation.RAVFoundation

import android.graphics.Bitmap

/**
 * One frame of a clip's strip on the timeline: its picture, the width it takes and its place in
 * the strip ([type], which picks TimelineFrameView's corners and strokes; -1 none).
 */
class FrameInfo(val bitmap: Bitmap?, val frameWidth: Int, val type: Int)
