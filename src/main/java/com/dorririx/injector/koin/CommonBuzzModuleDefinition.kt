package com.dorririx.injector.koin

import app.buzz.db.BuzzDatabase
import org.koin.core.module.Module

object CommonBuzzModuleDefinition : Function1<Module, Unit> {

  // Registers BuzzDatabase as a singleton in the root scope of the module
  override fun invoke(module: Module) {
    // No secondary types, so the database can be looked up only as BuzzDatabase itself.
    // No qualifier is given, so lookups of BuzzDatabase must be unqualified to find this
    // definition.
    module.single<BuzzDatabase>(definition = BuzzDatabaseDefinition)
  };
}
