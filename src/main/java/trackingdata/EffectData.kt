package trackingdata

import musicmeta.AudioMusicMeta

/**
 * What the tracking JSON the camera is opened with says of its effect: the effect's id and the
 * music it brings (the first of its music list plays when no music is picked). Read by Gson.
 */
class EffectData(val effectId: String? = null, val audioConfig: AudioConfig? = null) {

    class AudioConfig(val musicList: MusicList? = null)

    class MusicList(val items: List<AudioMusicMeta>? = null)
}
