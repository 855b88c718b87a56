package com.dorririx.libBaseUi.koin

import androidx.fragment.app.Fragment
import org.koin.android.ext.android.getKoin
import org.koin.core.component.getScopeId
import org.koin.core.component.getScopeName
import org.koin.core.scope.Scope

/**
 * The fragment's own Koin scope, made on first use, so a caller may link it to the scope that
 * holds the fragment's definitions before the fragment is attached; it is closed when the fragment
 * is destroyed.
 */
fun Fragment.closestScope(): Lazy<Scope> = lazy {
    getKoin().createScope(getScopeId(), getScopeName(), this).also { bindScope(it) }
}
