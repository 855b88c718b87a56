/*
 * Holds one serializable image entry of media data: a type string, an id overriding the base id,
 * image properties and an image string, all compared and hashed by value.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registered under the serial name image, which marks this subtype when media data is serialized
 * polymorphically.
 */
@Serializable
@SerialName("image")
class ImageData : MediaData {
    private val ty: String?
    override val iid: String?
    val props: ImageProperties?
    val img: String?

    constructor(ty: String?, iid: String?, props: ImageProperties?, img: String?) : super() {
        this.ty = ty
        this.iid = iid
        this.props = props
        this.img = img
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ImageData) {
            return false
        }
        if (ty != other.ty) {
            return false
        }
        if (iid != other.iid) {
            return false
        }
        if (props != other.props) {
            return false
        }
        if (img != other.img) {
            return false
        }
        return true
    }

    /**
     * Null fields count as zero; hashing the same four fields that equals compares keeps equal
     * objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = ty?.hashCode() ?: 0
        result = result * 31 + (iid?.hashCode() ?: 0)
        result = result * 31 + (props?.hashCode() ?: 0)
        result = result * 31 + (img?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ImageData(ty=$ty, iid=$iid, props=$props, img=$img)"
    }
}
