/*
 * Draws one cell of a lazy grid of GIFs: the entry at index in items is read as a GifImageInfo and
 * shown with UrlImage inside a sized, clipped box. The image is clickable, and its click action is
 * a GifSelectAction, which hands the item's tiny GIF URL to onGifSelected and stores the item in
 * currentSelectedItem. The action is kept in the composer and replaced only under the condition
 * checked before it is built. A bitmask derived from $changed decides whether the whole cell body
 * runs.
 */
package com.dorririx.homeImpl.giflist

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import com.dorririx.composableRepository.ImageUtilKt
import com.dorririx.lib_vibe_ui.kmp.ui.ModifiersKt

internal class GifGridItemContent(
    private val items: List<Any?>,
    private val onGifSelected: (String) -> Unit,
    private val currentSelectedItem: MutableState<GifImageInfo?>
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        `$this$items`: LazyGridItemScope,
        index: Int,
        `$composer`: Composer,
        `$changed`: Int
    ) {
        var `$dirty` = `$changed`
        // $dirty starts as $changed, and where the bits of mask 14 (scope) or 112 (index) are all
        // zero, they are filled from the calls on $composer: 4 or 2 for the scope, 32 or 16 for
        // the index; for example $changed 0 with calls returning true and then false gives 4 or 16
        // = 20.
        if (`$changed` and 14 == 0) `$dirty` =
            `$dirty` or if (`$composer`.V(`$this$items`)) 4 else 2
        if (`$changed` and 112 == 0) `$dirty` =
            `$dirty` or if (`$composer`.e(index)) 32 else 16
        // The cell is skipped only when $dirty and 731 equals 146 and j() returns true; with
        // $dirty 20, 20 and 731 is 16, not 146, so the cell is built.
        if (`$dirty` and 731 == 146 && `$composer`.j()) {
            `$composer`.N()
        } else {
            // The labelled ComposerKt.U call here and ComposerKt.T at the end are both gated on
            // ComposerKt.I(), so they run together or not at all.
            if (ComposerKt.I()) ComposerKt.U(
                699646206, `$dirty`, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:461)"
            )
            val itemDirty = `$dirty` and 14
            // Every entry of items must be a GifImageInfo; any other value, null included, makes
            // this cast throw.
            val item = items[index] as GifImageInfo
            val baseModifier = Modifier
            val boxModifier = ClipKt.a(
                SizeKt.b(SizeKt.h(baseModifier, 0.0f, 1, null), 0.0f, a1.h_2.k(100), 1, null),
                x.h_2.c(a1.h_2.k(8))
            )
            `$composer`.C(733328855)
            val boxAlignment =
                BoxKt.g(Alignment.Companion.o(), false, `$composer`, 0)
            `$composer`.C(-1323940314)
            val compositeKeyHash = ComposablesKt.a(`$composer`, 0)
            val localMap = `$composer`.r()
            val nodeCompanion = ComposeUiNode.Companion
            val nodeConstructor = nodeCompanion.a()
            val boxContent = LayoutKt.d(boxModifier)
            if (`$composer`.k() !is Applier<*>) {
                ComposablesKt.c()
            }
            `$composer`.I()
            if (`$composer`.g()) {
                `$composer`.M(nodeConstructor)
            } else {
                `$composer`.s()
            }
            val result = Updater.a(`$composer`)
            Updater.c(result, boxAlignment, nodeCompanion.e())
            Updater.c(result, localMap, nodeCompanion.g())
            val setCompositeKeyHash = nodeCompanion.b()
            // The hash is written only when g() returns true or the value read by D() differs from
            // compositeKeyHash, so an unchanged hash is left alone.
            if (result.g() || result.D() != compositeKeyHash) {
                result.t(compositeKeyHash)
                result.n(compositeKeyHash, setCompositeKeyHash)
            }
            boxContent.invoke(SkippableUpdater.a(SkippableUpdater.b(`$composer`)), `$composer`, 0)
            `$composer`.C(2058660585)
            val boxScope = BoxScopeInstance
            val imageModifier = SizeKt.f(baseModifier, 0.0f, 1, null)
            `$composer`.C(-1537930578)
            // The click action is rebuilt only when the callback or the item changed
            val callbackChanged = `$composer`.V(onGifSelected)
            val shouldRecreate =
                ((itemDirty and 112 xor 48) > 32 && `$composer`.V(item) || itemDirty and 48 == 32) or callbackChanged
            // clickAction is the value read back from the composer; a new GifSelectAction is made
            // and written with t() when shouldRecreate holds or when the read value is the one
            // Composer.Companion.a() returns.
            var clickAction = `$composer`.D()
            if (shouldRecreate || clickAction === Composer.Companion.a()) {
                clickAction = GifSelectAction(onGifSelected, item, currentSelectedItem)
                `$composer`.t(clickAction)
            }
            `$composer`.U()
            // The cast needs the value stored above to be the GifSelectAction, which is a () ->
            // Unit.
            val clickableModifier = ModifiersKt.clickModifier(imageModifier, false, clickAction as () -> Unit, 1, null)
            // The image loads the same tinyGifUrl that GifSelectAction passes to onGifSelected.
            ImageUtilKt.UrlImage(item.tinyGifUrl, clickableModifier, null, null, null, `$composer`, 0, 28)
            `$composer`.U()
            `$composer`.v()
            `$composer`.U()
            `$composer`.U()
            if (ComposerKt.I()) ComposerKt.T()
        }
    }
}
