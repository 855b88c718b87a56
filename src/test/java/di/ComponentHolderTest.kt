package di

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ComponentHolderTest {

    private class Deps(val name: String) : Dependencies
    private class Component(val deps: Deps) : CacheOwner

    @Test
    fun buildsTheComponentOnceFromTheProvidedDependencies() {
        var built = 0
        val holder = ComponentHolder<CacheOwner, Deps, Component> { built++; Component(it) }
        holder.dependencyProvider = { Deps("app") }

        val first = holder.component
        assertSame(first, holder.component)
        assertEquals("app", first.deps.name)
        assertEquals(1, built)
    }

    @Test(expected = IllegalStateException::class)
    fun failsWithoutADependencyProvider() {
        ComponentHolder<CacheOwner, Deps, Component> { Component(it) }.component
    }
}
