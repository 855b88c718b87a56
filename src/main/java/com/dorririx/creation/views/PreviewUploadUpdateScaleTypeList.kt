package com.dorririx.creation.views

/**
 * An index callback with an empty body.
 */
internal object PreviewUploadUpdateScaleTypeList : Function1<Int, Unit> {

    override fun invoke(p1: Int) {
    }
}
