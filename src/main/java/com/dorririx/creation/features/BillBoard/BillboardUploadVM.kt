/*
 * Uploads a billboard file and then records it, exposing progress as Compose state.
 * uploadBillBoard sets Loading, then suspends in uploadFileToGcs until an upload callback returns
 * a path or null. Only when there is a path does it call saveBillboardEntry through the
 * repository. The outcome is Success carrying the uploaded path, or Failure when the upload yields
 * no path or the repository reports false.
 */
package com.dorririx.creation.features.BillBoard

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.dorririx.core.di.CoreComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import upload.SimpleUploadMedia
import java.io.File

class BillboardUploadVM : ViewModel() {

    /**
     * Idle is the value until the first upload starts, and Success is the only state that carries
     * data.
     */
    sealed class UploadState {
        object Idle : UploadState()
        object Loading : UploadState()
        data class Success(val url: String) : UploadState() {
            override fun toString(): String = "SUCCESS(url=$url)"
        }
        object Failure : UploadState()
    }

    private val repository = BillboardUploadRepositoryImp()

    /**
     * Only uploadBillBoard writes this; callers read it through uiState as a read-only State.
     */
    private val state = mutableStateOf<UploadState>(UploadState.Idle)
    val uiState: State<UploadState> get() = state

    private suspend fun saveBillboardEntry(
        uploadPath: String,
        streamID: String,
        channelId: String
    ): Boolean {
        val updateModel = BillboardEntryModel(uploadPath, streamID, channelId)

        return repository.updateBillboardEntry(updateModel)
    }

    /**
     * Returns the path the success callback resumes with, or null when the upload fails or the
     * success result is not a String.
     */
    private suspend fun uploadFileToGcs(uri: String, lifecycleOwner: LifecycleOwner): String? {
        // Suspends until one of the two callbacks resumes it. Both check isActive, so a callback
        // that arrives after cancellation or a first resume is ignored. The upload follows the
        // owner's lifecycle, whose observers may only be added on the main thread.
        return withContext(Dispatchers.Main) { suspendCancellableCoroutine { continuation ->
            CoreComponentHolder.component.getFirebase().uploadMediaObject(
                SimpleUploadMedia(uri, "billboard", File(uri).name),
                UploadSuccessCallback(continuation),
                null,
                UploadFailureCallback(continuation),
                lifecycleOwner
            )
        } }

    }

    suspend fun uploadBillBoard(
        uri: String,
        streamId: String,
        channelId: String,
        lifecycleOwner: LifecycleOwner
    ) {
        withContext(Dispatchers.IO) {
            state.value = UploadState.Loading

            // upload bb file
            val uploadFilePath = uploadFileToGcs(uri, lifecycleOwner)

            // A null path skips saving, so no entry is recorded for a failed upload.
            if (uploadFilePath == null) {
                state.value = UploadState.Failure
                return@withContext
            }

            // save data to us

            val saved = saveBillboardEntry(uploadFilePath, streamId, channelId)

            if (saved)
                state.value = UploadState.Success(uploadFilePath)
            else
                state.value = UploadState.Failure
        }
    }
}
