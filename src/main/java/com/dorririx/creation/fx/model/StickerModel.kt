package com.dorririx.creation.fx.model

import com.dorririx.creation.util.ColorDefaults
import com.dorririx.common.config.StickerPositionConfig

/**
 * A POJO representation of sticker item.
 *
 * @property id sticker id.
 * @property name sticker name.
 * @property thumbnailUrl sticker thumbnail url.
 * @property serverId sticker server id.
 * @property trackName sticker track name.
 * @property label sticker label.
 * @property stickerPositionConfig sticker position config.
 * @property type sticker type.
 * @property representativeColor representative color of the sticker.
 *
 */

class StickerModel(
    override val id: String, override var name: String,
    override val thumbnailUrl: String, private val serverId: String, override val trackName: String,
    val stickerPositionConfig: StickerPositionConfig,
    val type: Type = Type.STICKER,
    override val label: String? = null,
    val representativeColor: Int = ColorDefaults.defaultColor()
): BaseFxDescription {


    /**
     * Used to check if sticker is showing sticker or poll.
     */
    enum class Type {
        STICKER,
        POLL
    }

    /**
     * This companion is empty. It exists so extensions can be declared on StickerModel.Companion.
     */
    companion object {}

    /**
     * Includes serverId even though it is private, so logs show the full identity used by equals.
     */
    override fun toString(): String {
        return "StickerModel(id=$id, name=$name, thumbnailUrl=$thumbnailUrl, serverId=$serverId, trackName=$trackName, stickerPositionConfig=$stickerPositionConfig, type=$type, label=$label, representativeColor=$representativeColor)"
    }

    /**
     * Compares all nine constructor values, including the private serverId. Keep this in step with
     * hashCode.
     */
    override fun equals(obj : Any?) : Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is StickerModel)  {
            return false
        }

        if (id != obj.id)  {
            return false
        }
        // name is a var. Changing it after the model is placed in a hash-based set or map changes
        // both equality and the hash.
        if (name != obj.name)  {
            return false
        }
        if (thumbnailUrl != obj.thumbnailUrl)  {
            return false
        }
        if (serverId != obj.serverId)  {
            return false
        }
        if (trackName != obj.trackName)  {
            return false
        }
        if (stickerPositionConfig != obj.stickerPositionConfig)  {
            return false
        }
        if (type != obj.type)  {
            return false
        }
        if (label != obj.label)  {
            return false
        }
        if (representativeColor != obj.representativeColor) {
            return false
        }

        return true
    }

    /**
     * Combines the same fields in the same order as equals, multiplying by 31 at each step. A null
     * label contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + serverId.hashCode()
        result = 31 * result + trackName.hashCode()
        result = 31 * result + stickerPositionConfig.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        result = 31 * result + representativeColor.hashCode()
        return result
    }
}
