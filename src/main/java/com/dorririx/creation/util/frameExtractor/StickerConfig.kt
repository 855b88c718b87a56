package com.dorririx.creation.util.frameExtractor

import android.graphics.Bitmap

/** The trimmer's frame source types. */
object StickerConfig {

    /** Gives a clip's frames by time: set its file, ask for frames, then release it. */
    interface FrameExtractor {
        fun setDataSource(path: String)
        fun getFrameAtTime(timeUs: Long): Bitmap?
        fun release()
    }
}
