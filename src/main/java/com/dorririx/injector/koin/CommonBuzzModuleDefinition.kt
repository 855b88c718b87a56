package com.dorririx.injector.koin

import app.buzz.db.BuzzDatabase
import kotlin.jvm.functions.Function1
import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import app.di2.a_2

object CommonBuzzModuleDefinition : Function1<a_2, Unit> {

  // Registers BuzzDatabase as a singleton in the root scope of the module
  override fun invoke(p1: a_2) {
    val definition = BuzzDatabaseDefinition
    val scopeQualifier = org.koin.core.registry.c_2.e.a()
    val kind = Kind.Singleton
    // No secondary types, so the database can be looked up only as BuzzDatabase itself.
    val secondaryTypes: List<KClass<*>> = emptyList()
    // No qualifier is given, so lookups of BuzzDatabase must be unqualified to find this
    // definition.
    val beanDefinition = BeanDefinition(scopeQualifier, BuzzDatabase::class, null, definition, kind, secondaryTypes)
    val singleInstanceFactory = SingleInstanceFactory(beanDefinition)
    p1.f(singleInstanceFactory)
    if (p1.e()) {
      p1.h(singleInstanceFactory)
    }
    org.koin.core.definition.c_2(p1, singleInstanceFactory)
  };
}
