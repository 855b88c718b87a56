package toolbar

import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import models.CreationIconModel

/**
 * The camera toolbar's icons (CameraActionsLayoutView): the ids CameraFragment.onIconClick handles,
 * with their labels and images.
 */
object ToolbarItemsProvider {

    fun getItems(): List<CreationIconModel> {
        val resources = ResourceProviderComponentHolder.getComponent().resourceProvider()
        return listOf(
            CreationIconModel("flip", resources.getString(R.string.camera_tool_flip), R.drawable.icon_camera_flip),
            CreationIconModel("flash", resources.getString(R.string.camera_tool_flash), R.drawable.ic_flash),
            CreationIconModel("speed", resources.getString(R.string.camera_tool_speed), R.drawable.ic_speed),
            CreationIconModel("timer", resources.getString(R.string.camera_tool_timer), R.drawable.ic_timer),
            CreationIconModel("beauty", resources.getString(R.string.camera_tool_beauty), R.drawable.ic_beauty_off),
            CreationIconModel("brightness", resources.getString(R.string.camera_tool_brightness), R.drawable.ic_brightness)
        )
    }
}
