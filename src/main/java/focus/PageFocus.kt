/*
 * A focus flag with an id, which by default gets a new createEnvironment().newId() value on each
 * construction.
 */
package focus

import com.dorririx.composable_respository.createEnvironment

data class PageFocus(
    val isFocused: Boolean,
    val uuid: String = createEnvironment().newId(),
)
