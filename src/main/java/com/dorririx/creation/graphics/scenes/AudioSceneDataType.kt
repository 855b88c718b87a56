package com.dorririx.creation.graphics.scenes

/**
 * The keys under which a scene takes or hands out a piece of its state (setProperty/getProperty,
 * setData, getBooleanValue): its look (tune, geometry, crop), what drives it (audio track,
 * visualiser, media player, faces), a game scene's state (score, ending message) and a react
 * scene's playback and layout (react.SceneKeys).
 */
enum class AudioSceneDataType {
    AUDIO_TRACK,
    VISUALIZER,
    MEDIA_PLAYER,
    RENDER_FLAG,
    BRIGHTNESS,
    CONTRAST,
    SATURATION,
    SCENE_ADJUSTMENT,
    CROP_RECT,
    ROTATION,
    SCALE,
    TRANSLATION,
    FACES,
    RESET,
    SCORE,
    IS_GAME,
    ENDING_MESSAGE,
    PLAY,
    PAUSE,
    SEEK,
    SPEED,
    VOLUME,
    TEMPLATE_DATA
}
