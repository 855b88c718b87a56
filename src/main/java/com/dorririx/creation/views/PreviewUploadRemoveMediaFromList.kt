package com.dorririx.creation.views

/**
 * A no-argument callback whose body is empty.
 */
internal object PreviewUploadRemoveMediaFromList : Function0<Unit> {

    override fun invoke() {
    }
}
