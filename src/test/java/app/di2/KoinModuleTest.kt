package app.di2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.qualifier.named

class KoinModuleTest {

    private fun factory(name: String, value: String) = SingleInstanceFactory(
        BeanDefinition(named("_root_"), String::class, named(name), { value }, Kind.Singleton)
    )

    @Test
    fun definitionsOfTheSameTypeAndQualifierReplaceEachOther() {
        val module = KoinModule()
        val first = factory("greeting", "hi")
        val second = factory("greeting", "hello")
        module.declareFactory(first)
        module.declareFactory(factory("farewell", "bye"))
        module.declareFactory(second)

        assertEquals(2, module.factories.size)
        assertSame(second, module.factories.values.single { it.beanDefinition.qualifier == named("greeting") })
    }
}
