/*
 * Keeps one shared handler instance for the media list page: the `lambda1` field is built once
 * from the fixed key -1318715349 and `ClickBlockingBox`, and `getLambda1` hands back whatever that
 * field holds at the time.
 */
package com.dorririx.creation.presentation.compose.pages.av_media_list

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.d0_2
import androidx.compose.runtime.Updater
import androidx.compose.runtime.d_2
import androidx.compose.runtime.e_2
import androidx.compose.runtime.g_2
import androidx.compose.runtime.i_2
import androidx.compose.runtime.w1_2
import androidx.compose.ui.b_2
import androidx.compose.ui.f_2
import androidx.compose.ui.graphics.v1_2
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import xt.ItemClickHandler

object ComposableSingletonsAVMediaListPageKt {
    /**
     * Built when the object is first used, by passing key -1318715349, `false` and
     * `ClickBlockingBox` to `b_2.c`, then cast to the handler type. Because it is a `var`, a
     * reassignment is what later `getLambda1` calls return.
     */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    var lambda1: ItemClickHandler<d0_2, g_2, Int, Unit> =
        androidx.compose.runtime.internal.b_2.c(-1318715349, false, ClickBlockingBox) as ItemClickHandler<d0_2, g_2, Int, Unit>

    // Empty box with a background whose click handler does nothing, so it swallows clicks.
    private object ClickBlockingBox : ItemClickHandler<d0_2, g_2, Int, Unit> {
        override fun invoke(it: d0_2, composer: g_2, changed: Int) {
            // The mask 0x51 keeps bits 0, 4 and 6. So `changed` = 16 or 48 gives 16 and `j()` is
            // checked, while 17 gives 17 and goes straight to the else branch.
            if ((changed and 0x51) == 16 && composer.j()) {
                composer.N()
            } else {
                // Traced under the same key as the field, so the two must match.
                if (i_2.I()) {
                    i_2.U(-1318715349, changed, -1, "com.dorririx.creation.presentation.compose.pages.av_media_list.ComposableSingletons\$AVMediaListPageKt.lambda-1.<anonymous> (AVMediaListPage.kt:168)")
                }
                val modifier = ClickableKt.e(BackgroundKt.d(f_2.c0, v1_2.b.j(), null, 2, null), false, null, null, {}, 7, null)
                // Each of the three `C` calls here is paired with one of the `U` calls at the end,
                // so adding or removing one breaks the order.
                composer.C(733328855)
                val measurePolicy = BoxKt.g(b_2.a.o(), false, composer, 0)
                composer.C(-1323940314)
                val compositeKeyHash = e_2.a(composer, 0)
                val localMap = composer.r()
                val companion = ComposeUiNode.e0
                val constructor = companion.a()
                val skippableContent = LayoutKt.c(modifier)
                if (composer.k() !is d_2) {
                    e_2.c()
                }
                composer.I()
                if (composer.g()) {
                    composer.M(constructor)
                } else {
                    composer.s()
                }
                val updaterComposer = Updater.a(composer)
                Updater.c(updaterComposer, measurePolicy, companion.e())
                Updater.c(updaterComposer, localMap, companion.g())
                val setCompositeKeyHash = companion.b()
                // The hash is written only when `g()` is true or the stored `D()` value differs.
                // With an unchanged hash and `g()` false, both writes are skipped.
                if (updaterComposer.g() || updaterComposer.D() != compositeKeyHash) {
                    updaterComposer.t(compositeKeyHash)
                    updaterComposer.n(compositeKeyHash, setCompositeKeyHash)
                }
                skippableContent.invoke(w1_2.a(w1_2.b(composer)), composer, 0)
                composer.C(2058660585)
                val boxScope = BoxScopeInstance.a
                composer.U()
                composer.v()
                composer.U()
                composer.U()
                if (i_2.I()) {
                    i_2.T()
                }
            }
        }
    }

    /**
     * Reads the field on every call.
     */
    fun getLambda1(): ItemClickHandler<d0_2, g_2, Int, Unit> {
        return lambda1
    }
}
