/*
 * Sends the collected widget post data through a suspending callback and maps the result onto UI
 * state: loading flag, toast and sheet visibility.
 */
package com.dorririx.creation.features.liveStream.view

import androidx.compose.runtime.MutableState
import network.ApiResult
import com.selrofen.dorririx.bff_models.widgets.WidgetPostData
import com.dorririx.common.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import response.SaveResponse

internal suspend fun CoroutineScope.saveWidgetsData(
    saveDetailsClickListener: suspend (List<WidgetPostData>) -> ApiResult<SaveResponse>,
    requestList: ArrayList<WidgetPostData>,
    isLoading: MutableState<Boolean>,
    isSheetOpen: MutableState<Boolean>,
) {
    // Passes a snapshot copy, so later changes to requestList do not reach the callback's list.
    val response = saveDetailsClickListener(requestList.toList())

    // On Loading, only the flag is set; the sheet stays open and the scope is not cancelled.
    when (response) {
        is ApiResult.Loading -> {
            isLoading.value = true
        }
        is ApiResult.Error -> {
            isLoading.value = false
            // A null error or message becomes the text "null" through toString.
            ToastUtils.showToast(response.error?.message.toString())
            isSheetOpen.value = false
            // Cancels the receiver scope after a final result, ending its work.
            cancel()
        }
        is ApiResult.Success -> {
            isLoading.value = false
            ToastUtils.showToast(response.data?.detail?.message.toString())
            isSheetOpen.value = false
            cancel()
        }
    }
}
