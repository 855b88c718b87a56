/*
 * Holds the registrations of one dependency-injection module: instance factories keyed by a Koin
 * index string, a separate set of singleton factories, qualifier extensions and a list of included
 * modules. Identity rests on an id generated when the module is built, which equals and hashCode
 * both compare. Modules can be combined into an ordered list with plusModules.
 */
package app.di2

import org.koin.core.qualifier.Qualifier
import org.koin.core.instance.InstanceFactory
import org.koin.core.instance.SingleInstanceFactory

class KoinModule(private val createdAtStart: Boolean = false) {
    /**
     * Generated once per instance and used as the only basis of equality, so two separately built
     * modules differ even when their registrations match.
     */
    private val moduleId: String = org.koin.mp.KoinPlatformTools.generateId()
    val singleFactories = HashSet<SingleInstanceFactory<*>>()

    val factories = HashMap<String, InstanceFactory<*>>()
    val extensions: HashSet<Qualifier> = HashSet()
    val includedModules: List<KoinModule> = ArrayList()

    /**
     * The key combines primary type, qualifier and scope qualifier, so the same type under two
     * qualifiers gets two entries.
     */
    fun declareFactory(instanceFactory: InstanceFactory<*>) {
        val definition = instanceFactory.beanDefinition
        val mapping = org.koin.core.definition.indexKey(definition.primaryType, definition.qualifier, definition.scopeQualifier)
        addMapping(mapping, instanceFactory)
    }

    fun plusModules(modules: List<KoinModule>): List<KoinModule> {
        return listOf(this) + modules
    }

    fun addSingleFactory(instanceFactory: SingleInstanceFactory<*>) {
        singleFactories.add(instanceFactory)
    }

    /**
     * HashMap assignment replaces any factory already under this key without reporting it.
     */
    fun addMapping(mapping: String, factory: InstanceFactory<*>) {
        factories[mapping] = factory
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so a subclass instance never equals a KoinModule.
        if (other?.javaClass != KoinModule::class.java) {
            return false
        }
        if (moduleId != (other as KoinModule).moduleId) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return moduleId.hashCode()
    }

    val isCreatedAtStart get() = createdAtStart
}
