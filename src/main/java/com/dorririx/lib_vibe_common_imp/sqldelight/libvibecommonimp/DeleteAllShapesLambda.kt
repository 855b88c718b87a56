/*
 * Returns the live list of shape queries held by the impl's database, for callers that need those
 * listeners.
 */
package com.dorririx.lib_vibe_common_imp.sqldelight.libvibecommonimp

import com.squareup.sqldelight.Query

private class DeleteAllShapesLambda(private val `impl`: VibesShapesQueriesImpl) : Function0<List<Query<*>>> {
  override fun invoke(): List<Query<*>> {
    return `impl`.database.vibeQueries.queries
  }

}
