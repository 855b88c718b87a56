package com.dorririx.injector.koin

import app.buzz.db.BuzzDatabase
import app.database2.SqlDriverProvider
import kotlin.jvm.functions.Function2
import org.koin.core.scope.Scope
import sx.a_2

object BuzzDatabaseDefinition : Function2<Scope, a_2, BuzzDatabase> {

  override fun invoke(p1: Scope, p2: a_2): BuzzDatabase {
    // Creates a new driver on every call, so only one database exists only if this is registered
    // as a single instance.
    return BuzzDatabase.create(SqlDriverProvider().createDriver());
  };
}
