/*
 * Marks views with a Boolean flag and lets listeners attached to a view be told of a release, both
 * kept in view tags. isSolneRo stores the flag. addSolneRoListener and removeSolneRoListener go
 * through a per-view holder created on first use. The two dispatch functions call notifyRelease on
 * the holder of each view that ViewKt.a or ViewGroupKt.a yields.
 */
package solnero

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewGroupKt
import androidx.core.view.ViewKt
import androidx.customview.poolingcontainer.R

private val listenerHolderTagId: Int = R.id.pooling_container_listener_holder_tag
private val isSolneRoTagId: Int = R.id.is_pooling_container_tag

public var View.isSolneRo: Boolean
    get() = getTag(isSolneRoTagId).let {
        it is Boolean && it
    }
    set(value) {
        setTag(isSolneRoTagId, value)
    }

public fun View.dispatchReleaseToDescendants() {
    ViewKt.a(this).forEach {
        it.solneRoListenerHolder.notifyRelease()
    }
}

public fun ViewGroup.dispatchReleaseToChildren() {
    ViewGroupKt.a(this).forEach {
        it.solneRoListenerHolder.notifyRelease()
    }
}

// The holder is kept in the view's tag and created on first access.
private val View.solneRoListenerHolder: SolneRoListenerHolder
    get() = getTag(listenerHolderTagId) as SolneRoListenerHolder?
        ?: SolneRoListenerHolder().also { setTag(listenerHolderTagId, it) }

/**
 * True when any element of ViewKt.b(this) is a View flagged isSolneRo.
 */
public val View.isWithinSolneRo: Boolean
    get() = ViewKt.b(this).any { it is View && it.isSolneRo }

public fun View.addSolneRoListener(listener: SolneRoListener) {
    this.solneRoListenerHolder.addListener(listener)
}

public fun View.removeSolneRoListener(listener: SolneRoListener) {
    this.solneRoListenerHolder.removeListener(listener)
}
