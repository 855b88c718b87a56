/*
 * Exposes header title, result and count as flows, with setters for the header text and the count.
 */
package vibe.canvas

import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import kotlinx.coroutines.flow.Flow

interface CanvasHeaderState {
    val titleFlow: Flow<VibeHeaderData?>
    fun setHeader(title: String?, subtitle: String?)
    val resultFlow: Flow<Result<Any>?>
    fun setCount(count: Long?)
    val countFlow: Flow<Long?>?
}
