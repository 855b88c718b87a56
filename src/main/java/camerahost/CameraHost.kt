package camerahost

import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.models.StoryObject

/** The screen that hosts the camera. */
interface CameraHost {
    /**
     * What the camera's parts read from their host: the render fragment, the story and what the
     * user did on the camera, the longest recording, and how many scenes and segments are recorded.
     */
    interface Callback {
        fun getRenderFragment(): RenderFragment

        fun getStoryObject(): StoryObject

        fun getStoryInfo(): StoryObject.CameraMediaItem

        fun getMaxDuration(): Long

        fun getSceneCount(): Int

        fun getSegmentCount(): Int

        /** The filter swipe on the preview; a host without one has none. */
        fun getCameraControls(): CameraControls? = null
    }
}
