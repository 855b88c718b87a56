package com.dorririx.launcher

import android.graphics.RectF
import com.dorririx.common.utils.PathParser
import com.dorririx.lib_vibe_common_api.scopes.VibeCreatorScope
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/**
 * From the program's start (the manifest's application and initializers, which load
 * getVibesModules()): a vibe creator scope opened under the vibe singleton finds the singleton's
 * path parser, the one that turns a canvas shape's path data into a Path.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeKoinStartTest {

    @Test
    fun aCreatorScopeSharesTheSingletonsPathParser() {
        val singleton = GlobalContext.get().get<VibeSingletonScope>()
        val creator = singleton.scope.get<VibeCreatorScope>()

        val parser = creator.scope.get<PathParser>()
        assertSame(singleton.scope.get<PathParser>(), parser)

        val bounds = RectF()
        parser.getPath("M0,0 L40,0 L40,20 L0,20 Z").computeBounds(bounds, true)
        assertEquals(RectF(0f, 0f, 40f, 20f), bounds)
    }
}
