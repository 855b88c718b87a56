package com.dorririx.creation.views

/**
 * An index-and-name callback that does nothing.
 */
internal object PreviewUploadUpdateAVNameList : Function2<Int, String, Unit> {

    override fun invoke(p1: Int, p2: String) {
    }
}
