/*
 * Koin definition that creates a StickyNoteMapperImpl as the StickyNoteMapper from the canvas
 * index tracker, logged-in user data and event recorder in the scope.
 */
package com.dorririx.injector.koin

import app.stickynote.StickyNoteMapper
import com.dorririx.login_api.LoggedInUserData
import analytics.core.EventRecord
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vibe.canvas.CanvasIndexTracker
import vibe.sticky.StickyNoteMapperImpl

object StickyNoteMapperDefinition: Function2<Scope, ParametersHolder, StickyNoteMapper> {
    override fun invoke(scope: Scope, paramHolder: ParametersHolder): StickyNoteMapper {
        // Arguments are positional, and the final two are always passed as null.
        return StickyNoteMapperImpl(
            scope.get<CanvasIndexTracker>(), scope.get<LoggedInUserData>(), scope.get<EventRecord>(), null, null
        )
    }
}
