package vibe.canvas

import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import kotlinx.coroutines.flow.e_2

/**
 * setHeader sets title and subtitle together; the count is set separately, and countFlow itself
 * may be null.
 */
interface CanvasHeaderState {
    val titleFlow: e_2<VibeHeaderData?>
    fun setHeader(title: String?, subtitle: String?)
    val resultFlow: e_2<Result<Any>?>
    fun setCount(count: Long?)
    val countFlow: e_2<Long?>?
}
