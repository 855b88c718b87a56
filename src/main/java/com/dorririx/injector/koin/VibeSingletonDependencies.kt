/*
 * Registers a Koin module with one VibeSingletonScope instance; inside that scope, one PathParser
 * and one MuteToolTipInfo are created and shared by everything resolving from it.
 */
package com.dorririx.injector.koin

import com.dorririx.common.utils.PathParser
import com.dorririx.lib_vibe_common_api.data.MuteToolTipInfo
import com.dorririx.lib_vibe_common_api.scopes.VibeSingletonScope
import org.koin.dsl.module

val vibeSingletonDependencies = module {
    single {
        VibeSingletonScope()
    }
    scope<VibeSingletonScope> {
        scoped<PathParser> {
            PathParser()
        }

        scoped<MuteToolTipInfo> {
            MuteToolTipInfo()
        }
    }
}
