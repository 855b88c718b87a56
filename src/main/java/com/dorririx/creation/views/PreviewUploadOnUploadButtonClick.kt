package com.dorririx.creation.views

import com.dorririx.creation.fragments.AVUploadPreviewFragment

/**
 * A list-taking upload callback that ignores its argument and does nothing.
 */
internal object PreviewUploadOnUploadButtonClick : Function1<List<AVUploadPreviewFragment.MediaPreviewItem>, Unit> {

    override fun invoke(p1: List<AVUploadPreviewFragment.MediaPreviewItem>) {
    }
}
