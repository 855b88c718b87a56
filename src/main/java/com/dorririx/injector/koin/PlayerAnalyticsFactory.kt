package com.dorririx.injector.koin

import com.melravo.playercore.adaptive.PlayerAnalyticsImpl
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import app.player.download.LogEventSource
import sx.a_2

/**
 * Ignores the scope and parameters; every call returns a new PlayerAnalyticsImpl with no
 * dependencies.
 */
object PlayerAnalyticsFactory : Function2<Scope, a_2, LogEventSource> {

    override fun invoke(p1: Scope, p2: a_2): LogEventSource {
        return PlayerAnalyticsImpl()
    };
}
