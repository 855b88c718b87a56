package mg

import chat.ChatViewModel
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder

/**
 * A live stream runs as a vibe (its canvas and RTM source) only with vibes on (the "vibesConfig"
 * flag, as the viewer's pages read it) and while its chat session is open.
 */
fun isVibeEnabled(chatViewModel: ChatViewModel): Boolean =
    FeatureRegistriesComponentHolder.component.featureFlags.vibesConfig.isEnabled && chatViewModel.isActive()
