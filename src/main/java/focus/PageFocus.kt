package focus

import com.dorririx.composable_respository.EnvironmentFactory

/**
 * Each instance gets a fresh uuid by default, so otherwise equal focus states compare unequal.
 */
internal data class PageFocus(
    val isFocused: Boolean,
    val uuid: String = EnvironmentFactory.createEnvironment().generateUuid(),
)
