/*
 * Koin definition that exposes a new PlayerAnalyticsImpl as a LogEventSource, so consumers resolve
 * it by that interface type rather than the implementation class.
 */
package com.dorririx.injector.koin

import com.melravo.playercore.adaptive.PlayerAnalyticsImpl
import org.koin.core.scope.Scope
import app.player.download.LogEventSource
import org.koin.core.parameter.ParametersHolder

object PlayerAnalyticsFactory : Function2<Scope, ParametersHolder, LogEventSource> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): LogEventSource {
        return PlayerAnalyticsImpl()
    };
}
