package react

import com.dorririx.creation.graphics.scenes.AudioSceneDataType

/**
 * The react scene's properties (ScenePropertiesInterface.setProperty): the reacted video's
 * playback as the user drives it (play, pause, seek to a time in ms, speed, volume) and the
 * layout of the camera and the video (TemplateData).
 */
object SceneKeys {
    val PLAY = AudioSceneDataType.PLAY
    val PAUSE = AudioSceneDataType.PAUSE
    val SEEK = AudioSceneDataType.SEEK
    val SPEED = AudioSceneDataType.SPEED
    val VOLUME = AudioSceneDataType.VOLUME
    val TEMPLATE_DATA = AudioSceneDataType.TEMPLATE_DATA
}
