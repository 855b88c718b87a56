package com.dorririx.creation.fragments

/**
 * What the upload preview's composables call on their screen: each member hands back the action
 * the screen takes (mark an item for removal and remove it, switch an item's scale type, name an
 * item, upload the list).
 */
interface AVUploadPreviewListeners {

    fun onUploadButtonClick(): (List<AVUploadPreviewFragment.MediaPreviewItem>) -> Unit

    fun updateRemoveMediaIndex(): (Int) -> Unit

    fun updateScaleTypeList(): (Int) -> Unit

    fun removeMediaFromList(): () -> Unit

    fun updateAVNameList(): (Int, String) -> Unit
}
