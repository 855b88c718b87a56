/*
 * Koin definition that opens a BuzzDatabase without reading anything from the scope or parameters.
 */
package com.dorririx.injector.koin

import app.buzz.db.BuzzDatabase
import app.database2.SqlDriverProvider
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object BuzzDatabaseDefinition : Function2<Scope, ParametersHolder, BuzzDatabase> {

  override fun invoke(scope: Scope, parameters: ParametersHolder): BuzzDatabase {
    // Each call builds a new driver, so registering this with single keeps it to one database per
    // container.
    return BuzzDatabase.createDb(SqlDriverProvider().createDriver());
  };
}
