/*
 * Passed to the story status fragment built by CreationBridgeImpl; its setVisible declares
 * reflective exceptions.
 */
package com.dorririx.homeImpl.util

import java.lang.reflect.InvocationTargetException

interface StoryStatusIndicator {
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun setVisible(isVisible: Boolean)
}
