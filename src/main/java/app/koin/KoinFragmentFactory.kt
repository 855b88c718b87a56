package app.koin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Fragment factory that resolves fragments from the given scope, or from Koin when no scope is set,
 * and falls back to the default instantiation.
 */
class KoinFragmentFactory(private val scope: Scope? = null) : FragmentFactory(), KoinComponent {
    /**
     * A null from the scope or from Koin falls through to FragmentFactory's reflective
     * instantiation, which needs a public no-arg constructor.
     */
    override fun instantiate(classLoader: ClassLoader, className: String) =
        Class.forName(className).kotlin.let { kClass ->
            (if (scope != null) scope.get<Fragment?>(kClass) else getKoin().get<Fragment?>(kClass))
            ?: super.instantiate(classLoader,className)
        }
}
