/*
 * Describes one texture-based video frame. Format, size, rotation and transform matrix are fixed
 * at construction, while the texture id, timestamp and EGL context are set later through setters.
 * Equality and hashing compare only the fixed fields, so frames that differ in texture, timestamp
 * or context count as equal.
 */
package com.dorririx.dorririx_core_live.datalayer

import android.opengl.EGL14
import android.opengl.EGLContext

class TextureFrame(
    private val format: Int,
    private val width: Int,
    private val height: Int,
    private val rotation: Int,
    private val matrix: FloatArray
) {

    /**
     * Stays at -1 until setTextureId is called.
     */
    private var textureId: Int = -1
    private var timestamp: Long = 0
    /**
     * Starts as EGL_NO_CONTEXT rather than null, though setEglContext accepts null.
     */
    private var eglContext: EGLContext? = EGL14.EGL_NO_CONTEXT

    fun getFormat(): Int = format

    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getRotation(): Int = rotation

    fun getMatrix(): FloatArray = matrix

    fun getTextureId(): Int = textureId

    fun getEglContext(): EGLContext? = eglContext

    fun setTextureId(textureId: Int) {
        this.textureId = textureId
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setEglContext(eglContext: EGLContext?) {
        this.eglContext = eglContext
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextureFrame) return false

        if (format != other.format) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (rotation != other.rotation) return false
        // contentEquals compares the elements, whereas the default array equals would compare
        // references.
        if (!matrix.contentEquals(other.matrix)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = format.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + rotation.hashCode()
        // contentHashCode matches the contentEquals check, so equal frames hash alike.
        result = 31 * result + matrix.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "AgoraTextureFrame(format=$format, width=$width, height=$height, rotation=$rotation, matrix=${matrix.contentToString()})"
    }
}
