package com.dorririx.creation.views

/**
 * An index callback that ignores its argument.
 */
internal object PreviewUploadUpdateRemoveMediaIndex : Function1<Int, Unit> {

    override fun invoke(p1: Int) {
    }
}
