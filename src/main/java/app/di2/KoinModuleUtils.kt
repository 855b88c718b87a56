/*
 * Flattens module graphs into one ordered set and raises definition-override errors.
 */
package app.di2

import org.koin.core.error.DefinitionOverrideException
import org.koin.core.instance.InstanceFactory

/**
 * Depth-first walk. Reversing the input makes removeLast pop the first module first: for [A, B]
 * the deque is [B, A], so A is visited before B. The linked set keeps first-visit order and skips
 * duplicates.
 */
internal fun collectModules(modules: List<KoinModule>): Set<KoinModule> {
    val result = linkedSetOf<KoinModule>()
    val deque = ArrayDeque(modules.asReversed())
    while (deque.isNotEmpty()) {
        val module = deque.removeLast()
        // Dig down in dependencies
        if (result.add(module)) {
            module.includedModules.forEach {
                if (!result.contains(it)) {
                    deque.add(it)
                }
            }
        }
    }
    return result
}

internal fun throwOverrideError(
    factory: InstanceFactory<*>,
    mapping: String
) {
    throw DefinitionOverrideException("Already existing definition for ${factory.beanDefinition} at $mapping")
}
