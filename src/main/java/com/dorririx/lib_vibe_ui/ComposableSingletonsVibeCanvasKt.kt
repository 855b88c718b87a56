/*
 * Holds five composable lambdas, each drawing an empty box that fills the available width with 25
 * dp padding and a solid background; four use blue and only lambda2 uses yellow. Each lambda sits
 * in a mutable JVM field beside a getter that returns that field's current value.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The background is applied after the padding in each modifier chain, so it covers only the area
 * inside the 25 dp inset.
 */
internal object ComposableSingletonsVibeCanvasKt {
    // Full-width padded box filled with a solid color
    @JvmField
    var lambda1: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().padding(25.dp).background(Color.Blue))
    }
    /**
     * Reads the var on every call, so reassigning lambda1 changes what later callers get.
     */
    fun getLambda1(): @Composable () -> Unit  {
        return lambda1
    }

    /**
     * Same layout as the others, but with Color.Yellow instead of Color.Blue.
     */
    @JvmField
    var lambda2: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().padding(25.dp).background(Color.Yellow))
    }
    fun getLambda2(): @Composable () -> Unit  {
        return lambda2
    }

    /**
     * Draws exactly what lambda1 draws, as do lambda4 and lambda5.
     */
    @JvmField
    var lambda3: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().padding(25.dp).background(Color.Blue))
    }
    fun getLambda3(): @Composable () -> Unit  {
        return lambda3
    }

    @JvmField
    var lambda4: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().padding(25.dp).background(Color.Blue))
    }
    fun getLambda4(): @Composable () -> Unit  {
        return lambda4
    }

    @JvmField
    var lambda5: @Composable () -> Unit = {
        Box(Modifier.fillMaxWidth().padding(25.dp).background(Color.Blue))
    }
    fun getLambda5(): @Composable () -> Unit  {
        return lambda5
    }
}
