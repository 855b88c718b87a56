package com.dorririx.ai_creation_impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.ai_creation_api.di.EnhanceScope
import com.dorririx.ai_creation_api.di.GenerationScope
import com.dorririx.ai_creation_api.di.QuabetecScope
import org.koin.compose.LocalKoinScope
import org.koin.compose.koinInject

internal object ComposableSingletonsSyteVoBaseUiKt {
    val quabetecContent: @Composable () -> Unit = {
        Quabetec()
    }
    /**
     * QuabetecScope is resolved from the enclosing Koin scope first; its scope then becomes
     * LocalKoinScope, so koinInject calls inside Quabetec() resolve from it.
     */
    val quabetecScreen: @Composable () -> Unit = {
        val quabetecScope = koinInject<QuabetecScope>()
        val currentScope = quabetecScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope, content = quabetecContent)
    }
    val enhanceContent: @Composable () -> Unit = {
    }
    val enhanceScreen: @Composable () -> Unit = {
        val enhanceScope = koinInject<EnhanceScope>()
        val currentScope = enhanceScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope, content = enhanceContent)
    }
    val generationContent: @Composable () -> Unit = {
        Generation()
    }
    /**
     * Same order as quabetecScreen: Generation() and its koinInject calls resolve from GenerationScope's
     * scope.
     */
    val generationScreen: @Composable () -> Unit = {
        val generationScope = koinInject<GenerationScope>()
        val currentScope = generationScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope, content = generationContent)
    }
}
