package com.dorririx.creation.graphics.gles

/**
 * A node of a scene: its translation, rotation and scale (x, y, z), its alpha and
 * visibility (0 visible, 1 invisible, 2 gone, 3 killed) and whether its media plays. The transform
 * arrays are the drawable's own, so a caller holding them sees every later change.
 */
open class Drawable2 {
    val translate = DoubleArray(3)
    val rotate = DoubleArray(3)
    val scale = doubleArrayOf(1.0, 1.0, 1.0)
    private var alpha = 1f
    private var visibility = 0
    private var playing = false
    private var drawableId: String? = null
    val children = ArrayList<Drawable2>()

    fun setTranslate(values: DoubleArray) {
        values.copyInto(translate, 0, 0, minOf(values.size, 3))
    }

    fun setRotate(values: DoubleArray) {
        values.copyInto(rotate, 0, 0, minOf(values.size, 3))
    }

    fun setScale(values: DoubleArray) {
        values.copyInto(scale, 0, 0, minOf(values.size, 3))
    }

    fun setScale(x: Double, y: Double, z: Double) {
        setScale(doubleArrayOf(x, y, z))
    }

    fun setTranslation(x: Double, y: Double, z: Double) {
        setTranslate(doubleArrayOf(x, y, z))
    }

    fun setRotation(x: Double, y: Double, z: Double) {
        setRotate(doubleArrayOf(x, y, z))
    }

    fun setDrawableId(drawableId: String?) {
        this.drawableId = drawableId
    }

    fun addChild(child: Drawable2) {
        children.add(child)
    }

    fun setAlpha(alpha: Float) {
        this.alpha = alpha
    }

    fun setVisibility(visibility: Int) {
        this.visibility = visibility
    }

    /**
     * A plain drawable has no media to start over, so restart is not read here; it keeps whether it
     * plays.
     */
    open fun setPlaying(playing: Boolean, restart: Boolean) {
        this.playing = playing
    }

    fun isPlaying(): Boolean = playing

    /**
     * Stops the drawable's media before release, unless keepPlaying; its children too, unless
     * keepChildren.
     */
    fun prepareRelease(keepPlaying: Boolean, keepChildren: Boolean) {
        if (!keepPlaying) {
            setPlaying(false, false)
        }
        if (!keepChildren) {
            children.forEach { it.prepareRelease(false, false) }
        }
    }

    /** Releases the children with it and marks the drawable killed. */
    open fun release() {
        children.forEach { it.release() }
        children.clear()
        visibility = 3
    }

    /**
     * A drawable with this one's transform, alpha, visibility and id holding the same children;
     * children added to the copy leave this one as it is.
     */
    fun clone(): Drawable2 = Drawable2().also {
        it.setTranslate(translate)
        it.setRotate(rotate)
        it.setScale(scale)
        it.alpha = alpha
        it.visibility = visibility
        it.drawableId = drawableId
        it.children.addAll(children)
    }

    /** Whether it draws anything: a drawable is drawn through its children. */
    fun hasContent(): Boolean = children.isNotEmpty()
}
