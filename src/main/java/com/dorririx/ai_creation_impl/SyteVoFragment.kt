/*
 * Hosts the SyteVo Compose UI inside a fragment and tints the window bars. The fragment takes its
 * Koin scope from SyteVoScope at construction and binds it to itself. onCreateView then passes
 * that scope and the context to composableLambda through composition locals. The primary colour is
 * applied to the status and navigation bars when the content first composes, and again each time
 * the view reaches RESUMED.
 */
package com.dorririx.ai_creation_impl

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.dorririx.ai_creation_api.di.SyteVoScope
import com.dorririx.composable_respository.provider.LocalContextProvider
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libBaseUi.koin.bindScope
import kotlinx.coroutines.launch
import org.koin.android.scope.AndroidScopeComponent
import org.koin.compose.LocalKoinScope
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatform
import ui.theme.SyteVoColors

class SyteVoFragment : BasePageFragment(), AndroidScopeComponent {

    /**
     * Resolved during construction, so Koin must already be started and SyteVoScope resolvable
     * then.
     */
    override val scope: Scope = KoinPlatform.getKoin().get<SyteVoScope>().scope

    init {
        this.bindScope(scope)
    }

    private fun applyWindowColor(color: Color) {
        // Returns without effect when the fragment has no activity.
        val window = this@SyteVoFragment.activity?.window ?: return
        window.statusBarColor = color.toArgb()
        window.navigationBarColor = color.toArgb()
        // Status bar icons turn dark only when the colour is exactly white.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = color == Color.White
    }

    override fun onFocusChanged(focus: Boolean) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Yields null, so no view is created, when there is no context.
        return context?.let {
            return ComposeView(it).apply {
                setContent {

                    LaunchedEffect(Unit){
                        applyWindowColor(SyteVoColors.colorPrimary)
                    }
                    CompositionLocalProvider(
                        LocalKoinScope provides scope,
                        LocalContextProvider provides context
                    ) {
                        composableLambda()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleScope.launch {
            // Runs again on each return to RESUMED and is cancelled when the view lifecycle is
            // destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                applyWindowColor(SyteVoColors.colorPrimary)
            }
        }
    }
}
