package com.dorririx.ai_creation_impl.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.dorririx.ai_creation_api.di.EnhanceScope
import com.dorririx.ai_creation_api.di.GenerationScope
import com.dorririx.ai_creation_api.di.QuabetecScope
import org.koin.compose.LocalKoinScope
import org.koin.compose.koinInject

internal object ComposableSingletonsSyteVoBaseUiKt {
    val lambda1: @Composable () -> Unit = {
        Quabetec()
    }
    /**
     * QuabetecScope is resolved from the enclosing Koin scope first; its scope then becomes
     * LocalKoinScope, so koinInject calls inside Quabetec() resolve from it.
     */
    val lambda2: @Composable () -> Unit = {
        val quabetecScope = koinInject<QuabetecScope>()
        val currentScope = quabetecScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope, content = lambda1)
    }
    val lambda3: @Composable () -> Unit = {
    }
    val lambda4: @Composable () -> Unit = {
        val enhanceScope = koinInject<EnhanceScope>()
        val currentScope2 = enhanceScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope2, content = lambda3)
    }
    val lambda5: @Composable () -> Unit = {
        Generation()
    }
    /**
     * Same order as lambda2: Generation() and its koinInject calls resolve from GenerationScope's
     * scope.
     */
    val lambda6: @Composable () -> Unit = {
        val generationScope = koinInject<GenerationScope>()
        val currentScope3 = generationScope.scope
        CompositionLocalProvider(LocalKoinScope provides currentScope3, content = lambda5)
    }
}
